package cn.taldeno.app.analyse;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's analytics service, which can't be had: it only writes each event to
 * the log.
 */
public class HouseAnalyse {

	private static final String TAG = "HouseAnalyse";

	/**
	 * Records a click on the view named viewName in the screen named pageName, with optional
	 * extra detail.
	 */
	public static void onViewClick(Context context, String viewName, String pageName, String extra) {
		Log.i(TAG, "click view=" + viewName + " page=" + pageName + " extra=" + extra
				+ " in " + context.getClass().getName());
	}
}
