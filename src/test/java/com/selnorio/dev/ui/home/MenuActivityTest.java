/*
 * Checks the main tab screen: which tabs each user gets, the version check at start-up with its
 * update offer and install intent, and exit on a double back press. setUp starts the backend and
 * turns push notifications off before any screen opens, and tearDown finishes pending background
 * tasks before stopping the server. The tab helper checks a tab's label and icon and returns the
 * class of the activity the tab opens, so each test can compare tab contents in one line.
 */
package com.selnorio.dev.ui.home;

import static com.selnorio.dev.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.taldeno.core.action.ActionTag;

import com.selnorio.dev.R;
import com.selnorio.dev.ui.custom.CustomerActivity;
import com.selnorio.dev.ui.news.NewsActvity;
import com.selnorio.dev.ui.user.SettingActivity;

/**
 * Robolectric's ShadowTabActivity/ShadowTabHost stand in for the real tab host: addTab records the
 * tab specs (indicator view, content intent) but no tab's activity is started, so the tabs are
 * checked through their specs.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = startBackend();
		// Push notifications are turned off before any menu opens.
		app().enablePushNotification(false);
	}

	@After
	public void tearDown() throws Exception {
		// the start-up version check of every menu opened here ends within this test
		finishTasks();
		server.stop();
	}

	private MenuActivity open(String phone) throws Exception {
		signIn(phone);
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	private String tab(MenuActivity a, int i, int label, int icon) {
		// Tabs are tagged with their index as a string, so tab i is looked up by the tag "i".
		ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(a.getTabHost()).getSpecByTag("" + i));
		View v = spec.getIndicatorAsView();
		assertEquals(a.getString(label), ((TextView) v.findViewById(R.id.text)).getText().toString());
		// The icon is checked by the drawable resource it was made from, not by pixels.
		assertEquals(icon, shadowOf(((ImageView) v.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		return spec.getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void fourTabsOrThreeWithoutCustomersForRoles7And3() throws Exception {
		MenuActivity a = open("13800000001");
		assertEquals(HomeActivity.class.getName(), tab(a, 0, R.string.tab_home, R.drawable.tab_home));
		assertEquals(CustomerActivity.class.getName(), tab(a, 1, R.string.tab_customer, R.drawable.tab_customer));
		assertEquals(NewsActvity.class.getName(), tab(a, 2, R.string.tab_news, R.drawable.tab_news));
		assertEquals(SettingActivity.class.getName(), tab(a, 3, R.string.tab_setting, R.drawable.tab_setting));
		// These two users get three tabs with no customer tab, so news moves to index 1 and
		// settings to index 2.
		for (String phone : new String[] { "13800000005", "13800000006" }) {
			a = open(phone);
			assertEquals(3, a.getTabHost().getChildCount());
			assertEquals(NewsActvity.class.getName(), tab(a, 1, R.string.tab_news, R.drawable.tab_news));
			assertEquals(SettingActivity.class.getName(), tab(a, 2, R.string.tab_setting, R.drawable.tab_setting));
		}
	}

	@Test
	public void versionCheckAtStartSilentWhenCurrentElseOffersUpdateThatInstalls() throws Exception {
		// This first menu runs the start-up version check while the server reports the current
		// version.
		open("13800000001");
		// tasks run one after another: the settings check ends after the one at start
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.check_version).performClick();
		idleUntil(() -> ShadowToast.shownToastCount() > 0);
		// Exactly one toast appears, and it comes from the manual check, so the start-up check
		// finished silently.
		assertEquals(1, ShadowToast.shownToastCount());
		// No dialog may be left showing once both checks report the current version.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}

		// Raising the server's version makes the next check find an update.
		server.version().put("version", "1.1");
		// Clearing the recorded dialogs means the counts below see only dialogs from the new menu.
		ShadowDialog.reset();
		ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class).setup();
		idleUntil(() -> !ShadowDialog.getShownDialogs().isEmpty());
		// A pause and resume followed by a one-second idle must still leave just one dialog, so
		// resuming does not offer the update twice.
		c.pause().resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the offer downloads the package and then starts the installer.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs in the background, so the test waits until an activity start is
		// recorded.
		idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must begin with the placeholder package text that carries the new
		// version.
		assertTrue(new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()))
				.startsWith("Selnorio placeholder package 1.1"));
	}

	@Test
	public void backTwiceWithin2sLogsOutAndClosesScreens() throws Exception {
		MenuActivity a = open("13800000001");
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and shows the exit toast without broadcasting or
		// finishing.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(a.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
		assertFalse(a.isFinishing());
		// A second press right away falls within the 2 s window and broadcasts the logout action.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(ActionTag.INTENT_ACTION_LOGGED_OUT, shadowOf(app()).getBroadcastIntents().get(0).getAction());
		// Idling delivers the broadcast, which closes both the menu and the separately started
		// settings screen.
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		assertTrue(s.isFinishing());
	}
}
