/*
 * Checks the boundaries of FileUtil.convertFileSize and TimeUtil.getBetweenDays.
 */
package cn.taldeno.core.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The size text of the settings' cache line and the day count of the chart's 90-day limit. */
public class UtilTest {

	@Test
	public void convertFileSize() {
		assertEquals("0 B", FileUtil.convertFileSize(0));
		assertEquals("1023 B", FileUtil.convertFileSize(1023));
		assertEquals("1.0 KB", FileUtil.convertFileSize(1024));
		// 1536 / 1024 gives 1.5, shown with one decimal.
		assertEquals("1.5 KB", FileUtil.convertFileSize(1536));
		assertEquals("1.0 MB", FileUtil.convertFileSize(1024 * 1024));
		// 5 × 512 MB is 2560 MB, which is shown as 2.5 GB.
		assertEquals("2.5 GB", FileUtil.convertFileSize(5L * 512 * 1024 * 1024));
	}

	@Test
	public void betweenDays() {
		// The times are in seconds.
		long day = 24 * 60 * 60, start = 1700000000L;
		assertEquals(0, TimeUtil.getBetweenDays(start, start));
		assertEquals(90, TimeUtil.getBetweenDays(start, start + 90 * day));
		// One second short of 91 days still counts as 90, so partial days are dropped.
		assertEquals(90, TimeUtil.getBetweenDays(start, start + 91 * day - 1));
		assertEquals(91, TimeUtil.getBetweenDays(start, start + 91 * day));
		// Reversed arguments give a negative count.
		assertEquals(-1, TimeUtil.getBetweenDays(start + day, start));
	}
}
