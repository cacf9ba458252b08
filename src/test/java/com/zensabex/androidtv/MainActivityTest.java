/*
 * Robolectric tests drive MainActivity through real key events and the WebView shadow, checking
 * that it loads the portal page, keeps links in the same WebView, zooms text with the volume keys,
 * reloads or offers to quit on back, and exits on leaving. Each test gets a freshly built activity
 * from the field initializers. The static helpers are also used by SecondActivityTest through a
 * static import. Whether the page counts as open is set by calling the registered java_obj bridge
 * directly, as the page's script would.
 */
package com.zensabex.androidtv;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String HOME = "https://tv.portal.example/index.jsp";
	/**
	 * JUnit makes a new test instance per test method, so every test starts from an activity that
	 * has just been set up, at 100% text zoom.
	 */
	MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	WebView web = web(activity);
	ShadowWebView shadow = shadowOf(web);

	static WebView web(Activity activity) {
		// Assumes the WebView is the first child of the content view; any other layout makes this
		// cast fail.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static boolean press(Activity activity, int keyCode) {
		// The non-short-circuit & always dispatches the UP event too; the result is true only if
		// both events were handled.
		return activity.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, keyCode))
				& activity.dispatchKeyEvent(new KeyEvent(ACTION_UP, keyCode));
	}

	static AlertDialog quitDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出程序", shadowOf(dialog).getTitle());
		assertEquals("是否退出星光TV吗?", shadowOf(dialog).getMessage());
		return dialog;
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles the main looper so handlers posted by the click run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("removal")
	static void assertExits(Runnable run) {
		// Turns System.exit into a SecurityException; the empty checkPermission lets the finally
		// block remove this manager again.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			run.run();
			// fail throws an AssertionError, which is not caught below, so a run that never exits
			// fails the test.
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	void page(String isOpen) {
		((MainActivity.InJavaScriptLocalObj) shadow.getJavascriptInterface("java_obj")).showSource(isOpen);
	}

	@Test
	public void startLoadsPortalWithJavaScriptAndBridge() {
		assertEquals(HOME, shadow.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertNotNull(shadow.getJavascriptInterface("java_obj"));
	}

	@Test
	public void linksOpenInSameWebView() {
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://tv.portal.example/a.jsp"));
		assertEquals("https://tv.portal.example/a.jsp", shadow.getLastLoadedUrl());
	}

	@Test
	public void volumeZoomsOnlyWhilePageIsOpen() {
		assertTrue(press(activity, KEYCODE_VOLUME_UP));
		// With no page state yet, the press only queries the page through a javascript: URL and
		// leaves zoom unchanged.
		assertEquals("javascript:window.java_obj.showSource($('#isOpen').val());", shadow.getLastLoadedUrl());
		assertEquals(100, web.getSettings().getTextZoom());
		page("1");
		press(activity, KEYCODE_VOLUME_UP);
		// Once the page reports "1", each press moves zoom by 5: 100 to 105, then two downs give
		// 100 and 95.
		assertEquals(105, web.getSettings().getTextZoom());
		assertTrue(press(activity, KEYCODE_VOLUME_DOWN));
		press(activity, KEYCODE_VOLUME_DOWN);
		assertEquals(95, web.getSettings().getTextZoom());
		page("0");
		press(activity, KEYCODE_VOLUME_DOWN);
		assertEquals(95, web.getSettings().getTextZoom());
	}

	@Test
	public void backReloadsPortalOffHomeAndAsksToQuitOnIt() {
		page("1");
		web.loadUrl("https://tv.portal.example/a.jsp");
		press(activity, KEYCODE_BACK);
		assertEquals(HOME, shadow.getLastLoadedUrl());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		press(activity, KEYCODE_VOLUME_UP);
		// After the back-triggered reload, a volume press leaves zoom at 100.
		assertEquals(100, web.getSettings().getTextZoom());

		// With this history entry pushed, the next back press shows the quit dialog instead of
		// reloading.
		shadow.pushEntryToHistory("星光大屏看板");
		press(activity, KEYCODE_BACK);
		AlertDialog dialog = quitDialog();
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing() || activity.isFinishing());
		dialog.show();
		// The negative button ends the process with status 0.
		assertExits(() -> click(dialog, AlertDialog.BUTTON_NEGATIVE));
	}

	@Test
	public void homeKeyEndsProcess() {
		// Pausing and then signalling user leaving, as a home press does, must also exit with
		// status 0.
		assertExits(() -> Robolectric.buildActivity(MainActivity.class).setup().pause().userLeaving());
	}
}
