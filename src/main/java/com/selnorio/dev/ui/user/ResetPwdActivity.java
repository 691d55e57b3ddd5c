/*
 * Screen for resetting or changing a password with a verification code. initData reads the type
 * extra, where 1 switches to change-password mode with a fixed phone field. It also prefills the
 * phone from stored credentials when a user is signed in. The verify-code button validates the
 * phone and starts GetVerifyCodeTask with a 60-second button countdown. Submit validates every
 * field in order and runs ResetPwdTask, which on success saves the new credentials and closes the
 * screen.
 */
package com.selnorio.dev.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.RegexUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.model.User;
import com.selnorio.dev.task.FYAsyncTask;
import com.selnorio.dev.task.GetVerifyCodeTask;
import com.selnorio.dev.tools.InputUtil;
import com.selnorio.dev.tools.VerifyCodeCount;

/** 重置密码. */
public class ResetPwdActivity extends BaseCommonActivity implements
		View.OnClickListener {
	public static final String INTENT_TYPE = "type";
	private FyApplication mApp;
	private HeadNavigateView head_view;
	private EditText phoneEditText;
	private EditText verifyCodeEditText;
	private EditText passwordEditText;
	private EditText confirmPwdEditText;

	private Button getVerifyCodeButton;
	private VerifyCodeCount verifyCodeCount;

	/**
	 * Screen mode from the type extra; 0 when the extra is absent, 1 for change-password mode.
	 */
	private int type;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_password);
		mApp = (FyApplication) mApplication;
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		phoneEditText = (EditText) findViewById(R.id.phone_num);
		verifyCodeEditText = (EditText) findViewById(R.id.verify_code);
		passwordEditText = (EditText) findViewById(R.id.password);
		confirmPwdEditText = (EditText) findViewById(R.id.confirm_password);

		getVerifyCodeButton = (Button) findViewById(R.id.get_verifycode);

		getVerifyCodeButton.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		InputUtil.passwordInputCheck(passwordEditText);
		InputUtil.passwordInputCheck(confirmPwdEditText);
	}

	@Override
	protected void initData() {
		if (getIntent() != null) {
			type = getIntent().getIntExtra(INTENT_TYPE, 0);
		}

		if (type == 1) {
			head_view.setTvTitleText(R.string.text_change_password);
			// In change-password mode the phone can't be edited, so the number prefilled below is
			// the one submitted.
			phoneEditText.setEnabled(false);
		}

		User user = mApp.getCurrentUser();
		if (user != null) {
			// Uses the stored username as the phone number, so a signed-in user's own number fills
			// the field.
			phoneEditText.setText(mApp.getUsername());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verifycode:// 获取验证码
			getVerifyCode();
			break;
		case R.id.submit:
			// submit
			resetPassword();
			break;
		default:
			break;
		}

	}

	/**
	 * 提交数据.
	 */
	private void resetPassword() {
		String phone = phoneEditText.getText().toString();
		String code = verifyCodeEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		String confirmPwd = confirmPwdEditText.getText().toString();

		// Checks run in this order and stop at the first failure, each with its own toast; for
		// example a five-character password fails the 6 to 16 length check before the confirmation
		// is looked at.
		if (TextUtils.isEmpty(phone)) {
			ActivityUtil.showToast(this, "请填写您的手机号码");
		} else if (TextUtils.isEmpty(code)) {
			ActivityUtil.showToast(this, "请填写您的验证码");
		} else if (TextUtils.isEmpty(password)) {
			ActivityUtil.showToast(this, "请填写您的密码");
		} else if (password.length() < 6 || password.length() > 16) {
			ActivityUtil.showToast(this, "密码长度不符（6-16个字符）");
		} else if (TextUtils.isEmpty(confirmPwd)) {
			ActivityUtil.showToast(this, "请填写确认密码");
		} else if (!confirmPwd.equals(password)) {
			ActivityUtil.showToast(this, "两次输入的密码不一致");
		} else {
			new ResetPwdTask(this, phone, password, code).execute();
		}

	}

	/** 获取验证码. */
	private void getVerifyCode() {
		String mobile = phoneEditText.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			ActivityUtil.showToast(this, R.string.msg_phone_empty);
		} else if (!RegexUtil.isMobileNumber(mobile)) {
			ActivityUtil.showToast(this, R.string.msg_phone_invalidate);
		} else {
			// A countdown of 60000 ms ticking every 1000 ms, bound to the button; the task
			// receives it, and a new one is made on each valid request.
			verifyCodeCount = new VerifyCodeCount(60000L, 1000L,
					getVerifyCodeButton);

			new GetVerifyCodeTask(this, mobile, verifyCodeCount).execute();
		}
	}

	class ResetPwdTask extends FYAsyncTask<CommonResultInfo> {
		private String phone;
		private String password;
		private String code;

		public ResetPwdTask(Context context, String phone, String password,
				String code) {
			super(context, R.string.msg_reset_loading);
			this.phone = phone;
			this.password = password;
			this.code = code;
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			if (result != null) {
				if (result.getResult() == 1) {
					// Saves the phone and new password as the stored credentials, which
					// LoginActivity uses to prefill its fields and auto-login.
					mApp.setUserPass(phone, password);
					ResetPwdActivity.this.finish();
				}
				// The server message is shown on success and failure alike; a null result shows
				// the load-error toast.
				ActivityUtil.showToast(context, result.getMsg());
			} else {
				ActivityUtil.showToast(context, R.string.msg_load_error);
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			return mApp.getApi().resetPassword(phone, password,
					code);
		}

	}
}
