/*
 * Shows a pull-to-refresh list of news. The first load and a header pull reload the list, while a
 * footer pull asks for more. Each of these runs GetNewListTask with the shared refreshInfo, whose
 * refresh flag marks which case it is. Tapping a row opens NewsDetailActivity with that row's id.
 */
package com.selnorio.dev.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.taldeno.core.activity.BaseMenuActivity;
import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.BaseListAsyncTask;
import cn.taldeno.core.util.RefreshInfo;
import cn.taldeno.core.view.HeadNavigateView;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshBase;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.model.News;
import com.selnorio.dev.ui.news.adapter.NewsAdapter;

import java.util.List;

public class NewsActvity extends BaseMenuActivity {
	private HeadNavigateView head_view;
	private PullToRefreshListView listView;
	private NewsAdapter adapter;
	private FyApplication mApp;
	
	/**
	 * A single RefreshInfo is shared by every load; each task gets this same object and reads its
	 * page and refresh fields.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news);
		mApp = (FyApplication) mApplication;
    }
	
	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);

		listView = (PullToRefreshListView) findViewById(R.id.list);
		
		adapter = new NewsAdapter(this);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewsActvity.this, NewsDetailActivity.class);
				// The row's id goes under NewsDetailActivity.INTENT_ID, the key that screen reads
				// in initData.
				intent.putExtra(NewsDetailActivity.INTENT_ID, adapter.getItem(position).getId());
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				refreshData();
			}

			@Override
			public void onFooterRefresh() {
				getMoreData();
			}
		});
	}

	@Override
	protected void initData() {
		refreshData();
	}

	private void refreshData() {
		// The flag is set before the task is created, because the task receives this same
		// RefreshInfo object.
		refreshInfo.refresh = true;
		new GetNewListTask(this, listView, refreshInfo, adapter).execute();
	}

	private void getMoreData() {
		refreshInfo.refresh = false;
		new GetNewListTask(this, listView, refreshInfo, adapter).execute();
	}

	class GetNewListTask extends BaseListAsyncTask<News> {

		public GetNewListTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh, BaseListAdapter adapter) {
			super(context, listView, listRefresh, adapter);
		}

		@Override
		public List<News> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
			// The page number and page size are read from refreshInfo when the background call
			// runs.
			return mApp.getApi().getNewsList(refreshInfo.page, refreshInfo.getAvgpage());
		}
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	// Redraws the rows every time the screen comes back, so they reflect any state that
    	// changed while another screen was in front.
    	adapter.notifyDataSetChanged();
    }
}
