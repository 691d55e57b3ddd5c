/*
 * Requests a verification code for the given cid through the app's api and drives the supplied
 * VerifyCodeCount from the outcome. Only a result of 1 calls codeCount.start(). A non-1 result, a
 * null result and the HTTP, network and parse error hooks all call codeCount.onFinish().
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
 * 获取日租业务的验证码
 */
public class GetDateVerifyCodeTask extends FYAsyncTask<CommonResultInfo> {

	private VerifyCodeCount codeCount;
	private String cid;

	public GetDateVerifyCodeTask(Context context,String cid,VerifyCodeCount codeCount) {
		super(context, R.string.msg_get_validate_loading);
		this.cid = cid;
		this.codeCount = codeCount;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResultInfo r) {
		if(r != null){
			// Both branches show the server message, so only the counter call differs between
			// them.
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
		return ((FyApplication)mApplication).getApi().getDateCode(cid);
	}

	@Override
	protected void onHttpRequestError() {
		// Each error hook runs the base handling first, then calls onFinish, matching what the
		// result branches do on failure.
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
