/*
 * Displays a single notice fetched by id. initData reads the id from the launching intent, works
 * out an image width from the screen, and starts GetNewsTask, which loads the notice. A non-null
 * result fills the title, the date and a WebView with the notice's HTML. A null result or an error
 * shows a message and closes the screen. showContent writes to the views bound in initView, so
 * they must be bound before the task delivers its result.
 */
package com.selnorio.dev.ui.home;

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
import com.selnorio.dev.model.NoticeInfo;
import com.selnorio.dev.task.FYAsyncTask;

public class NoticeDetailActivity extends BaseCommonActivity {
	
	/**
	 * Intent extra key under which the notice id is passed, read back as a String.
	 */
	public static final String INTENT_ID = "id";
	
	String id;
	private TextView news_title,news_date;
	private WebView webView;
	/**
	 * Image width sent with the detail request; computed in initData before the task starts.
	 */
	private int imgWidth;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notice_detail);
	}

	@Override
	protected void initView() {
		HeadNavigateView headView = (HeadNavigateView) findViewById(R.id.head_view);
		
		headView.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		news_title = (TextView) findViewById(R.id.news_title);
		news_date = (TextView) findViewById(R.id.news_date);
		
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
        		// Returning true in both branches keeps every navigation inside this WebView:
        		// plain links are loaded here by loadUrl, and taps on images or image links load
        		// nothing.
        		return true;
			}
		});
    	
		
		webView.setOnTouchListener(new View.OnTouchListener() {
			// Per-listener state for the last ACTION_DOWN: its time and raw screen position, which
			// the following ACTION_UP reads.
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
					// Only a release less than 500 ms after the press goes on to the image check;
					// for example, down at 1000 and up at 1400 gives 400, which passes.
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
				// Returning false leaves the event unconsumed, so the WebView still scrolls and
				// handles clicks itself.
				return false;
			}
		});
	}	

	@Override
	protected void initData() {
		int width = mApplication.getScreenWidth();
		// Example: a 720 px width gives 720 - 720/5 = 576; with density 2 that becomes 288. The
		// integer division width/5 runs before the subtraction.
		imgWidth = (int) ((width - width / 5) / mApplication.getDensity());
		
		// If the extra is missing, id is null and is passed on to the request as is.
		id = getIntent().getStringExtra(INTENT_ID);
		new GetNewsTask(this, R.string.loading).execute();
	}
	
	/**
	 * 显示内容
	 */
	private void showContent(NoticeInfo noticeInfo) {
		news_title.setText(noticeInfo.getTitle());
		news_date.setText(noticeInfo.getAddtime());
		
		// Null or empty content leaves the WebView blank, while the title and date are still
		// shown.
		if(!TextUtils.isEmpty(noticeInfo.getContent())){
			// With a null base URL, relative links in the HTML have no page to resolve against;
			// the UTF-8 encoding matches the default set in initWebView.
			webView.loadDataWithBaseURL(null, noticeInfo.getContent(),"text/html" , "UTF-8",null);
		}
	}

	/**
	 * The loading text is chosen by resid. The task reads id and imgWidth, which must already be
	 * set when execute is called.
	 */
	class GetNewsTask extends FYAsyncTask<NoticeInfo> {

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
		public void onAfterDoInBackgroup(NoticeInfo result) {
			// A null result is treated like a failure: net_error is shown and the screen closes.
			if (result == null) {
				showToast(R.string.net_error);
				finish();
			} else {
				showContent(result);
			}
		}

		@Override
		public NoticeInfo onDoInBackgroup() throws HtppApiException, NetworkUnavailableException, HttpParseException {
			return ((FyApplication) mApplication).getApi().getNoticeDetail(id, imgWidth);
		}
	}
}
