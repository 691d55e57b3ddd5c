/*
 * Registers a customer's appointment with a verification code. The customer arrives as the
 * "customer" serializable extra and is shown by name with a masked or full phone, chosen by
 * mApp.isEncryPhone(). The get-code button starts a countdown on itself and requests a code for
 * the customer's id. Submit sends the id and the typed code. On result 1 it broadcasts both
 * refresh actions, which makes CustomerDetailActivity reload, and closes.
 */
package com.selnorio.dev.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.model.Client;
import com.selnorio.dev.task.FYAsyncTask;
import com.selnorio.dev.task.GetDateVerifyCodeTask;
import com.selnorio.dev.tools.VerifyCodeCount;

public class DateRegConfirmActivity extends BaseCommonActivity implements OnClickListener{

	public static final String INTENT_CUSTOMER = "customer";

	private Client customer;
	private FyApplication mApp;
	private HeadNavigateView head_view;
	private TextView tv_client_info;
	private EditText verifyCodeEditText;
	private Button getVerifyCodeButton;
	private VerifyCodeCount verifyCodeCount;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_date_reg);
	}

	@Override
	protected void initView() {
		// initData uses mApp and tv_client_info, so initView must run before it.
		mApp = (FyApplication) mApplication;
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DateRegConfirmActivity.this.finish();
			}
		});
		tv_client_info = (TextView) findViewById(R.id.tv_client_info);
		verifyCodeEditText = (EditText) findViewById(R.id.verify_code);
		getVerifyCodeButton = (Button) findViewById(R.id.get_verifycode);
		getVerifyCodeButton.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Requires the "customer" extra, because getC_name is called on it directly.
		customer = (Client) getIntent().getSerializableExtra(INTENT_CUSTOMER);
		tv_client_info.setText(customer.getC_name()+" " + 
				(mApp.isEncryPhone()?customer.getEncryPhone():customer.getC_phone()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verifycode:
			// Each press makes a new 60000 ms countdown ticking every 1000 ms, bound to the
			// button, and hands it to GetDateVerifyCodeTask with the customer's id.
			getVerifyCode();
			break;
		case R.id.submit:
			dateReg();
			break;
		default:
			break;
		}
	}
	/**
	 * 预约登记验收数据处理
	 */
	private void dateReg(){
		String code=verifyCodeEditText.getText().toString();
		// TextUtils.isEmpty catches null and "". A code made only of spaces still passes.
		if(TextUtils.isEmpty(code)){
			ActivityUtil.showToast(this, "请填写您的验证码");
		}else{
			// DateRegTask reads the field again in onDoInBackgroup rather than using the checked
			// value.
			new DateRegTask(this).execute();
		}
	}
	
	/**
	 * 获取客户预约登记的验证码的点击处理
	 */
	private void getVerifyCode(){
		// 设置倒计时
		verifyCodeCount =new VerifyCodeCount(60000, 1000, getVerifyCodeButton);
		// 获取验证码
		new GetDateVerifyCodeTask(this, customer.getC_id(), verifyCodeCount).execute();
	}
	
	/**
	 * 预约登记
	 *
	 */
	class DateRegTask extends FYAsyncTask<CommonResultInfo>{
		
		public DateRegTask(Context context) {
			super(context, R.string.text_loading);
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			// On a result other than 1, the server message is shown and the screen stays open so
			// the user can retry.
			if(result != null){
				 int res = result.getResult();
				 Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				 if(res == 1){
					    // The DETAIL broadcast is what reloads the open CustomerDetailActivity.
					    Intent intentRefresh = new Intent("com.selnorio.action.refresh_customer");
						context.sendBroadcast(intentRefresh);
						Intent intentDetail = new Intent("com.selnorio.action.refresh_customer_DETAIL");
						context.sendBroadcast(intentDetail);
						DateRegConfirmActivity.this.finish();
				 }
			}else {
				Toast.makeText(context, R.string.text_submit_failure, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			return mApp
					.getApi().dateReg(customer.getC_id(), verifyCodeEditText.getText().toString());
		}
	}

}
