/*
 * Stand-in for hellocharts (lecho.lib.hellocharts), which Maven Central does not serve: only the
 * members the home screen calls.
 */
package lecho.lib.hellocharts.util;

public class ChartUtils {
	public static final int COLOR_BLUE = 0xFF2196F3;
	public static final int COLOR_GREEN = 0xFF8BC34A;
	public static final int COLOR_ORANGE = 0xFFFF9800;
}
