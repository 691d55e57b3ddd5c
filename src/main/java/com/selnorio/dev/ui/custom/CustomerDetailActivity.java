/*
 * Shows one customer's details and the actions the current user's role allows on them. The
 * customer is loaded in the background from the id in the launching intent, then fillView fills
 * the labels, the per-role action buttons and a list of operation-log entries. The loaded Client
 * lives in the shared client field, which fillView and every button handler read, so buttons are
 * wired only after a load succeeds. Two broadcast receivers are registered in preparedCreate and
 * unregistered in onDestroy: one reloads the customer, the other closes the screen. Action buttons
 * either pass the client on to another screen or, for date confirmation, confirm in a dialog, call
 * the API and broadcast the reload action on success.
 */
package com.selnorio.dev.ui.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.inter.ConfirmDialogListener;
import cn.taldeno.core.util.IntentUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.constant.Status;
import com.selnorio.dev.model.Client;
import com.selnorio.dev.task.FYAsyncTask;
import com.selnorio.dev.tools.CustomDialogUtil;
import com.selnorio.dev.ui.custom.adapter.OpListAdapter;

public class CustomerDetailActivity extends BaseCommonActivity {
	private FyApplication mApp;
	private HeadNavigateView head_view;
	private LinearLayout containerLayout;
	private TextView tv_name, tv_phone, tv_source, tv_addtime, tv_dail,
			tv_sell, tv_angent, tv_comment, tv_sell_level, tv_status,
			tv_arrangement_dev_emp, tv_refuse, tv_date_reg, text_date_confirm,
			tv_deal_confirm;
	/**
	 * Set only when a load returns a non-null Client. It is null before that, and fillView and all
	 * click handlers dereference it.
	 */
	private Client client;
	/**
	 * Read from the INTENT_CLIENT_ID extra and passed unchanged to getCustomerDetail. It stays
	 * null if the intent lacks the extra.
	 */
	private String cId;
	public static final String INTENT_CLIENT_ID = "client_id";
	/**
	 * Rebuilt on every fillView, so it holds only the latest customer's log.
	 */
	private OpListAdapter adapter;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_detail);
		mApp=(FyApplication) mApplication;
		if (getIntent() != null) {
			cId = getIntent().getStringExtra(INTENT_CLIENT_ID);
		}
		// refresh_customer_DETAIL is sent by DateConfirmTask here and by the registration and deal
		// screens on success. Each broadcast starts a full reload.
		registerReceiver(GetCustomdetail_Receiver, new IntentFilter(
				"com.selnorio.action.refresh_customer_DETAIL"));
		// Any broadcast of this action closes the screen, whatever state it is in.
		registerReceiver(CloseCustomdetail_Receiver, new IntentFilter(
				"com.selnorio.action.refresh_customer_CLOSE"));
	}
	
	/**
	 * 展示拒绝按钮
	 */
	private void showRefuse(){
		// Only shows and wires the button. fillView hides it first, so a reload never leaves a
		// stale one.
		tv_refuse.setVisibility(View.VISIBLE);
		tv_refuse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerDetailActivity.this,
						RefuseCustomerActivity.class);
				// The key matches INTENT_CUSTOMER ("customer"), which the date-registration and
				// deal screens read back with getSerializableExtra.
				intent.putExtra("customer", client);
				startActivity(intent);
			}
		});
	}
	/**
	 * 展示预约登记按钮
	 */
	private void showDateReg(){
		tv_date_reg.setVisibility(View.VISIBLE);
		tv_date_reg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerDetailActivity.this,
						DateRegConfirmActivity.class);
				intent.putExtra("customer", client);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 展示预约确认按钮
	 */
	private void showDateConfirm(){
		text_date_confirm.setVisibility(View.VISIBLE);
		text_date_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other action buttons, this one stays on this screen and asks for
				// confirmation first.
				dateConfirm();
			}
		});
	}
	
	/**
	 * 展示成交确认按钮
	 */
	private void showDealConfirm(){
		tv_deal_confirm.setVisibility(View.VISIBLE);
		tv_deal_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerDetailActivity.this,
						DealConfirmActivity.class);
				intent.putExtra("customer", client);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);

		head_view.getBtn_left().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomerDetailActivity.this.finish();
			}
		});
		containerLayout = (LinearLayout) findViewById(R.id.container);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_source = (TextView) findViewById(R.id.tv_source);
		tv_addtime = (TextView) findViewById(R.id.tv_addtime);
		tv_dail = (TextView) findViewById(R.id.tv_dail);
		tv_sell = (TextView) findViewById(R.id.tv_sell);
		tv_sell_level = (TextView) findViewById(R.id.tv_sell_level);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_angent = (TextView) findViewById(R.id.tv_angent);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_refuse = (TextView) findViewById(R.id.tv_refuse);
		tv_arrangement_dev_emp = (TextView) findViewById(R.id.tv_arrangement_dev_emp);
		tv_date_reg = (TextView) findViewById(R.id.tv_date_reg);
		text_date_confirm = (TextView) findViewById(R.id.text_date_confirm);
		tv_deal_confirm = (TextView) findViewById(R.id.tv_deal_confirm);
	}

	@Override
	protected void initData() {
		// The first load. Later loads come only from GetCustomdetail_Receiver.
		new getCustomerDetailTask(CustomerDetailActivity.this,
				R.string.text_loading).execute();
	}

	/**
	 * Requires a non-null client. It runs again after every reload, so it resets each view that a
	 * branch below may change.
	 */
	private void fillView() {
		tv_name.setText(client.getC_name());
		tv_status.setText(getResources().getString(R.string.text_customer_status,
				client.getC_statusdesc()));
		
		
		//设置经纪人和服务经理的手机号
		if (client.getC_status() >=Status.STATUS_DATE_VALITE || (mApp.getCurrentUser().getRoleid()!=4
				&& mApp.getCurrentUser().getRoleid()!=5)) {
			//开发经理与服务经理、经纪人通话开通
			tv_dail.setVisibility(View.VISIBLE);
			// Reached when the status is at least STATUS_DATE_VALITE or the role id is neither 4
			// nor 5. For example, role 9 always sees the full number and a dial button, while role
			// 4 sees them only from STATUS_DATE_VALITE on.
			tv_phone.setText(client.getC_phone());
			// Dials the full number from the client, never the masked one.
			tv_dail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
						startActivity(IntentUtil.getCallIntent(client.getC_phone()));
				}
			});
		}
		else{
			//客户未上访之前开发经理与服务经理、经纪人之间不允许通话
			tv_dail.setVisibility(View.INVISIBLE);
			// Masked number. INVISIBLE keeps the dial button's space in the layout.
			tv_phone.setText(client.getEncryPhone());
		}

		// 来源
		tv_source.setText(getResources().getString(R.string.text_source_detail, client
				.getC_realestate_shop(), ""));
		tv_addtime.setText(client.getC_addtime());
		tv_sell.setText(getResources().getString(R.string.text_sell,
				client.getC_realestate_user_name()));
		tv_sell_level.setText(getResources().getString(R.string.text_sell_level,
				client.getC_realestate_user_credit()));
		// c_xypj 1 makes the button clickable and opens CommentActivity. 2 shows it with fixed
		// text and no action. Any other value hides it.
		if (client.getC_xypj() == 1) {
			tv_comment.setVisibility(View.VISIBLE);
			tv_comment.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CustomerDetailActivity.this,
								CommentActivity.class);
						intent.putExtra("customer", client);
						startActivity(intent);
					}
				});
			} else if(client.getC_xypj() == 2){
				//开发经理自己点评过了
				tv_comment.setVisibility(View.VISIBLE);
				//不能点击
				tv_comment.setText("已评价");
				// Clearing the listener removes one left by an earlier fill of this same view.
				tv_comment.setOnClickListener(null);
			}else{
				//什么都不用管
				tv_comment.setVisibility(View.INVISIBLE);
				tv_comment.setOnClickListener(null);
			}

		//有拒绝，预约登记，重新指派，预约确认，成交确认 五个按钮回显
		tv_refuse.setVisibility(View.GONE);
		// All five action buttons start hidden, so after a status change only those the branches
		// below re-show are visible.
		tv_arrangement_dev_emp.setVisibility(View.GONE);
		tv_date_reg.setVisibility(View.GONE);
		text_date_confirm.setVisibility(View.GONE);
		tv_deal_confirm.setVisibility(View.GONE);
		
		
		// Role 4 always sees the assign button. The refuse button depends on status, as with roles
		// 5, 9 and 10.
		if (mApp.getCurrentUser().getRoleid() == 4) {
			tv_arrangement_dev_emp.setVisibility(View.VISIBLE);
			//当客户状态在预约有效之前才能拒绝
			if (client.getC_status() < Status.STATUS_DATE_VALITE) {
				showRefuse();
			}
			// An agent id above 0 means one is assigned. The button then reads as a change, the
			// agent name is shown, and SelectAgentActivity also gets the current agent id as a
			// String plus type 1.
			if (client.getC_agentuserid() > 0) {
				tv_arrangement_dev_emp.setText(R.string.text_update_dev_emp);
				tv_angent.setVisibility(View.VISIBLE);
				tv_angent.setText(client.getC_agentusername());
					tv_arrangement_dev_emp
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											CustomerDetailActivity.this,
											SelectAgentActivity.class);
									intent.putExtra("client_id",
											client.getC_id());
									intent.putExtra("current_agent", String.valueOf(client.getC_agentuserid()));
									intent.putExtra("type", 1);
									startActivity(intent);
								}
							});
			} else {
					// With no agent, only client_id is sent, without current_agent or type.
					tv_angent.setVisibility(View.GONE);
					tv_arrangement_dev_emp
							.setText(R.string.text_arrangement_dev_emp);
					tv_arrangement_dev_emp
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											CustomerDetailActivity.this,
											SelectAgentActivity.class);
									intent.putExtra("client_id",
											client.getC_id());
									startActivity(intent);
								}
							});
				}
			}
		else if (mApp.getCurrentUser().getRoleid() == 5 || mApp.getCurrentUser().getRoleid() == 9 || 
				mApp.getCurrentUser().getRoleid() == 10) {
			//当客户状态在预约有效之前才能拒绝
			if (client.getC_status() < Status.STATUS_DATE_VALITE) {
				// Below STATUS_DATE_VALITE these roles can always refuse. They get date
				// confirmation only when the status equals STATUS_DATE and the visit time is
				// positive; otherwise they get date registration.
				showRefuse();
				//未预约登记
					if (client.getC_status() == Status.STATUS_DATE
							&& client.getC_visittime() > 0) {
						showDateConfirm();
					} else {
						showDateReg();
					}
			} 
			else if(client.getC_status() >=Status.STATUS_DATE_VALITE
					&& client.getC_status()<Status.STATUS_BUY_VALIDATE
					&& mApp.getCurrentUser().getRoleid()!=10) {
				// The range runs from STATUS_DATE_VALITE inclusive to STATUS_BUY_VALIDATE
				// exclusive. Role 10 in that range, and every role at STATUS_BUY_VALIDATE or
				// above, sees no action button.
				showDealConfirm();
			}
		}
		
		//清除以前的view
		containerLayout.removeAllViews();
		//创建adpater
		adapter = new OpListAdapter(this);
		//添加oplog
		adapter.addAll(client.getC_oplog());
		// Each log entry becomes a fresh view (null convertView, no recycling), stacked full
		// width. The container was emptied just above, so repeated reloads do not duplicate
		// entries.
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			containerLayout.addView(view, lp);
		}
	}

	@Override
	protected void clean() {

	}

	/**
	 * 根据id获取客户详情
	 * 
	 */
	class getCustomerDetailTask extends FYAsyncTask<Client> {

		public getCustomerDetailTask(Context context, int resId) {
			super(context, resId);
		}

		@Override
		protected void commonDealError() {
			// After the base error handling the screen closes. A failed reload therefore also
			// closes a screen that was already filled.
			super.commonDealError();
			//重答失败后,结束View
			CustomerDetailActivity.this.finish();
		}

		@Override
		public void onAfterDoInBackgroup(Client result) {
			// A null result is treated like an error: toast, then close.
			if (result != null) {
				client = result;
				fillView();
			} else {
				Toast.makeText(CustomerDetailActivity.this,
						R.string.msg_load_error, Toast.LENGTH_SHORT).show();
				CustomerDetailActivity.this.finish();
			}
		}

		@Override
		public Client onDoInBackgroup() throws NetworkUnavailableException,
				HtppApiException, HttpParseException {
			// The declared exceptions propagate to FYAsyncTask rather than being caught here.
			return ((FyApplication) mApplication).getApi()
					.getCustomerDetail(cId);
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the two registrations in preparedCreate.
		unregisterReceiver(GetCustomdetail_Receiver);
		unregisterReceiver(CloseCustomdetail_Receiver);
		super.onDestroy();
	}

	private BroadcastReceiver GetCustomdetail_Receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast starts its own task, showing the same loading message as the first
			// load.
			new getCustomerDetailTask(CustomerDetailActivity.this,
					R.string.text_loading).execute();
		}
	};
	private BroadcastReceiver CloseCustomdetail_Receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CustomerDetailActivity.this.finish();
		}
	};
	private void dateConfirm(){
		CustomDialogUtil.showCustomerDialog(this, getResources().getString(R.string.text_date_confirm), 
				getResources().getString(R.string.text_customer_date_confirm,client.getC_name()), 
				getResources().getString(R.string.dialog_button_ok),
				getResources().getString(R.string.dialog_button_cancel), 
				new ConfirmDialogListener() {
					
					@Override
					public void onPositive(DialogInterface dialog) {
						// Runs on the thread pool executor instead of the default execute() used
						// by the other tasks. Cancelling only dismisses the dialog.
						new DateConfirmTask(CustomerDetailActivity.this,R.string.text_loading)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					
					@Override
					public void onNegative(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
	}
	/**
	 * 预约确认
	 *
	 */
	class DateConfirmTask extends FYAsyncTask<CommonResultInfo>{
		
		public DateConfirmTask(Context context, int resId) {
			super(context, resId);
		}


		@Override
		 public void onAfterDoInBackgroup(CommonResultInfo result) {
			// The server message is shown whatever the result. A result of 1 is the only success
			// case.
			Toast.makeText(CustomerDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			if (result.getResult() == 1) {
				// The DETAIL action reloads this same screen. refresh_customer goes to receivers
				// registered elsewhere.
				Intent intent = new Intent("com.selnorio.action.refresh_customer_DETAIL");
				context.sendBroadcast(intent);
				Intent intentRefresh = new Intent("com.selnorio.action.refresh_customer");
				context.sendBroadcast(intentRefresh);	
			}
		 }		 

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			return ((FyApplication) mApplication).getApi().dateConfirm(client.getC_id());
		}

 
		 @Override
		protected void commonDealError() {
			// Any request error closes the detail screen, not just the dialog.
			super.commonDealError();
			CustomerDetailActivity.this.finish();
		}
	}
}
