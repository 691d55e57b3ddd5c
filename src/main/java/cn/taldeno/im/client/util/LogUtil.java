package cn.taldeno.im.client.util;

public class LogUtil {

	/**
	 * A log tag for the class, cut to Android's 23 characters.
	 */
	public static String makeLogTag(Class<?> cls) {
		String tag = "im_" + cls.getSimpleName();
		return tag.length() > 23 ? tag.substring(0, 23) : tag;
	}
}
