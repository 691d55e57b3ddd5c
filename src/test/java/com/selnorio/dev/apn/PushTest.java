/*
 * Runs push end to end. Signing in through LoginActivity creates the PullServiceManager, and the
 * service starts it queued are fed into a single PullService. A push is then sent through
 * PushSender until a notification appears, and its title, text, icon and tap intent are checked.
 * The tap is followed through APNActivity to the customer detail. The service is destroyed and the
 * backend stopped in finally, even when an assertion fails.
 */
package com.selnorio.dev.apn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import backend.BackendServer;
import cn.taldeno.apn.client.PullService;
import cn.taldeno.apn.client.dto.NotificationData;
import push.PushSender;

import com.selnorio.dev.R;
import com.selnorio.dev.TestSupport;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.ui.custom.CustomerDetailActivity;
import com.selnorio.dev.ui.user.LoginActivity;

/** Needs prosody (run inside stubs/with-push-server.sh). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void signInConnectsAndAPushShowsItsNotification() throws Exception {
		BackendServer server = TestSupport.startBackend();
		ServiceController<PullService> service = null;
		try {
			FyApplication app = TestSupport.app();
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.username)).setText("13800000001");
			((EditText) login.findViewById(R.id.password)).setText(TestSupport.PASSWORD);
			login.findViewById(R.id.login).performClick();
			// Login runs asynchronously; the manager being present marks that sign-in has
			// finished.
			TestSupport.idleUntil(() -> app.getPullServiceManager() != null);

			// Robolectric runs no started service: hand each start to one PullService as Android would.
			Intent start = shadowOf(app).getNextStartedService();
			service = Robolectric.buildService(PullService.class, start).create();
			// Start ids count up from 1 for each queued start, and the loop ends when no start is
			// left.
			for (int id = 1; start != null; start = shadowOf(app).getNextStartedService(), id++) {
				service.withIntent(start).startCommand(0, id);
			}

			// The account (user id 1) exists once the service has signed in; until then a push bounces.
			String uri = "{\"t\":\"c\",\"o\":\"1001\"}";
			ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
			// The overall deadline is 20 seconds. Each round sends the push again, then polls up
			// to 50 times at 20 ms, about one second, before resending.
			long end = System.currentTimeMillis() + 20000;
			while (nm.size() == 0) {
				assertTrue("no push arrived", System.currentTimeMillis() < end);
				PushSender.send("1", "p1", "新客户", "客户张三已报备", uri);
				for (int i = 0; i < 50 && nm.size() == 0; i++) {
					Thread.sleep(20);
				}
			}
			Notification n = nm.getAllNotifications().get(0);
			assertEquals("新客户", shadowOf(n).getContentTitle().toString());
			assertEquals("客户张三已报备", shadowOf(n).getContentText().toString());
			assertEquals(R.drawable.ic_notify, n.getSmallIcon().getResId());

			// The notification's content intent targets APNActivity and carries the same payload
			// URI that was pushed.
			Intent tap = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(APNActivity.class.getName(), tap.getComponent().getClassName());
			assertEquals(uri, ((NotificationData) tap.getSerializableExtra("NOTIFICATION_DATA")).getUri());
			// Building APNActivity from that intent routes type "c" to the customer detail for
			// object 1001.
			APNActivity apn = Robolectric.buildActivity(APNActivity.class, tap).setup().get();
			Intent opened = shadowOf(apn).getNextStartedActivity();
			assertEquals(CustomerDetailActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals("1001", opened.getStringExtra("client_id"));
		} finally {
			if (service != null) {
				service.destroy();
			}
			server.stop();
		}
	}
}
