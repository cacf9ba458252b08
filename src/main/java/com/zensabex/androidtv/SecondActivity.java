/*
 * Shows the TV login page in a WebView whose volume keys always change text zoom in steps of 5,
 * with no page flag involved. A Back press within 500 ms of the previous one asks whether to close
 * this activity; otherwise Back resets zoom to 100 and loads the TV index page.
 */
package com.zensabex.androidtv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SecondActivity extends Activity {
	private WebView weblogin;
	private long time = 0;
	private int textSize = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		weblogin = new WebView(this);
		weblogin.getSettings().setJavaScriptEnabled(true);
		String sUrl = "https://www.tvserver.example:8080/Login/tv/login.jsp";
		weblogin.loadUrl(sUrl);
		setContentView(weblogin);

		weblogin.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link navigation starts a new SecondActivity, which opens on the login
				// page; returning the default result also lets this WebView load the URL itself.
				Intent intent = new Intent(getApplication(), SecondActivity.class);
				startActivity(intent);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			textSize += 5;
			weblogin.getSettings().setTextZoom(textSize);

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			textSize -=5;
			weblogin.getSettings().setTextZoom(textSize);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			// a second back press within 500 ms asks whether to quit
			long now = System.currentTimeMillis();
			// time starts at 0, so the first press always lands here. Example: presses at 1000 and
			// 1300 ms differ by 300, so the second one falls through to the dialog.
			if (now - time > 500) {
				time = System.currentTimeMillis();
				// Going back to the index also undoes any zoom.
				textSize = 100;
				weblogin.getSettings().setTextZoom(textSize);
				String sUrl = "https://www.tvserver.example:8080/TV/index.jsp";
				weblogin.loadUrl(sUrl);
				return true;
			}

			AlertDialog alertDialog = new AlertDialog.Builder(SecondActivity.this).setTitle("退出程序")
					.setMessage("是否退出星光TV吗?")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Closes only this activity, unlike the process exit in MainActivity.
							finish();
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
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
