package cn.taldeno.core.application;

import android.app.Application;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.UUID;

import cn.taldeno.core.cache.CacheService;
import cn.taldeno.core.cache.ImageCache;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.core.util.PackageUtil;
import cn.taldeno.core.util.store.SharedPreferencesUtil;

/**
 * The app's Application: its stored settings, device and screen facts, and its caches.
 */
public abstract class BaseApplication extends Application {

	private static final String KEY_DEVICE_ID = "core_device_id";
	private static final String KEY_ENABLE_IMG = "core_enable_img";
	private static final String KEY_ENABLE_PUSH = "core_enable_push";

	protected SharedPreferencesUtil sharedPrefsUtil;
	private CacheService cacheService;
	private ImageCache diskCache;

	@Override
	public void onCreate() {
		super.onCreate();
		CorePreferences.getInstance(this);
		sharedPrefsUtil = new SharedPreferencesUtil(this, getPackageName());
		cacheService = new CacheService(this);
		diskCache = new ImageCache(new File(CorePreferences.getAppSDPath(), "images"));
		onAppCreate();
	}

	@Override
	public void onTerminate() {
		onAppDestory();
		super.onTerminate();
	}

	protected abstract void onAppCreate();

	protected abstract void onAppDestory();

	public abstract void onAppCancel();

	public abstract String getCityName();

	/** The screen the app starts again from. */
	@SuppressWarnings("rawtypes")
	public abstract Class getRestartClass();

	/** The version name, or "" when it can't be read. */
	public String getVersion() {
		return PackageUtil.getVersion(this);
	}

	/** An id for this installation, made once and stored. */
	public String getAppDeviceId() {
		String id = sharedPrefsUtil.getString(KEY_DEVICE_ID, "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			sharedPrefsUtil.putString(KEY_DEVICE_ID, id);
		}
		return id;
	}

	public DisplayMetrics getMetrics() {
		return getResources().getDisplayMetrics();
	}

	public int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getMetrics().heightPixels;
	}

	public float getDensity() {
		return getMetrics().density;
	}

	/** Whether pictures are loaded (on until switched off). */
	public boolean isEnableImg() {
		return sharedPrefsUtil.getBoolean(KEY_ENABLE_IMG, true);
	}

	public void enableImg(boolean enable) {
		sharedPrefsUtil.putBoolean(KEY_ENABLE_IMG, enable);
	}

	/** Whether push notifications are wanted (on until switched off). */
	public boolean isEnablePushNotification() {
		return sharedPrefsUtil.getBoolean(KEY_ENABLE_PUSH, true);
	}

	public void enablePushNotification(boolean enable) {
		sharedPrefsUtil.putBoolean(KEY_ENABLE_PUSH, enable);
	}

	/** Deletes the app's files under CorePreferences.getAppSDPath(). */
	public void cleanAllFile() {
		File dir = new File(CorePreferences.getAppSDPath());
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				FileUtil.deleteDir(f);
			}
		}
	}

	/** The image cache on disk (in the app's files, so cleanAllFile empties it too). */
	public ImageCache getDiskCache() {
		return diskCache;
	}

	public CacheService getCacheService() {
		return cacheService;
	}
}
