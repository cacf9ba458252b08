/*
 * Shows the web portal full-screen in a WebView with JavaScript on and ijslo exposed to the page
 * as java_obj. Volume keys change text zoom by 5 only while the page has reported through
 * showSource that #isOpen is not "0"; that flag is shared between page callbacks and key handling.
 * Back reloads the index unless the home title is showing, and on the home page it asks before
 * exiting.
 */
package com.zensabex.androidtv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MainActivity extends Activity {
	private WebView weblogin;
	private InJavaScriptLocalObj ijslo = new InJavaScriptLocalObj();
	private long time = 0;

	/**
	 * Text zoom in percent; 100 is the default scale.
	 */
	private int textSize = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		weblogin = new WebView(this);
		weblogin.getSettings().setJavaScriptEnabled(true);
		// Registered before loadUrl so the first page can already reach window.java_obj.
		weblogin.addJavascriptInterface(ijslo, "java_obj");
		String sUrl = "https://tv.portal.example/index.jsp";
		weblogin.loadUrl(sUrl);
		setContentView(weblogin);

		weblogin.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Asks the page to report #isOpen through showSource; the check below sees the flag as
			// last set.
			weblogin.loadUrl("javascript:window.java_obj.showSource($('#isOpen').val());");
			if (ijslo.getIsOpen()) {
				// Example: 100 becomes 105 percent.
				textSize += 5;
				weblogin.getSettings().setTextZoom(textSize);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			weblogin.loadUrl("javascript:window.java_obj.showSource($('#isOpen').val());");
			
			if (ijslo.getIsOpen()) {
				textSize -=5;
				weblogin.getSettings().setTextZoom(textSize);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Zoom control stays off until the page reports again.
			ijslo.setIsOpen(false);
			// Only on the home page does Back offer to quit; elsewhere it returns to the index.
			if (!"星光大屏看板".equals(weblogin.getTitle())) {
				String sUrl = "https://tv.portal.example/index.jsp";
				weblogin.loadUrl(sUrl);
				return true;
			}
			AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).setTitle("退出程序")
					.setMessage("是否退出星光TV吗?")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Ends the whole process, not just this activity.
							System.exit(0);
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			alertDialog.show();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onUserLeaveHint() {
		Log.d("aeon", "home监听！");
		// Pressing Home ends the process instead of backgrounding it.
		System.exit(0);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public final class InJavaScriptLocalObj {
		/**
		 * Flag reported by the page's #isOpen field; enables text zooming.
		 */
		private volatile boolean isOpen = false;

		public boolean getIsOpen() {
			return this.isOpen;
		}

		public void setIsOpen(boolean isOpen) {
			this.isOpen = isOpen;
		}

		@JavascriptInterface
		public void showSource(String str) {
			// Any value other than "0" enables zooming.
			if (str.equals("0")) {
				this.isOpen = false;
			} else {
				this.isOpen = true;
			}
		}
	}

}
