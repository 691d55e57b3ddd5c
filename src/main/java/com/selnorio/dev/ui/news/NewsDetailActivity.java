/*
 * Shows one news article fetched by id. initData computes an image width and starts GetNewsTask,
 * whose background call stores the article in the news field and returns it. A non-null result
 * fills the title, date and source, records the id as read, loads the HTML body into the WebView,
 * and sets up sharing on the header's right button. A null result or an error shows a message and
 * closes the screen. Link and touch handling in the WebView follow the same rules as
 * NoticeDetailActivity.
 */
package com.selnorio.dev.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.model.News;
import com.selnorio.dev.task.FYAsyncTask;
import com.selnorio.dev.ui.util.ShareOperation;

public class NewsDetailActivity extends BaseCommonActivity {

	/**
	 * Extra key for the article id; the news list sets it from the tapped row.
	 */
	public static final String INTENT_ID = "id";

	HeadNavigateView headView;
	String id;
	private TextView news_title,news_date,news_source;
	private WebView webView;
	/**
	 * Image width sent with the detail request; computed in initData before the task starts.
	 */
	private int imgWidth;

	@Override

	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news_detail);
	}

	@Override

	protected void initView() {
		headView = (HeadNavigateView) findViewById(R.id.head_view);

		headView.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		news_title = (TextView) findViewById(R.id.news_title);
		news_date = (TextView) findViewById(R.id.news_date);
		news_source = (TextView) findViewById(R.id.news_source);

		initWebView();
	}

	private void initWebView() {

		webView = (WebView) findViewById(R.id.webview);
		webView.setBackgroundColor(0); // 背景透明
    	webView.getSettings().setDefaultTextEncodingName("UTF-8");
		//支持js
    	webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 点击连接控件 在当前webview中转 不打开新的webview
				// 获取点击图片的URL
				WebView.HitTestResult result = view.getHitTestResult();
				//如果是图片类型或者是带有图片链接的类型则不跳转
	            if (null != result && (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
	                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE ||
	                result.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE)) {
	            } else {
	        		view.loadUrl(url);
	            }
        		// Returning true in both branches keeps navigation in this WebView: plain links
        		// load here, and image or image-link taps load nothing.
        		return true;
			}
		});


		webView.setOnTouchListener(new View.OnTouchListener() {
			// Time and raw screen position of the last ACTION_DOWN, kept for the following
			// ACTION_UP.
			long downTime, upTime;
			float downX = 0, downY = 0;

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {

					downTime = System.currentTimeMillis();

					downX = ((int) event.getRawX());

					downY = ((int) event.getRawY());

					break;
				}

				case MotionEvent.ACTION_UP: {
					upTime = System.currentTimeMillis();
					WebView.HitTestResult result = ((WebView) v).getHitTestResult();
					// Only a release within 500 ms of the press goes on to the image check; for
					// example, 1000 to 1450 gives 450, which passes.
					if ((upTime - downTime < 500)) {

						if ((downX - event.getX() < 5) && (downY - event.getY() < 5)) {

							result = ((WebView) v).getHitTestResult();

							// 如果是图片
							if (null != result && ((result.getType() == WebView.HitTestResult.IMAGE_TYPE) || (result.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE) || (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE))) {

								result.getExtra().toString();
							}
						}
					}
					break;

				}
				}
				// Returning false lets the WebView keep handling scrolls and clicks.
				return false;
			}
		});

	}

	@Override

	protected void initData() {
		int width = mApplication.getScreenWidth();
		// Example: a 1080 px width gives 1080 - 216 = 864; with density 3 that becomes 288.
		imgWidth = (int) ((width - width / 5) / mApplication.getDensity());

		id = getIntent().getStringExtra(INTENT_ID);
		new GetNewsTask(this, R.string.loading).execute();
	}

	/**
	 * Holds the article from the most recent background call; showContent works from its own
	 * parameter.
	 */
	private News news;
	/**
	 * 显示内容
	 */

	private void showContent(News news) {
		news_title.setText(news.getTitle());
		news_date.setText(news.getAddtime());

		// String concatenation turns a null source into the text "null" after the label.
		news_source.setText("来源:"+news.getSource());

		((FyApplication) mApplication).saveNewsReadRecord(id);

		if(!TextUtils.isEmpty(news.getContent())){
			webView.loadDataWithBaseURL(null, news.getContent(),"text/html" , "UTF-8",null);
		}

		// 分享新闻链接
		ShareOperation.shareMessage(this, findViewById(android.R.id.content), "房产资讯", news.getTitle(), news.getPic(), "http://www.estate-app.example/index.php?m=touch&c=share&a=news&id="+news.getId(), headView.getBtn_right(), mApplication);
	}

	class GetNewsTask extends FYAsyncTask<News> {

		public GetNewsTask(Context context, int resid) {
			super(context, resid);
		}

		@Override
		protected void commonDealError() {
			// The task has toasted the failure; the screen closes as for a null result.
			super.commonDealError();
			finish();
		}

		@Override
		public void onAfterDoInBackgroup(News result) {
			// A null result is treated like a failure: net_error is shown and the screen closes.
			if (result == null) {
				showToast(R.string.net_error);
				finish();
			} else {
				showContent(result);
			}
		}

		@Override
		public News onDoInBackgroup() throws HtppApiException, NetworkUnavailableException, HttpParseException {
			// The article is both kept in the field and returned to onAfterDoInBackgroup.
			news = ((FyApplication) mApplication).getApi().getNewsDetail(id, imgWidth);
			return news;
		}
	}

}
