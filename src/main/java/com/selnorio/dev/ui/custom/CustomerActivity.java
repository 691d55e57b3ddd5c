/*
 * Lists clients in a pull-to-refresh list that either reloads or fetches the next page, filtered
 * by a trimmed keyword and by a status picked from a title pop-up. Every load goes through
 * GetCustomerTask, which reads the shared keyWord, selectItem and refreshInfo fields, so search()
 * and the pop-up callback update those fields before calling refreshData(). A filtered search
 * raises the page size so one request asks for all matches. An empty adapter shows a no-data view
 * whose text depends on whether a filter is active. A broadcast receiver registered in
 * preparedCreate reloads the list when another page sends the refresh action.
 */
package com.selnorio.dev.ui.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseMenuActivity;
import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.BaseListAsyncTask;
import cn.taldeno.core.util.RefreshInfo;
import cn.taldeno.core.util.ViewUtil;
import cn.taldeno.core.view.HeadNavigateView;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshBase;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.constant.Status;
import com.selnorio.dev.model.Client;
import com.selnorio.dev.model.SelectItem;
import com.selnorio.dev.ui.custom.adapter.CustomerAdapter;
import com.selnorio.dev.ui.view.SelectPopWindow;

import java.util.LinkedList;
import java.util.List;

/**
 * 客户管理列表页
 * 
 */
public class CustomerActivity extends BaseMenuActivity implements
		View.OnClickListener {

	private HeadNavigateView head_view;
	private PullToRefreshListView clientList;
	private View nodata_layout;

	private Context context;

	private EditText searchEditText;
	private ImageView clearView;
	private Button searchButton;
	
	private TextView nodataTexView;

	/**
	 * Trimmed search text last set by search(); it is null until the first search and is passed as
	 * is to getCustomerList.
	 */
	private String keyWord;
	private CustomerAdapter adapter;

	private FyApplication mApp;
	/**
	 * Paging state shared with every GetCustomerTask: refreshData sets refresh to true and
	 * getMoreData sets it to false, and avgpage is the page size sent with each request.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();

	private SelectPopWindow popWindow;
	/**
	 * Current status filter, where an empty key means all statuses; set in initSelectedList and
	 * replaced from the pop-up.
	 */
	private SelectItem selectItem;
	private List<SelectItem> selectList;
	
	/**
	 * Reloads the list on the list-refresh action, which the claim page sends after a successful
	 * claim.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshData();
		}
	};

	/**
	 * 选择菜单点击回掉接口
	 */
	private SelectPopWindow.SelectCallback selectCallback = new SelectPopWindow.SelectCallback() {
		@Override
		public void onSelected(SelectItem item) {
			// Shows the chosen filter as the title and reruns search, so the current keyword and
			// page size are applied together with the new status.
			head_view.getTv_center().setText(item.getName());
			selectItem = item;
			search();
		}
	};

	/**
	 * 刷新列表回调接口
	 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onHeaderRefresh() {
			refreshData();
		}

		@Override
		public void onFooterRefresh() {
			getMoreData();
		}
	};

	/**
	 * 列表项点击监听器
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(context, CustomerDetailActivity.class);
			intent.putExtra("client_id",
					adapter.getItem(position).getC_id());
			startActivity(intent);
		}
	};

	/**
	 * 搜索框内容发生变化监听器
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Emptying the box hides both buttons and searches at once, so the unfiltered list
			// comes back; typing only reveals the buttons and waits for the search button or
			// Enter.
			if (TextUtils.isEmpty(searchEditText.getText().toString())) {
				clearView.setVisibility(View.GONE);
				searchButton.setVisibility(View.GONE);
				search();
			} else {
				clearView.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * 搜索框输入事件
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId,
				KeyEvent event) {
			// The event is null when the call comes from an IME action, so it is checked before
			// reading the key code; returning true consumes the action.
			if (actionId == EditorInfo.IME_ACTION_SEND
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				search();
				return true;
			}
			return false;
		}
	};

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer);
		context = this;
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(receiver, new IntentFilter("com.selnorio.action.refresh_customer"));
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		TextView titleView = head_view.getTv_center();
		// The down arrow on the right of the title marks it as the trigger for the status pop-up;
		// the 5 dip gap is converted to pixels with the app metrics.
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ic_arrow_down_white, 0);
		titleView.setCompoundDrawablePadding(ViewUtil.dip2pix(
				mApplication.getMetrics(), 5.0F));
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// popWindow is created in initData, so a tap before that does nothing.
				if (popWindow != null) {
					popWindow.show(head_view);
				}
			}
		});

		clientList = (PullToRefreshListView) findViewById(R.id.client_list);
		nodata_layout = findViewById(R.id.nodata_layout);
		nodataTexView=(TextView)nodata_layout.findViewById(R.id.tv_nodata);
		
		adapter = new CustomerAdapter(context);
		clientList.setAdapter(adapter);
		clientList.setOnRefreshListener(refreshListener);
		clientList.setOnItemClickListener(itemClickListener);

		searchEditText = (EditText) findViewById(R.id.search_input);
		clearView = (ImageView) findViewById(R.id.clear);
		searchButton = (Button) findViewById(R.id.search);

		clearView.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		searchEditText.addTextChangedListener(textWatcher);
		searchEditText.setOnEditorActionListener(editorActionListener);
	}

	@Override
	protected void initData() {
		// Must run before refreshData, because GetCustomerTask reads selectItem.getKey() and would
		// fail while selectItem is still null.
		initSelectedList();
		mApp = (FyApplication) mApplication;
		refreshInfo.setAvgpage(20);
		refreshData();
	}

	private void refreshData() {
		refreshInfo.refresh = true;
		new GetCustomerTask(context, clientList, refreshInfo, adapter)
				.execute();
	}

	private void getMoreData() {
		refreshInfo.refresh = false;
		new GetCustomerTask(context, clientList, refreshInfo, adapter)
				.execute();
	}

	@Override
	protected void clean() {
		if (adapter != null) {
			adapter.clear();
		}
	}

	private void initSelectedList() {
		// Index 0 has an empty key meaning all statuses, which search and showNodataView test with
		// TextUtils.isEmpty; the other four keys are status constants turned into strings with +""
		// and labelled by Status.getStatusDesc.
		selectList = new LinkedList<SelectItem>();
		// 所有
		selectList.add(0, new SelectItem("", "所有"));

		selectList.add(
				1,
				new SelectItem(Status.STATUS_DATE+"", Status
						.getStatusDesc(Status.STATUS_DATE)));

		selectList.add(
				2,
				new SelectItem(Status.STATUS_DATE_REG+"", Status
						.getStatusDesc(Status.STATUS_DATE_REG)));
		selectList.add(
				3,
				new SelectItem(Status.STATUS_DATE_VALITE+"", Status
						.getStatusDesc(Status.STATUS_DATE_VALITE)));
		selectList.add(
				4,
				new SelectItem(Status.STATUS_BUY_VALIDATE+"", Status
						.getStatusDesc(Status.STATUS_BUY_VALIDATE)));
		// Starts on the all-statuses entry so the first load is unfiltered.
		selectItem = selectList.get(0);
		popWindow = new SelectPopWindow(this, selectCallback);
		popWindow.setData(selectList);
	}

	class GetCustomerTask extends BaseListAsyncTask<Client> {
		public GetCustomerTask(Context context, PullToRefreshListView listView,
				RefreshInfo listRefresh, BaseListAdapter adapter) {
			super(context, listView, listRefresh, adapter);
		}

		@Override
		public List<Client> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// Sends the shared filter and paging fields; with a filter active avgpage is
			// Integer.MAX_VALUE, so one request asks for every match.
			return ((FyApplication) mApplication).getApi().getCustomerList(keyWord,
					selectItem.getKey(), refreshInfo.page,
					refreshInfo.getAvgpage());
		}

		@Override
		protected void onAfterRefresh(List<Client> v) {
			super.onAfterRefresh(v);
			// An empty next page leaves the loaded rows, so the adapter decides, not the page.
			if (adapter.getCount() == 0) {
				nodata_layout.setVisibility(View.VISIBLE);
				showNodataView();
			} else {
				nodata_layout.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onNetworkUnavailable() {
			super.onNetworkUnavailable();
			// After a failed load, rows already shown stay visible; the no-data view appears only
			// when the adapter is empty.
			if (adapter.getCount() > 0) {
				nodata_layout.setVisibility(View.GONE);
			} else {
				nodata_layout.setVisibility(View.VISIBLE);
				showNodataView();
			}
		}

		@Override
		protected void onHttpRequestError() {
			super.onHttpRequestError();
			if (adapter.getCount() > 0) {
				nodata_layout.setVisibility(View.GONE);
			} else {
				nodata_layout.setVisibility(View.VISIBLE);
				showNodataView();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			search();
			break;
		case R.id.clear:
			searchEditText.setText("");
			search();
			break;
		default:
			break;
		}
	}

	/**
	 * 列表搜索方法
	 */
	private void search() {
		// 如果是全部，并且keyword为空则显示所有的客户，
		// 否则显示搜索结果（不分页）
		keyWord = searchEditText.getText().toString().trim();
		// Example: keyword "" with the all entry keeps 20 rows per page, while keyword "li" or any
		// status entry sets Integer.MAX_VALUE.
		if (TextUtils.isEmpty(keyWord) && TextUtils.isEmpty(selectItem.getKey())) {
			refreshInfo.setAvgpage(20);
		} else {
			refreshInfo.setAvgpage(Integer.MAX_VALUE);
		}
		// refreshData sets refresh to true, the same reload a header pull uses, rather than
		// fetching a next page.
		refreshData();
		hideKeyboard();
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search box's window token; flag 0 asks for no special hide behaviour.
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}
	
	private void showNodataView(){
		// Same test as search(): with no keyword and the all entry it says there are no clients,
		// otherwise that the search found none.
		if (TextUtils.isEmpty(keyWord) && TextUtils.isEmpty(selectItem.getKey())) {
			nodataTexView.setText(R.string.text_no_customer);
		}else{
			nodataTexView.setText(R.string.text_no_search_customer);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in preparedCreate; leaving the receiver registered would
		// leak the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
