/*
 * Gives the app's TabActivity screen the same sign-out handling as BaseCommonActivity. onCreate
 * stores the application, registers a receiver that finishes the screen on the logged-out
 * broadcast, then calls the subclass's preparedCreate, where tabs are added through addTab.
 */
package cn.taldeno.core.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.util.ActivityUtil;

/**
 * Base of the tab screen: onCreate runs preparedCreate; the screen closes when
 * ActionTag.INTENT_ACTION_LOGGED_OUT is broadcast.
 */
@SuppressWarnings("deprecation")
public abstract class BaseTabActivity extends TabActivity {

	protected BaseApplication mApplication;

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
		// Reuses BaseCommonActivity's registration, so the API 33 not-exported handling is the
		// same for both bases.
		BaseCommonActivity.registerLoggedOut(this, loggedOutReceiver);
		preparedCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; without it the destroyed screen would leak its
		// receiver.
		unregisterReceiver(loggedOutReceiver);
		super.onDestroy();
	}

	protected abstract void preparedCreate(Bundle savedInstanceState);

	/** Adds a tab showing the indicator view that opens intent's screen. */
	protected void addTab(String tag, View indicator, Intent intent) {
		TabHost tabHost = getTabHost();
		// Each tab's content is the activity started from intent, kept inside this tab screen.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(intent));
	}

	public void showToast(int resId) {
		ActivityUtil.showToast(this, resId);
	}
}
