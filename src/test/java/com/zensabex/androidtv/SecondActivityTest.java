/*
 * Robolectric tests for SecondActivity reuse MainActivityTest's helpers to check the login page
 * load, links opening in a new SecondActivity, zoom on every volume press, and back handling. A
 * second back press soon after the first shows the quit dialog, whose negative button finishes the
 * activity rather than exiting the process.
 */
package com.zensabex.androidtv;

import static com.zensabex.androidtv.MainActivityTest.*;
import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {
	static final String INDEX = "https://www.tvserver.example:8080/TV/index.jsp";
	SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
	WebView web = web(activity);

	@Test
	public void startLoadsLoginWithJavaScript() {
		assertEquals("https://www.tvserver.example:8080/Login/tv/login.jsp", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void linkStartsNewSecondActivity() {
		// The client declines the load and instead starts another SecondActivity, seen as the next
		// started intent.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.tvserver.example:8080/a.jsp"));
		assertEquals(SecondActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void volumeZoomsOnEveryPress() {
		assertTrue(press(activity, KEYCODE_VOLUME_UP));
		assertEquals(105, web.getSettings().getTextZoom());
		assertTrue(press(activity, KEYCODE_VOLUME_DOWN));
		press(activity, KEYCODE_VOLUME_DOWN);
		assertEquals(95, web.getSettings().getTextZoom());
	}

	@Test
	public void backReloadsIndexAndAsksToQuitWithin500ms() throws InterruptedException {
		press(activity, KEYCODE_VOLUME_UP);
		press(activity, KEYCODE_BACK);
		assertEquals(INDEX, shadowOf(web).getLastLoadedUrl());
		// Back also resets zoom, here from 105 to 100.
		assertEquals(100, web.getSettings().getTextZoom());
		// Waiting past the 500 ms window makes the next back a fresh first press, so it reloads
		// the index again instead of showing the dialog.
		Thread.sleep(600);
		web.loadUrl("http://www.tvserver.example:8080/a.jsp");
		press(activity, KEYCODE_BACK);
		assertEquals(INDEX, shadowOf(web).getLastLoadedUrl());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// An immediate second back falls within the window and opens the quit dialog.
		press(activity, KEYCODE_BACK);
		AlertDialog dialog = quitDialog();
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing() || activity.isFinishing());
		dialog.show();
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
}
