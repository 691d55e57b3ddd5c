/*
 * Builds the app's main tabbed screen. It chooses the tabs from the current user's role and adds
 * one tab per entry, each with an inflated icon-and-title header. It also registers a receiver for
 * the menu message-count broadcast and starts an upgrade check. The receiver is registered in
 * preparedCreate and unregistered in onDestroy. Two back presses within two seconds, or confirming
 * the exit dialog, broadcast the logged-out action rather than finishing the activity directly.
 */
package com.selnorio.dev.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.taldeno.core.action.ActionTag;
import cn.taldeno.core.activity.BaseTabActivity;
import cn.taldeno.core.inter.ConfirmDialogListener;
import cn.taldeno.core.task.UpgradeTask;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.tools.CustomDialogUtil;
import com.selnorio.dev.ui.custom.CustomerActivity;
import com.selnorio.dev.ui.news.NewsActvity;
import com.selnorio.dev.ui.user.SettingActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * App主程序面板页
 */
public class MenuActivity extends BaseTabActivity {

	private TabHost tabhost;
	private FyApplication mApp;
	/**
	 * tabIntens, tabTitles and tadIcons are parallel arrays: index i of each describes tab i, so
	 * all three must keep the same length and order.
	 */
	private Intent[] tabIntens;
	private int[] tabTitles, tadIcons;
	private LayoutInflater inflater;

	public static final String INTENT_TAB = "tab", ACTION_LOGIN = "ACTION_LOGIN";

	/**
	 * Calls setMessageUI whenever the refresh-menu-message-count broadcast arrives while this
	 * receiver is registered.
	 */
	private BroadcastReceiver refreshMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setMessageUI();
		}
	};

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
	 * the first press always shows the hint.
	 */
	private long mExitTime;
	
	/** 消息控件 **/
	private Map<String, TextView> messageCountViews = new HashMap<String, TextView>();

	private void setMessageUI() {
		mApp.getCurrentUser();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setMessageUI();
	}

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		// mApp must be set before initTabHost, which reads the current user to choose the tabs.
		mApp = (FyApplication) mApplication;
		inflater = LayoutInflater.from(this);
		initTabHost();
	    // Registered after the tabs exist, and unregistered in onDestroy, so each creation is
	    // paired with exactly one unregister.
	    registerReceiver(refreshMessageReceiver, new IntentFilter("com.selnorio.action.refresh_menu_message_count"));
	    
	    new UpgradeTask(this,true).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshMessageReceiver);//销毁广播
	}

	private void initTabHost() {

		//角色类型为 7 或 3 时不显示客户页
		if(mApp.getCurrentUser() != null && (mApp.getCurrentUser().getRoleid()==7 || mApp.getCurrentUser().getRoleid()==3 )){
			// With role 7 or 3 there are three tabs, so the indices shift: news is tab 1 here but
			// tab 2 in the four-tab branch. A null user gets the four-tab branch.
			tabIntens = new Intent[] {
					new Intent(this, HomeActivity.class),
					new Intent(this, NewsActvity.class),
					new Intent(this, SettingActivity.class) };

			tabTitles = new int[] { R.string.tab_home, R.string.tab_news, R.string.tab_setting };

			tadIcons = new int[] { R.drawable.tab_home, R.drawable.tab_news, R.drawable.tab_setting };
		}else{
			tabIntens = new Intent[] {
					new Intent(this, HomeActivity.class),
					new Intent(this, CustomerActivity.class),
					new Intent(this, NewsActvity.class),
					new Intent(this, SettingActivity.class)};

			tabTitles = new int[] {R.string.tab_home, R.string.tab_customer, R.string.tab_news, R.string.tab_setting};

			tadIcons = new int[] { R.drawable.tab_home, R.drawable.tab_customer, R.drawable.tab_news, R.drawable.tab_setting};
		}

		tabhost = getTabHost();

		// Each tab's tag is its loop index, so the same tag can name different screens depending
		// on the role.
		for (int i = 0; i < tabTitles.length; i++) {
			addTabs(i, tabTitles[i], tadIcons[i], tabIntens[i]);
		}

		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			}
		});
	}

	private void addTabs(int tab, int titleId, int iconId, Intent intent) {
		// Inflated without a parent; the view becomes the tab indicator once it is passed to
		// addTab.
		View view = inflater.inflate(R.layout.tab_item, null);

		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		TextView textView = (TextView) view.findViewById(R.id.text);

		iconView.setImageResource(iconId);
		textView.setText(titleId);

		// The key is built exactly like the tag given to addTab, so a tab's count view can be
		// looked up by that tab's tag.
		messageCountViews.put(tab + "", (TextView) view.findViewById(R.id.tv_message_count));

		this.addTab("" + tab, view, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at t=10000 with mExitTime 0 gives 10000 > 2000, so the hint shows
			// and mExitTime becomes 10000. A press at 11500 gives 1500, so the logged-out
			// broadcast is sent. A gap of exactly 2000 ms also counts as the second press.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				showToast(R.string.app_exit);
				mExitTime = System.currentTimeMillis();
			} else {
				Intent logout = new Intent(ActionTag.INTENT_ACTION_LOGGED_OUT);
				sendBroadcast(logout);
			}

			// Back is consumed in both branches, so the default back handling never runs for it.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * 退出提示框
	 */
	public void exitDialog(final Context context, int appid) {
		// The positive button sends the logged-out broadcast through the context passed in. The
		// negative button only dismisses the dialog.
		CustomDialogUtil.showCustomerDialog(context, appid, R.string.confirm_exit_info, R.string.dialog_button_exit, R.string.dialog_button_cancel, new ConfirmDialogListener() {
			@Override
			public void onPositive(DialogInterface dialog) {
				Intent logout = new Intent(ActionTag.INTENT_ACTION_LOGGED_OUT);
				context.sendBroadcast(logout);
			}

			@Override
			public void onNegative(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
	}
}
