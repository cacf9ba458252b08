/*
 * Declares a JavaScript-callable getTitle(String) that ignores its argument.
 */
package com.zensabex.util;

import android.webkit.JavascriptInterface;

public class JavaInterface {
	@JavascriptInterface
	public void getTitle(String title) {
	}
}
