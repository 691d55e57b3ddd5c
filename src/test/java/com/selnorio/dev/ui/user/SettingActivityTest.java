/*
 * Runs SettingActivity for a user signed in during setUp, with a backend started for each test. It
 * checks the version label, the image and push switches (push also starts and stops PullService),
 * cache size display and clearing after confirmation, the version check, the entries to other
 * screens, and logout after confirmation. click, confirm and next act on the activity field a, so
 * open() comes first.
 */
package com.selnorio.dev.ui.user;

import static com.selnorio.dev.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.taldeno.apn.client.PullService;
import cn.taldeno.core.action.ActionTag;
import cn.taldeno.core.constant.CorePreferences;

import com.selnorio.dev.R;
import com.selnorio.dev.ui.web.CommonWebActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private BackendServer server;
	private SettingActivity a;

	@Before
	public void setUp() throws Exception {
		server = startBackend();
		// Sign-in follows startBackend, so the backend is up when it runs.
		signIn("13800000001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open() {
		a = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
	}

	private void confirm() {
		// Presses OK on the most recent dialog, so it must follow a click that shows one.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
	}

	private String next() {
		// Reads and removes the next started intent, so consecutive calls walk through the screens
		// in the order they were opened.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void versionAndSwitchesAreStored() {
		open();
		assertEquals("当前版本:1.0", ((TextView) a.findViewById(R.id.txt_version)).getText().toString());
		// One click turns image loading off, so the test expects it to be on when the screen
		// opens.
		click(R.id.enable_img_box);
		assertFalse(app().isEnableImg());
		// Push is toggled three times: off, then on (a manager exists and PullService is started),
		// then off again (the manager is null and a stopped service is recorded).
		click(R.id.push_msg_box);
		assertFalse(app().isEnablePushNotification());
		click(R.id.push_msg_box);
		assertTrue(app().isEnablePushNotification());
		assertNotNull(app().getPullServiceManager());
		assertEquals(PullService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		click(R.id.push_msg_box);
		assertNull(app().getPullServiceManager());
		assertNotNull(shadowOf(app()).getNextStoppedService());
	}

	@Test
	public void cacheSizeShownAndClearedAfterConfirm() throws Exception {
		// A 3072-byte file in the app's SD folder shows as 3.0 KB (3072 / 1024). The label is only
		// checked after idling, once the size has been computed.
		File f = new File(CorePreferences.getAppSDPath(), "img.cache");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[3072]);
		}
		// An API cache entry and a news read record are seeded, so the checks after clearing show
		// that both are wiped along with the file.
		app().getCacheService().addCache("apicache_news", "x");
		app().saveNewsReadRecord("7");
		open();
		TextView size = (TextView) a.findViewById(R.id.txt_clear_cache);
		idleUntil(() -> "3.0 KB".equals(size.getText().toString()));
		click(R.id.clear_cache);
		confirm();
		// The cleared toast marks the end of clearing. After it, the label is empty, the file is
		// gone, the cache entry reads as an empty string and news 7 no longer counts as read.
		idleUntil(() -> a.getString(R.string.text_clear).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", size.getText().toString());
		assertFalse(f.exists());
		assertEquals("", app().getCacheService().getCache("apicache_news"));
		assertFalse(app().isNewsRead("7"));
	}

	@Test
	public void checkVersionSaysNewest() {
		open();
		click(R.id.check_version);
		idleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(a.getString(R.string.version_current_is_newset), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void entriesOpenTheirScreens() {
		open();
		click(R.id.about);
		Intent about = shadowOf(a).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), about.getComponent().getClassName());
		// The about page opens in CommonWebActivity with both the no-share and no-toolbar flags
		// set.
		assertTrue(about.getBooleanExtra(CommonWebActivity.INTENT_NO_SHARE, false));
		assertTrue(about.getBooleanExtra(CommonWebActivity.INTENT_NO_TOOLBAR, false));
		click(R.id.share_app);
		assertEquals(ShareAppActivity.class.getName(), next());
		click(R.id.feedback);
		assertEquals(FeedbackActivity.class.getName(), next());
		click(R.id.change_password);
		Intent change = shadowOf(a).getNextStartedActivity();
		assertEquals(ResetPwdActivity.class.getName(), change.getComponent().getClassName());
		assertEquals(1, change.getIntExtra(ResetPwdActivity.INTENT_TYPE, 0));
	}

	@Test
	public void logoutAfterConfirmClearsUserAndShowsLogin() {
		open();
		click(R.id.logout);
		// The logout click alone only shows the confirmation, so no screen has started yet.
		assertNull(shadowOf(a).peekNextStartedActivity());
		confirm();
		// Logout keeps the phone but blanks the password and the current user. The first broadcast
		// sent is the logged-out action.
		assertEquals("13800000001", app().getUsername());
		assertEquals("", app().getPassword());
		assertNull(app().getCurrentUser());
		assertEquals(ActionTag.INTENT_ACTION_LOGGED_OUT,
				shadowOf(app()).getBroadcastIntents().get(0).getAction());
		assertEquals(LoginActivity.class.getName(), next());
		// The activity may begin finishing only after more looper work, so the test idles until it
		// does.
		idleUntil(a::isFinishing);
	}
}
