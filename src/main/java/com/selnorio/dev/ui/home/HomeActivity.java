/*
 * Home screen that lets the user pick a project and a date range, then loads per-day customer
 * counts for that range and draws them as a line chart, with notice titles rotating above it.
 * initData builds the project list, sets both dates to today and calls refreshData, which starts
 * the notice task and onQueryChart; the date pickers, the project popup and the failure view all
 * re-enter that same path. GetChartTask stores its result in datas, generateInitialLineData builds
 * a single line at zero with axis labels and totals, and generateLineData animates that line to
 * one of three series. GetNoticeTask fills noticeInfos and textSwitchHandler cycles the titles;
 * onPause stops the cycle and onResume restarts it.
 */
package com.selnorio.dev.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.taldeno.core.activity.BaseMenuActivity;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.util.TimeUtil;
import cn.taldeno.core.util.ViewUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.model.ChartInfo;
import com.selnorio.dev.model.NoticeInfo;
import com.selnorio.dev.model.ProjectInfo;
import com.selnorio.dev.model.SelectItem;
import com.selnorio.dev.task.FYAsyncTask;
import com.selnorio.dev.ui.agent.AgentRankActivity;
import com.selnorio.dev.ui.view.CalendarActivity;
import com.selnorio.dev.ui.view.SelectPopWindow;
import com.selnorio.dev.ui.web.CommonWebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 首页
 * 
 */
public class HomeActivity extends BaseMenuActivity {
	/**
	 * Request codes passed to CalendarActivity, so onActivityResult knows which date field the
	 * returned date fills.
	 */
	public static final int REQ_CODE_START_DATE = 1;
	public static final int REQ_CODE_END_DATE = 2;
	/**
	 * Series types used both as the index into colors and to choose which ChartInfo count
	 * generateLineData plots.
	 */
	public static final int TYPE_VALIDATE_CUSTOMER = 0;
	public static final int TYPE_VISIT_CUSTOMER = 1;
	public static final int TYPE_DEAL_CUSTOMER = 2;
	private FyApplication mApp;

	private ColumnChartView chart;// 柱状图
	private LineChartView chart_line;// 曲线图
	private ColumnChartData data;
	private LineChartData lineData;

	private HeadNavigateView head_view;
	private TextView tv_start_date;// 开始时间
	private TextView tv_end_date;// 结束时间
	private SelectPopWindow popWindow;
	private SelectItem selectItem;
	private TextView tv_validate_customer_num;// 有效客户
	private TextView tv_arrival_customer_num;// 到访
	private TextView tv_deal_customer_num;// 成交
	private View noDataView;// 加载失败
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private List<SelectItem> selectList;
	private int validate_customer_num;// 有效客户
	private int arrival_customer_num;// 到访
	private int deal_customer_num;// 成交
	/**
	 * Largest single-day value across all three series, used as the top of the line chart's Y
	 * range so every series shares one scale.
	 */
	private int max;//折线最大值
	private TextSwitcher ts;//滚动公告
	private List<NoticeInfo> noticeInfos;
	/**
	 * Filled in initView in the same order as the TYPE constants, since generateLineData indexes
	 * it by type.
	 */
	int[] colors;

	/**
	 * Counts up on every switch and is never reset; the handler takes it modulo the list size to
	 * pick the notice.
	 */
	private int currentTextIdx = 0;	
	private long delayMillis = 3000;
	/**
	 * Notice whose title is currently shown, opened when the switcher is tapped.
	 */
	private NoticeInfo currentNotice;

	

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home);
		mApp = (FyApplication) mApplication;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled picker returns no OK result, so the old date stays and no query runs.
		if (resultCode == RESULT_OK) {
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

	/**
	 * 图标查询
	 */
	private void onQueryChart() {
		// The query is only sent after three checks run in order: start not after end, end not
		// after now, and a span of at most 90 days. A parse failure is printed and nothing else
		// happens. Because a parsed date is midnight of that day, today's date passes the 'not
		// after now' check.
		String startDate = tv_start_date.getText().toString();
		String endDate = tv_end_date.getText().toString();
		if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
			return;
		}
		try {
			Date sDate = sdf.parse(startDate);
			Date eDate = sdf.parse(endDate);

			if (sDate.after(eDate)) {
				showToast("截止时间不能早于开始时间");
			} else if (eDate.after(new Date())) {
				showToast("截止时间不能晚于今天");
			} else if (TimeUtil.getBetweenDays(sDate.getTime() / 1000, eDate.getTime() / 1000) > 90) {
				showToast("时间范围请在90天内");
			} else {
				new GetChartTask(HomeActivity.this, R.string.text_loading).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		
		colors = new int[]{getResources().getColor(R.color.validate_customer_color),getResources().getColor(R.color.arrival_customer_color),getResources().getColor(R.color.deal_customer_color)};
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		tv_validate_customer_num = (TextView) findViewById(R.id.tv_validate_customer_num);
		tv_arrival_customer_num = (TextView) findViewById(R.id.tv_arrival_customer_num);
		tv_deal_customer_num = (TextView) findViewById(R.id.tv_deal_customer_num);
		// Only role ids 7, 9, 4 and 3 get the right header button, which opens AgentRankActivity;
		// for all other roles it is hidden.
		int roleid = mApp.getCurrentUser().getRoleid();
		if (roleid == 7 || roleid == 9 || roleid == 4 || roleid == 3) {
			head_view.getBtn_right().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, AgentRankActivity.class);
					startActivity(intent);

				}
			});
		} else {
			head_view.getBtn_right().setVisibility(View.GONE);
		}
		findViewById(R.id.start_date_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HomeActivity.this, CalendarActivity.class);
				// The field's current text goes to the calendar under "date"; the picked date
				// comes back under the same key in onActivityResult.
				intent.putExtra("date", tv_start_date.getText().toString());
				startActivityForResult(intent, REQ_CODE_START_DATE);
			}
		});

		findViewById(R.id.end_date_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HomeActivity.this, CalendarActivity.class);
				intent.putExtra("date", tv_end_date.getText().toString());
				startActivityForResult(intent, REQ_CODE_END_DATE);
			}
		});

		findViewById(R.id.layout_validate_customer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				generateLineData(TYPE_VALIDATE_CUSTOMER);
			}
		});

		findViewById(R.id.layout_arrival_customer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				generateLineData(TYPE_VISIT_CUSTOMER);
			}
		});

		findViewById(R.id.layout_deal_customer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				generateLineData(TYPE_DEAL_CUSTOMER);
			}
		});

		// 曲线图
		chart_line = (LineChartView) findViewById(R.id.chart_line);
		chart_line.setZoomEnabled(false);
		chart_line.setScrollEnabled(true);
		// With automatic viewport calculation off, the maximum and current viewports set in
		// generateInitialLineData decide what is shown.
		chart_line.setViewportCalculationEnabled(false);
		
		//加载失败
		noDataView = findViewById(R.id.nodata_layout);
		((TextView) noDataView.findViewById(R.id.tv_nodata)).setText(R.string.text_chart_failure);
		// Tapping the failure view retries the query with the dates already in the fields.
		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onQueryChart();
			}
		});

		ts = (TextSwitcher) findViewById(R.id.ts);
		Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
		ts.setInAnimation(inAnim);
		ts.setOutAnimation(outAnim);
		// The factory creates the TextViews that the switcher alternates between, each limited to
		// one line and ellipsized at the end.
		ts.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView tv = new TextView(HomeActivity.this);
				tv.setTextAppearance(HomeActivity.this, R.style.font16_title_d);
				tv.setSingleLine(true);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				return tv;
			}
		});
		ts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A notice with a URL opens in the web page; otherwise it opens the detail screen
				// only if its id is positive. A tap before any notice is shown does nothing.
				if(currentNotice!=null){
					if(!TextUtils.isEmpty(currentNotice.getUrl())){
						Intent intent = new Intent(HomeActivity.this,CommonWebActivity.class);
						intent.putExtra(CommonWebActivity.INTENT_URL, currentNotice.getUrl());
						startActivity(intent);
					}else{
						if(currentNotice.getId()>0){
							Intent intent = new Intent(HomeActivity.this,NoticeDetailActivity.class);
							intent.putExtra("id", String.valueOf(currentNotice.getId()));
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the pending message stops the rotation while the screen is paused; onResume
		// restarts it at once if notices are loaded.
		textSwitchHandler.removeMessages(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(noticeInfos!=null&&noticeInfos.size()>0){
			textSwitchHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 生成柱状图表数据
	 * 
	 * @param i 颜色索引
	 */
	private void generateSubcolumnsData(int i) {
		int numSubcolumns = 1;
		int numColumns = 20;
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		int[] colors = { ChartUtils.COLOR_BLUE, ChartUtils.COLOR_GREEN, ChartUtils.COLOR_ORANGE };
		List<AxisValue> axisValues = new ArrayList<AxisValue>();

		for (int idx = 0; idx < numColumns; ++idx) {
			values = new ArrayList<SubcolumnValue>();
			for (int j = 0; j < numSubcolumns; ++j) {
				// Each bar starts at a random height in [5, 55) and animates toward another random
				// target in the same range.
				SubcolumnValue s = new SubcolumnValue((float) Math.random() * 50f + 5, colors[i]);
				s.setTarget((float) Math.random() * 50f + 5);
				values.add(s);
			}
			Column column = new Column(values);
			column.setHasLabels(true);
			column.setHasLabelsOnlyForSelected(false);
			columns.add(column);
			axisValues.add(new AxisValue(idx).setLabel(idx + "日"));
		}

		data = new ColumnChartData(columns);
		Axis axisX = new Axis(axisValues);
		Axis axisY = new Axis().setHasLines(true);
		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);
		chart.setColumnChartData(data);
		Viewport tempViewport = new Viewport(chart.getMaximumViewport());
		// The right edge comes from computeScreenX, so about that many columns fit on the screen
		// before scrolling.
		tempViewport.set(tempViewport.left, tempViewport.top, computeScreenX(), tempViewport.bottom);
		chart.setCurrentViewport(tempViewport);
		chart.startDataAnimation(2000);
	}

	/**
	 * x轴占比
	 */
	private float computeScreenX() {
		int wpix = mApp.getScreenWidth();
		// Screen width in dp divided by 50: a 360 dp wide screen gives 7.2.
		return ViewUtil.pix2dip(mApp.getMetrics(), wpix) / 50f;
	}

	/**
	 * 初始化生成曲线图数据
	 */
	private void generateInitialLineData() {
		// The totals and max are reset here because they are summed over datas on every successful
		// query.
		max = 0;
		validate_customer_num = 0;
		arrival_customer_num = 0;
		deal_customer_num = 0;
		int numColumns = datas.size();
		List<PointValue> values;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
			values = new ArrayList<PointValue>();
			for (int idx = 0; idx < numColumns; ++idx) {
				// Every point starts at y 0, so generateLineData animates the line up from zero.
				// Days with counts of 3/5/1 and 2/4/6 give a max of 6.
				values.add(new PointValue(idx, 0f));
				ChartInfo chartInfo = datas.get(idx);
				axisValues.add(new AxisValue(idx).setLabel(chartInfo.getYmd()));
				validate_customer_num += chartInfo.getValidnum();
				arrival_customer_num += chartInfo.getVisitnum();
				deal_customer_num += chartInfo.getTrannum();
				
				if(max<chartInfo.getTrannum()){
					max = chartInfo.getTrannum();
				}
				
				if(max<chartInfo.getValidnum()){
					max = chartInfo.getValidnum();
				}
				
				if(max<chartInfo.getVisitnum()){
					max = chartInfo.getVisitnum();
				}
			}

		tv_validate_customer_num.setText(validate_customer_num + "");
		tv_arrival_customer_num.setText(arrival_customer_num + "");
		tv_deal_customer_num.setText(deal_customer_num + "");
		Line line = new Line(values);
		line.setColor(colors[TYPE_VALIDATE_CUSTOMER]);
		line.setCubic(true);
		line.setHasLabels(true);
		line.setHasLabelsOnlyForSelected(false);
		line.setFilled(true);

		List<Line> lines = new ArrayList<Line>();
		lines.add(line);

		lineData = new LineChartData(lines);
		lineData.setAxisXBottom(new Axis(axisValues));
		lineData.setAxisYLeft(new Axis().setHasLines(true));
		chart_line.setLineChartData(lineData);
		
		// When all counts are zero, a max of 100 keeps the Y range from having zero height.
		if(max==0){
			max = 100;
		}
		// 自适应
		Viewport maxv = new Viewport(0, max, numColumns-1>6?numColumns-1:6, 0);
		chart_line.setMaximumViewport(maxv);
		Viewport v = new Viewport(0, max, 6, 0);
		chart_line.setCurrentViewport(v);
	}

	/**
	 * 生成曲线图数据
	 */
	private void generateLineData(int i) {
		// Before the first chart query has succeeded there is no line to switch.
		if (lineData == null) {
			return;
		}
		// Any running animation is stopped before new targets are set, so each point's target
		// starts from the value it currently shows.
		chart_line.cancelDataAnimation();
		// Only one line exists, and its point idx matches datas.get(idx).
		Line line = lineData.getLines().get(0);
		line.setColor(colors[i]);
		List<PointValue> values = line.getValues();
		for (int idx = 0; idx < values.size(); idx++) {
			PointValue value = values.get(idx);
			int yValue = 0;
			if (i == TYPE_VALIDATE_CUSTOMER) {
				yValue = datas.get(idx).getValidnum();
			} else if (i == TYPE_VISIT_CUSTOMER) {
				yValue = datas.get(idx).getVisitnum();
			} else if (i == TYPE_DEAL_CUSTOMER) {
				yValue = datas.get(idx).getTrannum();
			}
			// X stays the same and only Y moves to the chosen count; the 300 ms animation below
			// carries it there.
			value.setTarget(value.getX(), yValue);
		}
		chart_line.startDataAnimation(300);
	}

	@Override
	protected void initData() {
		// initSelectedList must run first because it creates selectList and popWindow, which are
		// used below.
		initSelectedList();
		TextView titleView = head_view.getTv_center();
		// The dropdown arrow and popup click are only added when the user has more than one
		// project.
		if(selectList.size()>1){
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white, 0);
			titleView.setCompoundDrawablePadding(ViewUtil.dip2pix(mApplication.getMetrics(), 5));
			titleView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(popWindow!=null){
						popWindow.show(head_view);
					}
				}
			});
		}
		// Both dates start as today, so the first query covers a single day.
		sDate = sdf.format(new Date());
		tv_start_date.setText(sDate);
		tv_end_date.setText(sDate);
		refreshData();

	}
	
	private void refreshData(){
		// Pending rotation messages are cleared first; otherwise the notice task's new message
		// would start a second chain and double the switching rate.
		textSwitchHandler.removeMessages(0);
		new GetNoticeTask(this).execute();
		onQueryChart();
	}
	private void initSelectedList(){
		
		// The first project is selected by default and set on the application. This needs the user
		// to have at least one project, since get(0) is called.
		selectList = new LinkedList<SelectItem>();
		for(ProjectInfo info:mApp.getCurrentUser().getProjectinfo()){
			selectList.add(new SelectItem(info.getPrject_id(), info.getPrject_name()));
		}
		selectItem = selectList.get(0);
		mApp.setProjectInfo(mApp.getCurrentUser().getProjectinfo().get(0));
		popWindow = new SelectPopWindow(this, selectCallback);
		popWindow.setData(selectList);
		head_view.getTv_center().setText(selectItem.getName());
	}
	
	
	private SelectPopWindow.SelectCallback selectCallback = new SelectPopWindow.SelectCallback() {
		
		@Override
		public void onSelected(SelectItem item) {
			// The picked item's key is matched against the user's project ids to set the
			// application's project, then notices and chart are reloaded.
			head_view.getTv_center().setText(item.getName());
			selectItem = item;
			for(ProjectInfo info:mApp.getCurrentUser().getProjectinfo()){
				if(info.getPrject_id().equals(selectItem.getKey())){
					mApp.setProjectInfo(info);
					break;
				}
			}
			refreshData();
		}
	};


	/**
	 * Result of the last successful chart query; generateLineData reads its counts by point index.
	 */
	List<ChartInfo> datas;
	String sDate;

	public class GetChartTask extends FYAsyncTask<List<ChartInfo>> {

		public GetChartTask(Context context, int failureTxtId) {
			super(context, failureTxtId);
		}

		@Override
		protected void commonDealError() {
			super.commonDealError();
			noDataView.setVisibility(View.VISIBLE);
			chart_line.setVisibility(View.GONE);
			tv_validate_customer_num.setText("0");
			tv_deal_customer_num.setText("0");
			tv_arrival_customer_num.setText("0");
		}

		@Override
		public void onAfterDoInBackgroup(List<ChartInfo> result) {
			// On success the line is rebuilt at zero and then animated to the valid-customer
			// series.
			noDataView.setVisibility(View.GONE);
			chart_line.setVisibility(View.VISIBLE);

			datas = result;
			generateInitialLineData();
			generateLineData(TYPE_VALIDATE_CUSTOMER);
		}

		@Override
		public List<ChartInfo> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
			// The request uses the dates shown in the two fields when the task runs.
			List<ChartInfo> infos = mApp.getApi().getChartInfo(tv_start_date.getText().toString(), tv_end_date.getText().toString());
			return infos;
		}

	}
	
	public class GetNoticeTask extends CommonAsyncTask<List<NoticeInfo>> {

		public GetNoticeTask(Context context) {
			super(context);
		}

		@Override
		public void onAfterDoInBackgroup(List<NoticeInfo> result) {
			noticeInfos = result;
			// The handler only starts when the list is non-empty, because it divides by its size.
			if(noticeInfos!=null&&noticeInfos.size()>0){
				textSwitchHandler.sendEmptyMessage(0);
			}
		}

		@Override
		public List<NoticeInfo> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
			List<NoticeInfo> infos = mApp.getApi().getNotice();
			return infos;
		}

	}
	
	private Handler textSwitchHandler = new Handler(){
		public void handleMessage(Message msg) {
			// With three notices the titles cycle as index 0, 1, 2, 0 and so on. A single notice
			// is shown once and the handler does not post itself again; with more than one, it
			// reposts itself every delayMillis.
			final int index = currentTextIdx%noticeInfos.size();
			currentNotice = noticeInfos.get(index);
			ts.setText(currentNotice.getTitle());
			currentTextIdx++;
			
			if(noticeInfos.size()>1){
				textSwitchHandler.sendEmptyMessageDelayed(0, delayMillis);
			}
		}
	};
	

}
