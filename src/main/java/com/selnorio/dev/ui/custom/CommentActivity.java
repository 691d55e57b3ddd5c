/*
 * Collects an evaluation of one client: a grade picked from three radio buttons and required free
 * text. Each radio listener writes its grade string only when its button becomes checked, and the
 * add button refuses empty text before starting AddDailyTask. The task sends the client id, grade
 * and text through the application's API and shows the returned message. On result code 1 it
 * broadcasts the client-detail refresh action and closes.
 */
package com.selnorio.dev.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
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

/**
 * 评价客户页面
 * 
 */
public class CommentActivity extends BaseCommonActivity {
	public static final String INTENT_CUSTOMER = "customer";

	public static final String INTENT_DATA  ="data";
	
	private HeadNavigateView head_view;
	private EditText et_content;

	private Button bt_add;

	private Client customer;
	/**
	 * Grade sent with the comment: "1" for rb_good, "0" for rb_middle, "-1" for rb_bad; the
	 * default "0" matches the middle choice before any tap.
	 */
	private String grade = "0";

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comment);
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
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected, so text of only spaces passes.
				// et_content is assigned further down, which works because it is read only when
				// the button is clicked, after initView has finished.
				if(et_content.getText().toString().equals("")){
					Toast.makeText(CommentActivity.this, "请填写评价内容", Toast.LENGTH_SHORT).show();
				}else{
					new AddDailyTask(CommentActivity.this, R.string.text_loading_save).execute();
				}
			}
		});

		et_content = (EditText)findViewById(R.id.et_content);		
	
		
		RadioButton rb_good=(RadioButton)findViewById(R.id.rb_good);
		rb_good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ignoring the unchecked callback keeps a button that is being unchecked from
				// overwriting the grade set by the newly checked one.
				if(isChecked){
					grade="1";
				}
			}
		});
		RadioButton rb_middle=(RadioButton)findViewById(R.id.rb_middle);
		rb_middle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					grade="0";
				}
			}
		});
		RadioButton rb_bad=(RadioButton)findViewById(R.id.rb_bad);
		rb_bad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					grade="-1";
				}
			}
		});
	}

	@Override
	protected void initData() {
		// The Client extra must be present, because AddDailyTask reads its id with no null check.
		customer = (Client) getIntent().getSerializableExtra(INTENT_CUSTOMER);

	}

	class AddDailyTask extends FYAsyncTask<CommonResultInfo> {
		public AddDailyTask(Context context, int resId) {
			super(context, resId);
		}

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// Returns whatever the API returns; onAfterDoInBackgroup treats a null result as a
			// submit failure.
			return ((FyApplication) mApplication).getApi().comment(
					customer.getC_id(),grade,et_content.getText().toString());
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			if (result != null) {
				int res = result.getResult();
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
				// Unlike the claim page, success here broadcasts only the detail refresh, so the
				// client list is not told to reload.
				if (res == 1) {
					// 发出刷新客户详情的通知
					Intent intent=new Intent("com.selnorio.action.refresh_customer_DETAIL");
					context.sendBroadcast(intent);
					CommentActivity.this.finish();
				}
			} else {
				Toast.makeText(context, R.string.text_submit_failure,
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
