package cn.taldeno.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

	/**
	 * The app's version name, or "" when the package can't be read.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
