package cn.taldeno.core.constant;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

/**
 * The core library's settings: logging, the default page size, the app's file folder and the
 * app's configuration (from the manifest's application meta-data APP_TAG and ANALYSE_CHANNEL).
 */
public class CorePreferences {

	private static final String TAG = "taldeno";

	/** Rows per page of a list when the screen sets none. */
	public static int avgpage = 10;

	private static CorePreferences instance;
	private static String appSDPath;

	private final Context context;
	private final CoreConfig coreConfig;

	private CorePreferences(Context context) {
		this.context = context;
		Bundle meta = null;
		try {
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			ERROR(e);
		}
		if (meta == null) {
			meta = new Bundle();
		}
		coreConfig = new CoreConfig(meta.getString("APP_TAG", context.getPackageName()),
				meta.getString("ANALYSE_CHANNEL", ""));
		File dir = context.getExternalFilesDir(null);
		appSDPath = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
	}

	/** Made once per application, on first use (BaseApplication does it when the app starts). */
	public static synchronized CorePreferences getInstance(Context context) {
		Context app = context instanceof Application ? context : context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new CorePreferences(app);
		}
		return instance;
	}

	public CoreConfig getCoreConfig() {
		return coreConfig;
	}

	/** The folder of the app's own files (downloads and the like). */
	public static String getAppSDPath() {
		return appSDPath;
	}

	public static void DEBUG(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void ERROR(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void ERROR(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void ERROR(String msg, Throwable e) {
		Log.e(TAG, String.valueOf(msg), e);
	}

	public static class CoreConfig {

		private final String appTag;
		private final String analyseChannel;

		CoreConfig(String appTag, String analyseChannel) {
			this.appTag = appTag;
			this.analyseChannel = analyseChannel;
		}

		/** The app's tag for the push service: meta-data APP_TAG, else the package name. */
		public String getAppTag() {
			return appTag;
		}

		/** The channel the app was published on: meta-data ANALYSE_CHANNEL, else "". */
		public String getAnalyseChannel() {
			return analyseChannel;
		}
	}
}
