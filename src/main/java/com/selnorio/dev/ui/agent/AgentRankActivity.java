/*
 * Shows an agent ranking list for a date range and a chosen ranking type, fetched through the
 * application's API into a pull-to-refresh list. The two date TextViews are the only store of the
 * range: calendar results write into them, and both onQueryChart and the background task read them
 * back. Every fetch goes through onQueryChart, which validates the range before starting a
 * GetAgentRankTask; refreshData first sets refreshInfo.refresh. An empty result shows a no-data
 * layout that retries the query when tapped.
 */
package com.selnorio.dev.ui.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.BaseListAsyncTask;
import cn.taldeno.core.util.RefreshInfo;
import cn.taldeno.core.util.TimeUtil;
import cn.taldeno.core.view.HeadNavigateView;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshBase;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.model.AgentCountInfo;
import com.selnorio.dev.model.SelectItem;
import com.selnorio.dev.ui.agent.adapter.AgentRankAdapter;
import com.selnorio.dev.ui.view.CalendarActivity;
import com.selnorio.dev.ui.view.SelectPopWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class AgentRankActivity extends BaseCommonActivity {
	private HeadNavigateView head_view;
	private PullToRefreshListView listview;
	private RefreshInfo refreshInfo = new RefreshInfo();
	private AgentRankAdapter adapter;
	/**
	 * Request codes sent to CalendarActivity and matched in onActivityResult to decide which date
	 * field receives the picked date.
	 */
	public static final int REQ_CODE_START_DATE = 1;
	public static final int REQ_CODE_END_DATE = 2;
	private View nodata_layout;
	private TextView nodataTexView;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private TextView tv_start_date;// 开始时间
	private TextView tv_end_date;// 结束时间
	String sDate;// 当前时间
	private SelectPopWindow popWindow;
	private List<SelectItem> selectList;
	private SelectItem selectItem;// 选择的
	//排序类型 报备量
	public static final int ORDER_BB= 0;
	//排序类型 到访量
	public static final int ORDER_DF= 1;
	//排序类型 成交量
	public static final int ORDER_CJ= 2;
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_agent_rank);
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AgentRankActivity.this.finish();
			}
		});
		
		// The popup is created in initSelectedList; the null check keeps an earlier tap from
		// failing.
		head_view.getBtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (popWindow != null) {
					popWindow.show(head_view);
				}
			}
		});
		
		listview = (PullToRefreshListView) findViewById(R.id.list);
		adapter = new AgentRankAdapter(this);
		listview.setAdapter(adapter);
		nodata_layout = findViewById(R.id.nodata_layout);
		nodataTexView = (TextView) nodata_layout.findViewById(R.id.tv_nodata);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		findViewById(R.id.start_date_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AgentRankActivity.this,
								CalendarActivity.class);
						// The calendar receives the shown date under the "date" key, and
						// onActivityResult reads the pick back under the same key.
						intent.putExtra("date", tv_start_date.getText()
								.toString());
						startActivityForResult(intent, REQ_CODE_START_DATE);
					}
				});
		findViewById(R.id.end_date_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AgentRankActivity.this,
								CalendarActivity.class);
						intent.putExtra("date", tv_end_date.getText()
								.toString());
						startActivityForResult(intent, REQ_CODE_END_DATE);
					}
				});
		
		nodata_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onQueryChart();
			}
		});
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				refreshData();
			}
			@Override
			public void onFooterRefresh() {
			}
		});
	}

	@Override
	protected void initData() {
		// initSelectedList must run before refreshData, since the task reads selectItem, which
		// would otherwise still be null; the avgpage value set next is later passed with the page
		// number to getAgentChartInfo.
		initSelectedList();
		// 初始化分页信息
		refreshInfo.setAvgpage(Integer.MAX_VALUE);
		// 初始化时间
		sDate = sdf.format(new Date());
		// Both ends start at today, so the first query covers a single day and passes every range
		// check.
		tv_start_date.setText(sDate);
		tv_end_date.setText(sDate);
		refreshData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A cancelled pick leaves both fields unchanged, and an unknown request code is ignored.
		if (RESULT_OK == resultCode) {

			String date = intent.getStringExtra("date");
			if (requestCode == REQ_CODE_START_DATE) {
				tv_start_date.setText(date);
				onQueryChart();
			} else if (requestCode == REQ_CODE_END_DATE) {
				tv_end_date.setText(date);
				onQueryChart();
			}
		}
	}

	private void onQueryChart(){
		String startDate = tv_start_date.getText().toString();
		String endDate = tv_end_date.getText().toString();

		// Checks run in order: start after end, end after now, then more than 90 days apart; the
		// first that fails shows its toast and nothing is fetched.
		if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate))
			return;
		try {
			// These locals shadow the sDate field. Text not matching yyyy-MM-dd throws
			// ParseException, caught below, so no query runs.
			Date sDate = sdf.parse(startDate);
			Date eDate = sdf.parse(endDate);
			if (sDate.after(eDate)) {
				showToast("截止时间不能早于开始时间");
			} else if (eDate.after(new Date())) {
				showToast("截止时间不能晚于今天");
			} else if (TimeUtil.getBetweenDays(sDate.getTime() / 1000,
					eDate.getTime() / 1000) > 90) {
				showToast("时间范围请在90天内");
			} else {
				new GetAgentRankTask(this, listview, refreshInfo, adapter)
						.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initSelectedList() {
		selectList = new LinkedList<SelectItem>();
		// Keys "0", "1" and "2" match ORDER_BB, ORDER_DF and ORDER_CJ and are sent to the API as
		// the ranking type; the first is selected by default.
		selectList.add(0, new SelectItem("0", "报备量"));
		selectList.add(1, new SelectItem("1", "到访量"));
		selectList.add(2, new SelectItem("2", "成交量"));
		selectItem = selectList.get(0);
		popWindow = new SelectPopWindow(this, new SelectPopWindow.SelectCallback() {
			@Override
			public void onSelected(SelectItem item) {
				selectItem = item;
				refreshData();
			}
		});
		popWindow.setData(selectList);
	}
	
	private void refreshData() {
		refreshInfo.refresh = true;
		onQueryChart();
	}
	
	class GetAgentRankTask extends BaseListAsyncTask<AgentCountInfo> {
		public GetAgentRankTask(Context context, PullToRefreshListView listView,
				RefreshInfo listRefresh, BaseListAdapter adapter) {
			super(context, listView, listRefresh, adapter);
		}

		@Override
		public List<AgentCountInfo> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// Every argument is read from screen state when the task runs: both date texts, the
			// selected key and the paging fields of refreshInfo.
			return ((FyApplication) mApplication).getApi().getAgentChartInfo(
					tv_start_date.getText().toString(), tv_end_date.getText()
							.toString(), selectItem.getKey(),
					refreshInfo.page, refreshInfo.getAvgpage());
		}

		@Override
		protected void onAfterRefresh(List<AgentCountInfo> v) {
			// The base class updates the list first; then a null or empty result shows the no-data
			// layout with its message, and any rows hide it.
			super.onAfterRefresh(v);
			if(v == null || v.isEmpty()){
				nodata_layout.setVisibility(View.VISIBLE);
				nodataTexView.setText("暂无数据");
			}else{
				nodata_layout.setVisibility(View.GONE);
			}
		}
	}
}
