/*
 * Requests a verification code for a mobile number through the app's api and ties the outcome to
 * the supplied VerifyCodeCount. codeCount.start() runs only when the result is 1. A failed result,
 * a null result and each of the three overridden error hooks end in codeCount.onFinish().
 */
package com.selnorio.dev.task;

import android.content.Context;

import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.tools.VerifyCodeCount;

/**
 * 获取验证码
 */
public class GetVerifyCodeTask extends FYAsyncTask<CommonResultInfo> {

	private VerifyCodeCount codeCount;
	private String mobile;

	public GetVerifyCodeTask(Context context,String mobile,VerifyCodeCount codeCount) {
		super(context, R.string.msg_get_validate_loading);
		this.mobile = mobile;
		this.codeCount = codeCount;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResultInfo r) {
		if(r != null){
			// A non-1 result still shows its server message before the counter is finished.
			if(r.getResult() == 1){
				//获取验证码成功
				ActivityUtil.showToast(context, r.getMsg());
				codeCount.start();
			}else{
				ActivityUtil.showToast(context, r.getMsg());
				codeCount.onFinish();
			}
			
		}else{
			//获取验证码失败
			ActivityUtil.showToast(context, R.string.msg_load_error);
			codeCount.onFinish();
		}
	}

	@Override
	public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
		return ((FyApplication)mApplication).getApi().getVerifyCode(mobile);
	}

	@Override
	protected void onHttpRequestError() {
		// Base error handling runs before onFinish, so the counter is finished on HTTP, network
		// and parse failures alike.
		super.onHttpRequestError();
		codeCount.onFinish();
	}
	
	@Override
	protected void onNetworkUnavailable() {
		super.onNetworkUnavailable();
		codeCount.onFinish();
	}
	
	@Override
	protected void onParseError() {
		super.onParseError();
		codeCount.onFinish();
	}

}
