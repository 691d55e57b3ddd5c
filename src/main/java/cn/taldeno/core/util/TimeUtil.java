package cn.taldeno.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * Whole days from startSec to endSec (both in seconds since 1970); negative when end comes
	 * first.
	 */
	public static long getBetweenDays(long startSec, long endSec) {
		return (endSec - startSec) / (24 * 60 * 60);
	}

	/**
	 * Today as yyyy-MM-dd.
	 */
	public static String toDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
