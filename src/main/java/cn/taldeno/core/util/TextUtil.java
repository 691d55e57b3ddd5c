package cn.taldeno.core.util;

import java.nio.charset.StandardCharsets;

public class TextUtil {

	/**
	 * The text as it reads back from UTF-8 (characters UTF-8 can't carry become '?'); null stays
	 * null.
	 */
	public static String getUTF8(String text) {
		if (text == null) {
			return null;
		}
		return new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
	}
}
