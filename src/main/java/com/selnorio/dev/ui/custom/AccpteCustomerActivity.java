/*
 * Shows one client handed over in the launching intent and lets the user claim it, choosing
 * between two reasons shown as tappable labels. The chosen label is marked with a right-hand
 * drawable while the other is cleared, and the choice is kept in resason. The add button starts
 * ApplyTask behind a loading dialog. A result code of 1 broadcasts the detail-refresh and
 * list-refresh actions, then closes the page; CustomerActivity listens for the list-refresh action
 * and reloads its list.
 */
package com.selnorio.dev.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.model.Client;
import com.selnorio.dev.task.FYAsyncTask;

/**
 * 认领客户页面
 * 
 */
public class AccpteCustomerActivity extends BaseCommonActivity {
	/**
	 * Extra key under which the caller must put a serializable Client; initData casts it and reads
	 * its name without a null check.
	 */
	public static final String INTENT_CUSTOMER = "customer";

	private HeadNavigateView head_view;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_reason_1;
	private TextView tv_reason_2;
	private Button bt_add;

	private Client customer;
	/**
	 * Starts as the same value the first reason label's listener sets, so before any tap the state
	 * matches the first label.
	 */
	private String resason = "新客户";

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_accept_customer);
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
		tv_reason_1 = (TextView) findViewById(R.id.tv_reason_1);
		tv_reason_2 = (TextView) findViewById(R.id.tv_reason_2);
		tv_reason_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resason = "新客户";
				// Drawable arguments are left, top, right and bottom, and 0 means no drawable, so
				// this marks the tapped label on its right and the next line clears the other one.
				tv_reason_1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.inc_cal_pro, 0);
				tv_reason_2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		});
		tv_reason_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resason = "保护期外客户";
				tv_reason_2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.inc_cal_pro, 0);
				tv_reason_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		});
	}

	@Override
	protected void initData() {
		// Relies on tv_name and tv_phone having been found in initView; a missing extra makes the
		// next line throw NullPointerException.
		customer = (Client) getIntent().getSerializableExtra(INTENT_CUSTOMER);
		tv_name.setText(customer.getC_name());
		tv_phone.setText(customer.getEncryPhone());

		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ApplyTask(AccpteCustomerActivity.this, R.string.text_loading).execute();
			}
		});
	}

	class ApplyTask extends FYAsyncTask<CommonResultInfo> {

		public ApplyTask(Context context, int resId) {
			super(context, resId);
		}

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			return null;
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			// A null result is shown as the generic submit failure; otherwise the server message
			// is always shown, and only code 1 counts as success.
			if (result != null) {
				int res = result.getResult();
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
				// Success sends both refresh actions before finishing, so any receiver of either
				// action can reload before this page is gone.
				if (res == 1) {
					// 发出刷新客户详情的通知
					Intent intent=new Intent("com.selnorio.action.refresh_customer_DETAIL");
					context.sendBroadcast(intent);
					//刷新列表
					Intent intentRefresh= new Intent("com.selnorio.action.refresh_customer");
					context.sendBroadcast(intentRefresh);
					AccpteCustomerActivity.this.finish();
				}
			} else {
				Toast.makeText(context, R.string.text_submit_failure,
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
