/*
 * Screen that sends free-text feedback to the server. The submit button rejects empty text with a
 * toast. Otherwise it starts a FeedbackTask carrying the text. The task calls the application's
 * API feedback method in the background. Back on the UI side, it closes the screen when the server
 * reports result 1 and shows the server's message, or a network-error toast.
 */
package com.selnorio.dev.ui.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.ui.view.CustomProgressDialog;

/** 意见反馈. */
public class FeedbackActivity extends BaseCommonActivity {

	private EditText ed_content;
	private Button btn_shensu;
	private HeadNavigateView head_view;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The click handler reads ed_content only when tapped, after preparedCreate has assigned
		// it below, so the later lookup comes in time.
		btn_shensu = (Button) findViewById(R.id.btn_shensu);
		btn_shensu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only an exactly empty string is rejected; whitespace-only text is still sent.
				if (ed_content.getText().toString().equals("")) {
					Toast.makeText(FeedbackActivity.this, "请填写返回内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					new FeedbackTask(FeedbackActivity.this, ed_content
							.getText().toString()).execute();
				}
			}
		});

		ed_content = (EditText) findViewById(R.id.et_content);

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	class FeedbackTask extends CommonAsyncTask<CommonResultInfo> {

		private CustomProgressDialog dialog;
		private String remark;

		public FeedbackTask(Context context, String remark) {
			super(context);
			dialog = new CustomProgressDialog(this.context, R.style.dialog);
			loadingresid = R.string.text_loading_apply;
			this.context = context;
			this.remark = remark;
			initLoadDialog(loadingresid);
		}

		/**
		 * Attaches the progress dialog with the given text only when resid is non-zero; a
		 * finishing Activity clears the loadingresid field.
		 */
		private void initLoadDialog(int resid) {
			if (context instanceof Activity) {
				if (((Activity) context).isFinishing()) {
					loadingresid = 0;
				}
			}
			if (resid != 0) {
				dialog.setResId(resid);
				setLoadingDialog(dialog);
			}
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			// A null result is shown as a network error; otherwise the server message is shown
			// whether or not the request succeeded.
			if (result != null) {
				if (result.getResult() == 1) {
					finish();
				}
				showToast(result.getMsg());
			} else {
				showToast(R.string.net_error);
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			return ((FyApplication) mApplication).getApi().feedback(
					remark);

		}
	}

}
