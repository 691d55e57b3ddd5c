/*
 * Sign-in screen. onResume fills the name and password fields from the application's stored
 * credentials and signs in at once when auto-login is enabled and allowed; the login button does
 * the same with typed values. Both paths go through login, which checks for empty input and runs
 * LoginTask against the application's API. On success the task stores the user and credentials and
 * restarts the push service if notifications are enabled. It then either returns RESULT_OK to a
 * calling activity or opens MenuActivity, and finishes. Clear icons beside each field follow focus
 * and text through shared listeners and the isFocus flag.
 */
package com.selnorio.dev.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.IntentUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.apn.PushServiceUtil;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.model.LoginResultInfo;
import com.selnorio.dev.task.FYAsyncTask;
import com.selnorio.dev.ui.home.MenuActivity;

/** login */
public class LoginActivity extends BaseCommonActivity implements View.OnClickListener {

	public static final String INTENT_FROM = "from";

	private FyApplication mApp;

	private HeadNavigateView head_view;
	private EditText nameEditText;
	private EditText passwordEditText;

	private ImageView nameClearButton;
	private ImageView pwdClearButton;

	private TextView forgetPwdButton;

	/**
	 * Stays false until a field's focus first changes; until then the text watcher ignores edits,
	 * so text set in code before any focus change does not show a clear icon.
	 */
	private boolean isFocus = false;// 第一次焦点改变不触发文本监听

	private CheckBox cb_auto_login;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);

		mApp = (FyApplication) mApplication;
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		nameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		nameClearButton = (ImageView) findViewById(R.id.name_clear);
		pwdClearButton = (ImageView) findViewById(R.id.pwd_clear);

		forgetPwdButton = (TextView) findViewById(R.id.forget_password);
		forgetPwdButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPwdButton.getPaint().setAntiAlias(true);

		cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login);

		nameEditText.addTextChangedListener(textWatcher);
		passwordEditText.addTextChangedListener(textWatcher);

		nameClearButton.setOnClickListener(this);
		pwdClearButton.setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		nameEditText.setOnFocusChangeListener(focusChangeListener);
		passwordEditText.setOnFocusChangeListener(focusChangeListener);
		forgetPwdButton.setOnClickListener(this);

		findViewById(R.id.tv_tel).setOnClickListener(this);

		cb_auto_login
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stores the choice in the application at once, so the auto-login check in
						// onResume reads it next time.
						mApp.setAutoLogin(isChecked);
					}
				});
		// When the stored value is true this fires the listener above, which writes the same value
		// back to the application.
		cb_auto_login.setChecked(mApp.getAutoLogin());
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(mApp.getUsername())) {
			nameEditText.setText(mApp.getUsername());
		}
		if (!TextUtils.isEmpty(mApp.getPassword())) {
			passwordEditText.setText(mApp.getPassword());
		}

		// 根据配置确认是否需要自动登录
		if (mApp.getAutoLogin() && mApp.canAutoLogin()) {
			// Uses the stored credentials directly, not the field contents; login still rejects
			// them if either is empty.
			login(mApp.getUsername(), mApp.getPassword());
		}
	}

	private void login(String userName, String password) {
		// Both values must be non-empty; for example a name with an empty password only shows the
		// input-empty toast and sends no request.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			new LoginTask(this, userName, password).execute();
		} else {
			ActivityUtil.showToast(this, R.string.msg_login_input_null);
		}

	}

	class LoginTask extends FYAsyncTask<LoginResultInfo> {

		private String userName;
		private String password;

		public LoginTask(Context context, String userName, String password) {
			super(context, R.string.msg_login_loading);
			this.userName = userName;
			this.password = password;
		}

		@Override
		public void onAfterDoInBackgroup(LoginResultInfo result) {
			if (result != null) {
				ActivityUtil.showToast(LoginActivity.this, result.getMsg());
				// The server message is toasted first for any non-null result; only result 1 goes
				// on to store state and leave the screen.
				if (1 == result.getResult()) {
					mApp.setUser(result.getData());
					// Saving the name and password is what lets onResume prefill the fields and
					// auto-login on a later visit.
					mApp.setUserPass(userName, password);
					if (mApp.isEnablePushNotification()) {
						// The existing pull service manager is removed before a new push service
						// is started for the signed-in user.
						mApp.removePullServiceManager();
						PushServiceUtil pushServiceUtil = new PushServiceUtil();
						pushServiceUtil.startPNService(context, (FyApplication) context.getApplicationContext());
					}

					if (getCallingActivity() != null) {
						// Started for a result (a web page's sign-in): the caller gets RESULT_OK.
						setResult(RESULT_OK);
					} else {
						Intent intent = new Intent(LoginActivity.this,MenuActivity.class);
						LoginActivity.this.startActivity(intent);
					}
					// Finishing in both branches keeps the sign-in screen off the back stack after
					// success.
					LoginActivity.this.finish();
				}
			} else {
				ActivityUtil.showToast(LoginActivity.this, R.string.net_error);
			}
		}

		@Override
		public LoginResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			return mApp.getApi().login(userName, password,false);
		}

	}

	/** TextWatcher */
	private TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		public void afterTextChanged(Editable s) {
			// Only the field that currently has focus updates its own clear icon, shown when it
			// has text and hidden when empty.
			if (isFocus) { // 第一次焦点改变不触发文本监听
				if (nameEditText.isFocused()) {
					if (TextUtils.isEmpty(nameEditText.getText().toString())) {
						nameClearButton.setVisibility(View.GONE);
					} else {
						nameClearButton.setVisibility(View.VISIBLE);
					}
				} else if (passwordEditText.isFocused()) {
					if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
						pwdClearButton.setVisibility(View.GONE);
					} else {
						pwdClearButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	};

	/** OnFocusChangeListener */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		public void onFocusChange(View v, boolean hasFocus) {
			isFocus = true;
			// For the focused field with text, the inner break skips the GONE line, so its icon
			// shows; losing focus, or focus on an empty field, falls through to hide the icon.
			switch (v.getId()) {
				case R.id.username:
					if (hasFocus) {
						if (!TextUtils.isEmpty(nameEditText.getText()
								.toString())) {
							nameClearButton.setVisibility(View.VISIBLE);
							break;
						}
					}
					nameClearButton.setVisibility(View.GONE);
					break;
				case R.id.password:
					if (hasFocus) {
						if (!TextUtils.isEmpty(passwordEditText.getText()
								.toString())) {
							pwdClearButton.setVisibility(View.VISIBLE);
							break;
						}
					}
					pwdClearButton.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}

	};

	/** Click */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.name_clear:
				// Clearing the text fires afterTextChanged, which hides this icon when the field
				// has focus.
				nameEditText.setText("");
				break;
			case R.id.pwd_clear:
				passwordEditText.setText("");
				break;
			case R.id.forget_password:
				Intent intent = new Intent(this, ResetPwdActivity.class);
				startActivity(intent);
				break;
			case R.id.login:
				String userName = nameEditText.getText().toString();
				String password = passwordEditText.getText().toString();
				// Sends the typed values exactly as entered; login itself checks them for
				// emptiness.
				login(userName, password);
				break;
			case R.id.tv_tel:
				// Starts the call intent that IntentUtil builds for the fixed number.
				startActivity(IntentUtil.getCallIntent("4000000000"));
				break;
		}
	}
}
