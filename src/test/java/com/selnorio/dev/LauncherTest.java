/*
 * Resolves the launcher activity through the package manager, runs it, and checks that it starts
 * LoginActivity and finishes. The login screen, built from that same intent, then stays open and
 * shows its login view.
 */
package com.selnorio.dev;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.selnorio.dev.ui.user.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher (MAIN/LAUNCHER found through the PackageManager) leads to the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherReachesLogin() throws Exception {
		Intent launch = TestSupport.app().getPackageManager()
				.getLaunchIntentForPackage(TestSupport.app().getPackageName());
		// The class comes from the resolved intent, so the test does not fix which activity is the
		// launcher.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(cls, launch).setup().get();
		// The shadow records the start without running it, so the next screen has to be built by
		// hand.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The screen is built with the exact intent the splash sent, so any extras it carries are
		// kept.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
		assertFalse(login.get().isFinishing());
		assertNotNull(login.get().findViewById(R.id.login));
	}
}
