/*
 * Converts dip to pixels, rounding (density 1.5, 10.3 dip gives 15), and back by density.
 */
package cn.taldeno.core.util;

import android.util.DisplayMetrics;

public class ViewUtil {

	public static int dip2pix(DisplayMetrics metrics, float dip) {
		return (int) (dip * metrics.density + 0.5f);
	}

	public static float pix2dip(DisplayMetrics metrics, float pix) {
		return pix / metrics.density;
	}
}
