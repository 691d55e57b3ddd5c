/*
 * Opens CommonWebActivity with url, title and flag extras against a backend started for each test,
 * and inspects it through ShadowWebView. The tests cover system parameters appended to the URL,
 * header title and share or toolbar visibility, and how the WebViewClient routes file links, other
 * schemes and ordinary pages. They also cover the rickjs JavaScript bridge: a login round trip
 * through LoginActivity, stored values, clipboard copy and a confirmed phone call. open() fills
 * activity, web and head, so it must run before shadow() or any check.
 */
package com.selnorio.dev.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.TestSupport;
import com.selnorio.dev.ui.user.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {
	static final String PAGE = "http://www.vendor.example/act.html";
	private BackendServer server;
	CommonWebActivity activity;
	WebView web;
	HeadNavigateView head;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void open(Intent intent) {
		// The class is set here, so callers pass an Intent holding only extras.
		intent.setClass(RuntimeEnvironment.getApplication(), CommonWebActivity.class);
		activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
		web = activity.findViewById(R.id.webview);
		head = activity.findViewById(R.id.head_view);
	}

	ShadowWebView shadow() {
		return shadowOf(web);
	}

	@Test
	public void loadsUrlWithSystemParamsTitleAndShare() throws Exception {
		TestSupport.signIn("13800000001");
		open(new Intent().putExtra("url", PAGE).putExtra("title", "活动"));
		String url = shadow().getLastLoadedUrl();
		// PAGE has no query, so the parameters start with "?deviceid=". The phone appears because
		// this test signed in first.
		assertTrue(url, url.startsWith(PAGE + "?deviceid="));
		assertTrue(url, url.contains("&v=") && url.contains("&city=") && url.contains("&phone=13800000001"));
		shadow().getWebChromeClient().onReceivedTitle(web, "页面");
		// The passed title stays in the header even after the page reports its own title.
		assertEquals("活动", head.getTv_center().getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_tool).getVisibility());
		head.getBtn_right().performClick();
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Cancel closes the share popup opened by the right header button.
		popup.getContentView().findViewById(cn.taldeno.core.R.id.share_poplayout_cancel).performClick();
	}

	@Test
	public void pageTitleNoShareNoToolbar() {
		open(new Intent().putExtra("url", PAGE + "?a=1").putExtra("no_share", true).putExtra("no_toolbar", true));
		String url = shadow().getLastLoadedUrl();
		// Here the URL already has "?a=1", so the parameters join with "&". This test never signs
		// in and expects no uid parameter.
		assertTrue(url, url.startsWith(PAGE + "?a=1&deviceid=") && !url.contains("uid="));
		assertEquals("网页", head.getTv_center().getText().toString());
		shadow().getWebChromeClient().onReceivedTitle(web, "页面标题");
		assertEquals("页面标题", head.getTv_center().getText().toString());
		assertEquals(View.GONE, head.getBtn_right().getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_tool).getVisibility());
	}

	@Test
	public void linksToFilesAndOtherSchemesLeaveThePage() {
		open(new Intent().putExtra("url", PAGE));
		android.webkit.WebViewClient client = shadow().getWebViewClient();
		// Back starts disabled because the web view has no history yet.
		assertFalse(activity.findViewById(R.id.btn_back).isEnabled());

		// A .pdf link is handled outside the page as ACTION_VIEW with type application/pdf.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.vendor.example/a.pdf"));
		Intent file = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, file.getAction());
		assertEquals("application/pdf", file.getType());

		// Non-http schemes are also sent out, with the browsable category added.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		Intent tel = shadowOf(activity).getNextStartedActivity();
		assertEquals("tel:10086", tel.getDataString());
		assertTrue(tel.hasCategory(Intent.CATEGORY_BROWSABLE));
		shadowOf(activity.getApplication()).checkActivities(true); // no app for these: the page stays
		// With checkActivities on, starting an intent nobody handles throws. Both calls must still
		// return true, so the activity must handle that failure itself.
		assertTrue(client.shouldOverrideUrlLoading(web, "unknown-app://open"));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.vendor.example/b.pdf"));
		shadowOf(activity.getApplication()).checkActivities(false);

		// An ordinary page is loaded in the web view itself, and no outside intent is started.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.vendor.example/next.html"));
		assertEquals("http://www.vendor.example/next.html", shadow().getLastLoadedUrl());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// Two history entries followed by onPageFinished enable back, so the back state is
		// refreshed when a page finishes.
		shadow().pushEntryToHistory(PAGE);
		shadow().pushEntryToHistory("http://www.vendor.example/next.html");
		client.onPageFinished(web, "http://www.vendor.example/next.html");
		assertTrue(activity.findViewById(R.id.btn_back).isEnabled());
	}

	/** The rickjs bridge as pages reach it. */
	@Test
	public void bridgeCalls() throws Exception {
		open(new Intent().putExtra("url", PAGE));
		// The bridge is registered under the name "rickjs".
		JavascriptInterface rickjs = (JavascriptInterface) shadow().getJavascriptInterface("rickjs");
		assertFalse(rickjs.isLogin());
		rickjs.login();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Clearing the queue leaves later getNextStartedActivity checks seeing only intents
		// started after this point.
		shadowOf(activity).clearNextStartedActivities();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login.intent);
		// The caller is set before setup(), so LoginActivity runs its whole sign-in with a calling
		// activity. The test then expects it to return RESULT_OK and open no menu.
		shadowOf(controller.get()).setCallingActivity(activity.getComponentName());
		LoginActivity signIn = controller.setup().get();
		((EditText) signIn.findViewById(R.id.username)).setText("13800000002");
		((EditText) signIn.findViewById(R.id.password)).setText(TestSupport.PASSWORD);
		signIn.findViewById(R.id.login).performClick();
		TestSupport.idleUntil(signIn::isFinishing);
		assertNull(shadowOf(signIn).getNextStartedActivity());
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		// Feeding the login result back makes the page run loginCallback(true).
		shadowOf(activity).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
		assertEquals("javascript:loginCallback(true)", shadow().getLastLoadedUrl());
		assertTrue(rickjs.isLogin());
		// Device info orders its parameters as deviceid, phone, city, v, unlike the URL, and
		// requires a non-empty city.
		assertTrue(rickjs.getDeviceInfo(), rickjs.getDeviceInfo().matches("deviceid=.*&phone=13800000002&city=.+&v=.*"));

		rickjs.setValue("shareTitle", "标题");
		assertEquals("标题", rickjs.getValue("shareTitle"));
		// Surrounding spaces are trimmed before the text reaches the clipboard.
		rickjs.copyToClipboard(" 4008-123 ");
		assertEquals("4008-123", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// call() only shows a dialog. The ACTION_CALL intent to tel:4008123 starts after OK is
		// pressed.
		rickjs.call("4008123");
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008123", call.getDataString());
	}
}
