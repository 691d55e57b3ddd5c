/*
 * Runs the settings screen: it shows the app version and cached-file size, lets the user switch
 * image loading and push notifications, and sends row taps to password change, upgrade check,
 * feedback, an about page, app sharing, cache clearing and logout. initView finds views in the
 * layout set by preparedCreate, and initData starts the cache-size count on a background task.
 * Cache clearing runs on a worker thread after confirmation, then posts CLEAR_CACHE_OK to the
 * handler, which updates the UI. Logout and cache clearing act only on the dialog's positive
 * button.
 */
package com.selnorio.dev.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.taldeno.app.analyse.HouseAnalyse;
import cn.taldeno.core.action.ActionTag;
import cn.taldeno.core.activity.BaseMenuActivity;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.inter.ConfirmDialogListener;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.task.UpgradeTask;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.core.util.PackageUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.apn.PushServiceUtil;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.tools.CustomDialogUtil;
import com.selnorio.dev.ui.web.CommonWebActivity;

import java.io.File;

/**
 * 系统设置
 */
public class SettingActivity extends BaseMenuActivity implements View.OnClickListener {

	private HeadNavigateView head_view; // 标题部分
	private TextView txt_version, cacheSize;
	/**
	 * enable_img_box is inverted: it is checked when image loading is off.
	 */
	private CheckBox enable_img_box, pushMsgBox;
	private Button logout;

	private FyApplication mApp;
	/**
	 * Message code the cache-clearing thread sends to handler when it has finished.
	 */
	private final int CLEAR_CACHE_OK = 1;// 清除缓存
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		// Same object as mApplication, cast so FyApplication-only methods such as
		// removePullServiceManager can be called.
		mApp = (FyApplication)mApplication;
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		txt_version = (TextView) findViewById(R.id.txt_version);
		txt_version.setText("当前版本:" + PackageUtil.getVersion(this));
		enable_img_box = (CheckBox) findViewById(R.id.enable_img_box);
		// Shown checked when isEnableImg is false; the listener below negates again, so checking
		// the box turns images off.
		enable_img_box.setChecked(!mApplication.isEnableImg());
		enable_img_box
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean check) {
						mApplication.enableImg(!check);
					}
				});
		
		pushMsgBox = (CheckBox) findViewById(R.id.push_msg_box);
		// Unlike the image box, this box maps directly: checked means push notifications on.
		pushMsgBox.setChecked(mApplication.isEnablePushNotification());
		pushMsgBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean check) {
				mApplication.enablePushNotification(check);
				// Turning push on starts the push service again; turning it off removes the pull
				// service manager held by the application.
				if(check){
					PushServiceUtil pushServiceUtil = new PushServiceUtil();
					pushServiceUtil.startPNService(SettingActivity.this, mApp);
				}else{
					mApp.removePullServiceManager();
				}
			}
		});

		cacheSize = (TextView) findViewById(R.id.txt_clear_cache);

		findViewById(R.id.check_version).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.clear_cache).setOnClickListener(this);
		findViewById(R.id.share_app).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.change_password).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		calculateCacheSize();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password:
			Intent intent = new Intent(this, ResetPwdActivity.class);
			// ResetPwdActivity receives this screen's request under the "type" extra with value 1.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.check_version:
			new UpgradeTask(this, false).execute();
			break;
		case R.id.clear_cache:
			clearCache();
			break;
		case R.id.feedback:
			Intent intent_feedback = new Intent(this, FeedbackActivity.class);
			startActivity(intent_feedback);
			break;
		case R.id.about:
			Intent intent_about = new Intent(this, CommonWebActivity.class);
			// The about page opens in the in-app web view with its share and toolbar options
			// turned off.
			intent_about.putExtra(CommonWebActivity.INTENT_URL, "http://www.house-app.example/index.php?m=touch&c=about");
			intent_about.putExtra(CommonWebActivity.INTENT_TITLE,"关于我们");
			intent_about.putExtra(CommonWebActivity.INTENT_NO_SHARE,true);
			intent_about.putExtra(CommonWebActivity.INTENT_NO_TOOLBAR,true);
			startActivity(intent_about);
			break;
		case R.id.share_app:
			Intent intent_share = new Intent(this, ShareAppActivity.class);
			startActivity(intent_share);
			break;
		case R.id.logout:
			// Nothing is logged out unless the confirm button is pressed; the cancel callback is
			// empty.
			CustomDialogUtil.showCustomerDialog(
					this,
					R.string.title_prompt,
					R.string.title_logout_comfirm, R.string.text_apply_submit,
					R.string.text_apply_cancel,
					new ConfirmDialogListener() {
						public void onPositive(DialogInterface dialog) {
							// Keeps the username but stores an empty password, then clears the
							// current user and stops the pull service.
							mApp.setUserPass(mApp.getUsername(), "");
							mApp.setUser(null);
							mApp.removePullServiceManager();
							// Broadcasts the logged-out action so any registered receiver can
							// react before the login screen opens; this activity itself is not
							// finished.
							Intent intent = new Intent(
									ActionTag.INTENT_ACTION_LOGGED_OUT);
							sendBroadcast(intent);
							Intent intent_login = new Intent(
									SettingActivity.this, LoginActivity.class);
							startActivity(intent_login);
						}

						public void onNegative(DialogInterface dialog) {

						}
					});
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 计算缓存大小
	 */
	private void calculateCacheSize(){
		new CommonAsyncTask<Long>(this){

			@Override
			public void onAfterDoInBackgroup(Long result) {
				// If the converted size text is exactly "0 B", the label keeps its layout text
				// instead of showing a zero size.
				String size = "" + FileUtil.convertFileSize(result);
				if(!"0 B".equals(size)){
					cacheSize.setText(size);
				}
			}

			@Override
			public Long onDoInBackgroup()throws NetworkUnavailableException, HtppApiException,HttpParseException {
				// Runs off the UI thread and totals the size of the app's SD-card directory.
				File f = new File(CorePreferences.getAppSDPath());
				return FileUtil.getDirSize(f);
			}
			
		}.execute();
		
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views and dialogs.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEAR_CACHE_OK:
				showToast(R.string.text_clear);
                // Closes the loading dialog opened in clearCache and blanks the size label, since
                // the cache is now empty.
                dismissLoadingDialog();
                cacheSize.setText("");
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		CustomDialogUtil.showCustomerDialog(
				this, 
				R.string.app_name, 
				R.string.text_clear_dialog_msg, 
				R.string.dialog_button_ok, 
				R.string.dialog_button_cancel,
				new ConfirmDialogListener() {

					@Override
					public void onPositive(DialogInterface dialog) {
						// The loading dialog is shown before the worker starts and is closed only
						// when the handler receives CLEAR_CACHE_OK.
						showLoadingDialog(R.string.text_more_cache_clearing);
						new Thread() {

							@Override
							public void run() {
								// Clears preferences cache, stored files, the disk cache and the
								// cache service in turn, all on the worker thread so the UI stays
								// responsive.
								mApp.clearPrefsCache();
								mApp.cleanAllFile();
								mApp.getDiskCache().clear();
								mApp.getCacheService().clearCache();
								Message msg = new Message();
								msg.what = CLEAR_CACHE_OK;
								handler.sendMessage(msg);
							}
						}.start();
						// The analytics click is recorded as soon as the thread starts, not after
						// clearing finishes.
						HouseAnalyse.onViewClick(SettingActivity.this, "清除缓存", "设置",null);
					}

					@Override
					public void onNegative(DialogInterface dialog) {
					}
		});
		
	}
}
