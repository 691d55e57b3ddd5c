/*
 * Asks the app's api to assign the agent with agentid to the client with clientid, then reacts to
 * the CommonResultInfo it returns. The loading text id goes to FYAsyncTask, which attaches no
 * dialog when it is 0.
 */
package com.selnorio.dev.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;

/**
 * 分配经济人
 */
public class ArrangementAgentTask extends FYAsyncTask<CommonResultInfo> {

	private String clientid;
	private String agentid;

	public ArrangementAgentTask(Context context, int loadingdialog,
			String clientid, String agentid) {
		super(context, loadingdialog);
		this.clientid = clientid;
		this.agentid = agentid;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResultInfo result) {
		if (result != null) {
			int res = result.getResult();
			// The server message is shown for every non-null result, whether it reports success or
			// not.
			Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
			// Only result 1 counts as success: both refresh actions are broadcast and the context
			// is finished, so it must be an Activity for the cast.
			if (res == 1) {
				// 分配成功
				Intent intent = new Intent(
						"com.selnorio.action.refresh_customer");
				context.sendBroadcast(intent);
				
				Intent intentDetail = new Intent("com.selnorio.action.refresh_customer_DETAIL");
				context.sendBroadcast(intentDetail);
				
				((Activity) context).finish();
			}
		} else {
			// A null result gets a fixed resource message instead of a server message.
			Toast.makeText(context, R.string.text_add_intent_house_failure,
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
		return ((FyApplication)(mApplication)).getApi().arrangement(clientid, agentid);
	}

}
