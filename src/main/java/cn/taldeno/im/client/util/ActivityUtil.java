package cn.taldeno.im.client.util;

import android.content.Context;

public class ActivityUtil {

	/**
	 * The core library's test: the app is in front with the activity className on its front task.
	 */
	public static boolean isAppOnForeground(Context context, String className) {
		return cn.taldeno.core.util.ActivityUtil.isAppOnForeground(context, className);
	}
}
