/*
 * Records a deal for the customer passed as the "customer" extra, showing the name and the
 * unmasked phone. Submit checks that building, room and price are filled and then sends them, with
 * unit and the customer id, to dealConfirm. On result 1 it broadcasts the refresh actions, which
 * reload CustomerDetailActivity, and closes the screen. Any other result only shows the server
 * message.
 */
package com.selnorio.dev.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.model.Client;
import com.selnorio.dev.task.FYAsyncTask;

public class DealConfirmActivity extends BaseCommonActivity {
	public static final String INTENT_CUSTOMER = "customer";

	public static final String INTENT_DATA = "data";
	@SuppressWarnings("unused")
	private HeadNavigateView head_view;
	private EditText et_building, et_unit, et_room, et_price;
	private Button bt_add;
	private Client customer;
	private TextView tv_name, tv_phone;
	public boolean isEdit = false;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_deal_confirm);

	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);

		head_view.getBtn_left().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DealConfirmActivity.this.finish();
			}
		});
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_building = (EditText) findViewById(R.id.et_building);
		et_unit = (EditText) findViewById(R.id.et_unit);
		et_room = (EditText) findViewById(R.id.et_room);
		et_price = (EditText) findViewById(R.id.et_price);
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the first empty field is reported, in the order building, room, price. Unit
				// is never checked and may be sent empty. Spaces count as filled.
				if(et_building.getText().toString().equals(""))
				{
					showToast("请填写楼栋号");
				}
				else if(et_room.getText().toString().equals(""))
				{
					showToast("请填写房间号");
				}
				else if(et_price.getText().toString().equals(""))
				{
					showToast("请填写成交价");
				}
				else
				{
					// AddDailyTask reads the fields again in the background, so the checked text
					// is not reused.
					new AddDailyTask(DealConfirmActivity.this, R.string.text_loading_save)
					.execute();		
				}
				
			}
		});

	}

	@Override
	protected void initData() {
		// Requires the extra. The phone is shown unmasked here, unlike DateRegConfirmActivity,
		// which checks isEncryPhone.
		customer = (Client) getIntent().getSerializableExtra(INTENT_CUSTOMER);
		tv_name.setText(customer.getC_name());
		tv_phone.setText(customer.getC_phone());
	}

	/**
	 * 提交信息
	 */
	@SuppressWarnings("unused")
	class AddDailyTask extends FYAsyncTask<CommonResultInfo> {

		public AddDailyTask(Context context, int resId) {
			super(context, resId);
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			// A null result shows a generic failure toast. A non-null one always shows the server
			// message.
			if (result != null) {
				int res = result.getResult();
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
				if (res == 1) {
					// 刷新
					Intent intent = new Intent(
							"com.selnorio.action.refresh_customer_DETAIL");
					// refresh_customer_DETAIL is sent twice, before and after refresh_customer.
					// Each one that CustomerDetailActivity receives starts a separate reload.
					context.sendBroadcast(intent);
					Intent intentRefresh = new Intent(
							"com.selnorio.action.refresh_customer");
					context.sendBroadcast(intentRefresh);
					Intent intentDetail = new Intent(
							"com.selnorio.action.refresh_customer_DETAIL");
					context.sendBroadcast(intentDetail);
					DealConfirmActivity.this.finish();
				}
			} else {
				Toast.makeText(context, R.string.text_submit_failure,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// All four values are sent as the raw field text. The price is not parsed or checked
			// as a number.
			return ((FyApplication) mApplication).getApi().dealConfirm(customer.getC_id(), et_building.getText().toString(),
					et_unit.getText().toString(), et_room.getText().toString(),
					et_price.getText().toString());
		}
	}

}
