package cn.taldeno.core.task;

import android.content.Context;

import java.util.List;

import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.util.RefreshInfo;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;

/**
 * Loads one page of a list into the adapter: refreshInfo.refresh true asks for page 1 and
 * replaces the rows, false asks for the next page and appends it. The list's refresh state ends
 * either way; a next page that fails or comes back empty is asked for again next time.
 */
public abstract class BaseListAsyncTask<T> extends CommonAsyncTask<List<T>> {

	protected PullToRefreshListView listView;
	protected RefreshInfo refreshInfo;
	protected BaseListAdapter<T> adapter;
	/** refreshInfo.refresh as it was when this task started. */
	private boolean refresh;

	public BaseListAsyncTask(Context context, PullToRefreshListView listView,
			RefreshInfo refreshInfo, BaseListAdapter<T> adapter) {
		super(context);
		this.listView = listView;
		this.refreshInfo = refreshInfo;
		this.adapter = adapter;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		refresh = refreshInfo.refresh;
		refreshInfo.page = refresh ? 1 : refreshInfo.page + 1;
	}

	@Override
	public void onAfterDoInBackgroup(List<T> result) {
		onAfterRefresh(result);
	}

	/** Puts the page into the adapter and ends the list's refresh state. */
	protected void onAfterRefresh(List<T> v) {
		if (refresh) {
			adapter.clear();
		} else if (v == null || v.isEmpty()) {
			refreshInfo.page--;
		}
		adapter.addAll(v);
		endRefresh();
	}

	@Override
	protected void commonDealError() {
		super.commonDealError();
		if (!refresh) {
			refreshInfo.page--;
		}
		endRefresh();
	}

	private void endRefresh() {
		if (refresh) {
			listView.onHeaderRefreshComplete();
		} else {
			listView.onFooterRefreshComplete();
		}
	}
}
