package cn.taldeno.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import cn.taldeno.core.action.ActionTag;
import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.cache.ImageCache;
import cn.taldeno.core.util.ActivityUtil;

/**
 * Base of the app's screens: onCreate runs preparedCreate, initView and initData; the screen
 * closes when ActionTag.INTENT_ACTION_LOGGED_OUT is broadcast.
 */
public abstract class BaseCommonActivity extends Activity {

	protected BaseApplication mApplication;
	/** The app's image cache (also getImageLoader()). */
	protected ImageCache mAil;
	private ProgressDialog loadingDialog;

	private final BroadcastReceiver loggedOutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		mAil = mApplication.getDiskCache();
		registerLoggedOut(this, loggedOutReceiver);
		preparedCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(loggedOutReceiver);
		dismissLoadingDialog();
		clean();
		super.onDestroy();
	}

	/**
	 * Registers receiver for ActionTag.INTENT_ACTION_LOGGED_OUT, which the app sends to itself.
	 */
	static void registerLoggedOut(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(ActionTag.INTENT_ACTION_LOGGED_OUT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	protected abstract void preparedCreate(Bundle savedInstanceState);

	protected abstract void initView();

	protected abstract void initData();

	/** Runs when the screen is destroyed, to let go of what it holds. */
	protected void clean() {
	}

	public ImageCache getImageLoader() {
		return mAil;
	}

	public void showToast(String msg) {
		ActivityUtil.showToast(this, msg);
	}

	public void showToast(int resId) {
		ActivityUtil.showToast(this, resId);
	}

	/** Shows a loading dialog with the text resource until dismissLoadingDialog. */
	public void showLoadingDialog(int resId) {
		dismissLoadingDialog();
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(resId));
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
