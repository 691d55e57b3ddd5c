/*
 * Checks how APNActivity routes a tapped notification. Each case builds the activity, with or
 * without a NotificationData extra, asserts that it finishes at once, and compares the class of
 * the next activity it started. In the JSON payload, "t" selects the target and "o" carries the
 * object id or URL. An unknown type opens the splash screen, and a bad or missing payload opens
 * the menu unless the menu is already on top.
 */
package com.selnorio.dev.apn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.taldeno.apn.client.dto.NotificationData;

import com.selnorio.dev.ui.custom.CustomerDetailActivity;
import com.selnorio.dev.ui.home.MenuActivity;
import com.selnorio.dev.ui.home.SplashActivity;
import com.selnorio.dev.ui.news.NewsDetailActivity;
import com.selnorio.dev.ui.web.CommonWebActivity;

@RunWith(RobolectricTestRunner.class)
public class APNActivityTest {

	/** Puts the app in front with the activity on top of its task (as ActivityManager reports it). */
	public static void front(String activity) {
		// Fakes the ActivityManager so that the app's only process is in the foreground and its
		// only task has the given activity on top. This is public so other tests can reuse it.
		Context app = RuntimeEnvironment.getApplication();
		RunningAppProcessInfo p = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		p.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		RunningTaskInfo t = new RunningTaskInfo();
		t.topActivity = new ComponentName(app, activity);
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(p));
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(t));
	}

	private static Intent tap(String uri, Class<?> opens) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), APNActivity.class);
		if (uri != null) {
			in.putExtra("NOTIFICATION_DATA", new NotificationData("9", "标题", "内容", uri));
		}
		Activity a = Robolectric.buildActivity(APNActivity.class, in).setup().get();
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		// Class names are compared with null meaning that nothing was started, so expecting null
		// asserts that the activity only closed.
		assertEquals(opens == null ? null : opens.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	@Test
	public void routesThePayloadAndAlwaysCloses() {
		String url = "http://www.vendor.example/index.php?m=touch";
		assertEquals(url, tap("{\"t\":\"l\",\"o\":\"" + url + "\"}", CommonWebActivity.class)
				.getStringExtra(CommonWebActivity.INTENT_URL));
		assertEquals("1001", tap("{\"t\":\"C\",\"o\":\"1001\"}", CustomerDetailActivity.class).getStringExtra("client_id"));
		assertEquals("7", tap("{\"t\":\"n\",\"o\":\"7\"}", NewsDetailActivity.class).getStringExtra("id"));
		// An unrecognised type opens SplashActivity even though the object is empty.
		tap("{\"t\":\"x\",\"o\":\"\"}", SplashActivity.class);
		// Bad payloads: no object, not JSON, no data at all.
		tap("{\"t\":\"n\"}", MenuActivity.class);
		tap("not json", MenuActivity.class);
		tap(null, MenuActivity.class);
		// With MenuActivity reported on top, a bad payload starts nothing; the activity still
		// finishes.
		front(MenuActivity.class.getName());
		tap("not json", null);
	}
}
