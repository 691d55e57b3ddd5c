/*
 * Tests LoginActivity against a backend started for each test. A good sign-in opens the menu,
 * finishes, stores the user and credentials, and starts PullService. Empty fields and a wrong
 * password are refused, stored credentials sign in on resume once auto-login is ticked, and the
 * clear, hotline and forgot-password controls are covered. The helpers share the fields c and a,
 * so open() must run before any of them.
 */
package com.selnorio.dev.ui.user;

import static com.selnorio.dev.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.taldeno.apn.client.PullService;

import com.selnorio.dev.R;
import com.selnorio.dev.ui.home.MenuActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private BackendServer server;
	/**
	 * The controller is kept so a test can pause and resume the same activity instance.
	 */
	private ActivityController<LoginActivity> c;
	private LoginActivity a;

	@Before
	public void setUp() throws Exception {
		server = startBackend();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open() {
		c = Robolectric.buildActivity(LoginActivity.class).setup();
		a = c.get();
	}

	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private Intent started() {
		// getNextStartedActivity removes the intent it returns, so a second call yields the next
		// one, or null.
		return shadowOf(a).getNextStartedActivity();
	}

	private String toastAfterLogin() {
		a.findViewById(R.id.login).performClick();
		// This waits for any toast at all. A second call would return at once with the old toast
		// unless ShadowToast.reset() runs in between, as it does before the wrong-password
		// attempt.
		idleUntil(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void signInOpensMenuStoresUserAndStartsPush() {
		open();
		type(R.id.username, "13800000001");
		type(R.id.password, PASSWORD);
		assertEquals("登录成功", toastAfterLogin());
		assertEquals(MenuActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertEquals(4, app().getCurrentUser().getRoleid());
		assertEquals("13800000001", app().getUsername());
		assertEquals(PASSWORD, app().getPassword());
		assertEquals(PullService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void emptyFieldOrWrongPasswordIsRefused() {
		open();
		type(R.id.username, "13800000001");
		// Only the username is filled here, so the empty-input message is expected.
		assertEquals(a.getString(R.string.msg_login_input_null), toastAfterLogin());
		ShadowToast.reset();
		type(R.id.password, "000000");
		assertEquals("手机号或密码错误", toastAfterLogin());
		assertNull(started());
		assertFalse(a.isFinishing());
		assertNull(app().getCurrentUser());
	}

	@Test
	public void autoSignInOnResumeWithStoredCredentials() {
		// The credentials are stored with auto-login off, so opening only pre-fills the phone and
		// starts nothing. Ticking the checkbox turns auto-login on, and the pause and resume then
		// trigger the sign-in.
		app().enablePushNotification(false);
		app().setUserPass("13800000002", PASSWORD);
		app().setAutoLogin(false);
		open();
		assertEquals("13800000002", ((EditText) a.findViewById(R.id.username)).getText().toString());
		assertNull(started());
		a.findViewById(R.id.cb_auto_login).performClick();
		assertTrue(app().getAutoLogin());
		c.pause().resume();
		// peekNextStartedActivity leaves the intent queued, so started() on the next line can
		// still read it.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MenuActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(5, app().getCurrentUser().getRoleid());
	}

	@Test
	public void clearButtonsEmptyTheirField() {
		open();
		EditText name = (EditText) a.findViewById(R.id.username);
		View clear = a.findViewById(R.id.name_clear);
		// The field is focused before text is set, as when a user types. The test expects the
		// clear button to be visible then, and gone once the field is emptied.
		name.requestFocus();
		name.setText("138");
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", name.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		EditText pwd = (EditText) a.findViewById(R.id.password);
		pwd.requestFocus();
		pwd.setText("12");
		a.findViewById(R.id.pwd_clear).performClick();
		assertEquals("", pwd.getText().toString());
	}

	@Test
	public void hotlineCallsAndForgotPasswordOpensReset() {
		open();
		a.findViewById(R.id.tv_tel).performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The hotline uses ACTION_CALL, so it dials directly rather than opening the dialer.
		assertEquals("tel:4000000000", call.getDataString());
		a.findViewById(R.id.forget_password).performClick();
		assertEquals(ResetPwdActivity.class.getName(), started().getComponent().getClassName());
	}
}
