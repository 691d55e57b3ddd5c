package com.selnorio.dev.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.constant.Status;
import com.selnorio.dev.model.Client;
import com.selnorio.dev.task.FYAsyncTask;
import com.selnorio.dev.ui.view.CalendarActivity;

/**
 * 拒绝客户页面
 * 
 * Needs the Client under INTENT_CUSTOMER. The reason is required; the phone and date of an earlier
 * visit are optional and picked up by HttpApi.refuse only when filled. The customer is refused as
 * STATUS_INVALIDATE.
 */
public class RefuseCustomerActivity extends BaseCommonActivity {
	public static final String INTENT_CUSTOMER = "customer";

	private static final int REQ_CODE_VISIT_TIME = 1;
	/** the status a refused customer gets (read here: inside the task, Status is AsyncTask.Status) */
	private static final int REFUSE_STATUS = Status.STATUS_INVALIDATE;

	private HeadNavigateView head_view;
	private TextView tv_name, tv_phone, tv_visit_time;
	private EditText et_content, et_phone;
	private Button bt_add;

	private Client customer;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_refuse_customer);
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_content = (EditText) findViewById(R.id.et_content);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_visit_time = (TextView) findViewById(R.id.tv_visit_time);
		tv_visit_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RefuseCustomerActivity.this, CalendarActivity.class);
				intent.putExtra(CalendarActivity.INTENT_DATA, tv_visit_time.getText().toString());
				startActivityForResult(intent, REQ_CODE_VISIT_TIME);
			}
		});
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_content.getText().toString())) {
					Toast.makeText(RefuseCustomerActivity.this, "请填写拒绝原因", Toast.LENGTH_SHORT).show();
				} else {
					new RefuseTask(RefuseCustomerActivity.this, R.string.text_loading_apply).execute();
				}
			}
		});
	}

	@Override
	protected void initData() {
		customer = (Client) getIntent().getSerializableExtra(INTENT_CUSTOMER);
		tv_name.setText(customer.getC_name());
		tv_phone.setText(customer.getEncryPhone());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQ_CODE_VISIT_TIME && resultCode == RESULT_OK && intent != null) {
			tv_visit_time.setText(intent.getStringExtra(CalendarActivity.INTENT_DATA));
		}
	}

	/**
	 * 提交拒绝
	 */
	class RefuseTask extends FYAsyncTask<CommonResultInfo> {

		public RefuseTask(Context context, int resId) {
			super(context, resId);
		}

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			return ((FyApplication) mApplication).getApi().refuse(customer.getC_id(),
					REFUSE_STATUS, et_content.getText().toString(),
					et_phone.getText().toString(), tv_visit_time.getText().toString());
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			if (result != null) {
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				if (result.getResult() == 1) {
					// 刷新客户列表和客户详情
					context.sendBroadcast(new Intent("com.selnorio.action.refresh_customer"));
					context.sendBroadcast(new Intent("com.selnorio.action.refresh_customer_DETAIL"));
					RefuseCustomerActivity.this.finish();
				}
			} else {
				Toast.makeText(context, R.string.text_submit_failure, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
