/*
 * Checks when the app's receiver starts PullService on boot and connectivity broadcasts, and that
 * the settings switch and logout stop it. The send helper broadcasts an action, runs the main
 * looper so the receiver executes, then returns and clears the first recorded service start, so
 * each call sees only its own effect. The outcome depends on the push setting, a signed-in user,
 * and the PullServiceManager held by FyApplication.
 */
package com.selnorio.dev.apn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;

import backend.BackendServer;
import cn.taldeno.apn.client.PullService;
import cn.taldeno.apn.client.PullServiceManager;

import com.selnorio.dev.R;
import com.selnorio.dev.TestSupport;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.ui.user.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class APNRecevierTest {
	private FyApplication app;
	private ShadowApplication shadow;

	/** Broadcasts the system action; gives the first service start it caused. */
	private Intent send(String action) {
		app.sendBroadcast(new Intent(action));
		// Without idling, the broadcast would not be delivered and no start would be recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadow.getNextStartedService();
		// Clearing the started services keeps a start from one call from being read by the next.
		shadow.clearStartedServices();
		return started;
	}

	@Before
	public void setUp() {
		app = TestSupport.app();
		shadow = shadowOf(app);
	}

	@Test
	public void restartsOnlyWithPushOnAndAUserAndAFreshClientOnConnectivityChange() throws Exception {
		String boot = Intent.ACTION_BOOT_COMPLETED, net = "android.net.conn.CONNECTIVITY_CHANGE";
		// Before anyone signs in, a boot broadcast starts nothing.
		assertNull(send(boot));
		// The server is only needed for signing in and is stopped right after, so the broadcasts
		// below do not depend on it.
		BackendServer server = TestSupport.startBackend();
		try {
			TestSupport.signIn("13800000001");
		} finally {
			server.stop();
		}
		app.enablePushNotification(false);
		// With push turned off, a connectivity change starts nothing and no manager is created.
		assertNull(send(net));
		assertNull(app.getPullServiceManager());

		app.enablePushNotification(true);
		assertEquals(PullService.class.getName(), send(boot).getComponent().getClassName());
		PullServiceManager first = app.getPullServiceManager();
		// A second boot issues another start but keeps the same manager and stops nothing.
		assertNotNull(send(boot));
		assertSame(first, app.getPullServiceManager());
		assertNull(shadow.getNextStoppedService());

		// A connectivity change builds a new manager and stops the old service, so the client
		// reconnects fresh.
		assertNotNull(send(net));
		assertNotSame(first, app.getPullServiceManager());
		assertEquals(PullService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void settingsSwitchAndLogoutStopIt() throws Exception {
		BackendServer server = TestSupport.startBackend();
		try {
			TestSupport.signIn("13800000001");
			SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
			send(Intent.ACTION_BOOT_COMPLETED);
			// Toggling the push switch off stops the service and drops the manager.
			settings.findViewById(R.id.push_msg_box).performClick();
			assertNull(app.getPullServiceManager());
			assertNotNull(shadow.getNextStoppedService());

			settings.findViewById(R.id.push_msg_box).performClick(); // on again
			settings.findViewById(R.id.logout).performClick();
			// Logout only proceeds once the confirmation dialog's OK is clicked; the logout then
			// also stops the service.
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
			assertNull(app.getPullServiceManager());
			assertEquals(PullService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
		} finally {
			server.stop();
		}
	}
}
