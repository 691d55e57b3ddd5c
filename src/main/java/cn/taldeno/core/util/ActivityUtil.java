/*
 * Short toasts and a foreground check. isAppOnForeground needs two things in order: this package's
 * process must have foreground importance in ActivityManager's process list, then the single front
 * task from getRunningTasks(1) must have className as its top or base activity.
 */
package cn.taldeno.core.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class ActivityUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * True when this app's process is in the foreground and its front task has the activity
	 * named className at its top or at its root.
	 */
	public static boolean isAppOnForeground(Context context, String className) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean front = false;
		// A null process list counts as not in the foreground.
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			// The loop doesn't stop at the first match; the result only depends on whether any
			// entry matches.
			for (RunningAppProcessInfo p : processes) {
				if (context.getPackageName().equals(p.processName)
						&& p.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					front = true;
				}
			}
		}
		if (!front) {
			return false;
		}
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		// No task information gives false.
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		ComponentName base = tasks.get(0).baseActivity;
		// Class names are compared exactly, so className must be the fully qualified name that
		// getClassName returns.
		return (top != null && top.getClassName().equals(className))
				|| (base != null && base.getClassName().equals(className));
	}
}
