/*
 * Hosts a web page in a WebView with a title bar, a share button and an optional back, forward and
 * reload toolbar. initView wires the clients, the script bridge and the buttons. initData uses the
 * views found there, so it must run after initView; it reads the intent extras and loads the
 * requested URL with device, city, version, channel and, for a logged-in user, user id and phone
 * appended. Page callbacks keep the toolbar in step with history, rebuild the share target from
 * values the page reports through the rickjs bridge, and send non-HTTP links to other apps. Login
 * and image-pick requests started from the page return through onActivityResult, which answers the
 * page or the pending upload callback.
 */
package com.selnorio.dev.ui.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.IntentUtil;
import cn.taldeno.core.util.UrlUtil;
import cn.taldeno.core.view.HeadNavigateView;
import cn.taldeno.core.view.ObservableWebView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.ui.user.LoginActivity;
import com.selnorio.dev.ui.util.ShareOperation;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Started with the INTENT_* extras below; INTENT_URL must be present, since initData appends
 * parameters to it with indexOf.
 */
public class CommonWebActivity extends BaseCommonActivity {

	private HeadNavigateView head_view;
	public static String INTENT_ORIGINAL_URL = "original_url";
	public static String INTENT_URL = "url";
	public static String INTENT_TITLE = "title";
	public static String INTENT_NO_SHARE = "no_share";
	public static String INTENT_NO_TOOLBAR = "no_toolbar";

	/**
	 * Set from INTENT_NO_SHARE in initData; while true, both share paths are skipped and the title
	 * bar's right button is hidden.
	 */
	private boolean disableShare;
	/**
	 * The raw INTENT_URL value, without the appended system parameters, so it can serve as a share
	 * link.
	 */
	private String loadFile;
	/**
	 * Preferred share link; onReceivedTitle falls back to loadFile when it is empty.
	 */
	private String original_url;

	private View bottom_tool;
	private View btn_back;
	private View btn_forward;
	private View btn_reload;

	private ObservableWebView webView;
	private JavascriptInterface rickjs;
	private ProgressBar web_progress;
	
	private final static int FILECHOOSER_RESULTCODE = 1;	
	public final static int REQUEST_LOGIN_RESULTCODE = 2;
	/**
	 * Pending upload callback from the page's file input, held until the picker returns.
	 */
	private ValueCallback<Uri> mUploadMessage;
	
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
	}

	@Override
	protected void initView() {

		head_view = (HeadNavigateView) findViewById(R.id.head_view);

		// A non-empty INTENT_TITLE fixes the header; otherwise a fixed placeholder shows until
		// onReceivedTitle supplies the page's own title.
		if (!TextUtils.isEmpty(getIntent().getStringExtra(INTENT_TITLE))) {
			head_view.setTvTitleText(getIntent().getStringExtra(INTENT_TITLE));
		} else {
			head_view.setTvTitleText("网页");
		}
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (ObservableWebView) findViewById(R.id.webview);
		web_progress = (ProgressBar) findViewById(R.id.web_progress);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebChromeClient(new WebChromeClient() {
			// Runs for each title the WebView reports, so the share target is rebuilt per page,
			// using the page title with an empty description and image.
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				// Make share.
				if (!disableShare) {
					View contentView = findViewById(android.R.id.content);
					String url = original_url;
					if (TextUtils.isEmpty(original_url)) {
						url = loadFile;
					}
					ShareOperation.shareMessage(CommonWebActivity.this,
							contentView, title, "", "", url,
							head_view.getBtn_right(), mApplication);
				}

				// Page titles replace the header only when the intent gave no title, and blank or
				// whitespace-only titles are ignored.
				if (TextUtils.isEmpty(getIntent().getStringExtra(INTENT_TITLE))) {
					if (!TextUtils.isEmpty(title)
							&& !TextUtils.isEmpty(title.trim())) {
						head_view.setTvTitleText(title);
					}
				}
			}
			
		      // File upload chooser callbacks, opening an image picker.
		      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
		      {
		    	  			// Overwrites any earlier pending callback; only the latest one is
		    	  			// answered in onActivityResult, under FILECHOOSER_RESULTCODE.
		    	  			mUploadMessage = uploadMsg;
		    	            	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		                i.addCategory(Intent.CATEGORY_OPENABLE);
		                i.setType("image/*");
		                startActivityForResult(
		                        Intent.createChooser(i, "完成操作需要使用"),
		                        FILECHOOSER_RESULTCODE);
		      }

		      public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
		              mUploadMessage = uploadMsg;
		              Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		              i.addCategory(Intent.CATEGORY_OPENABLE);
		              i.setType("image/*");
		              startActivityForResult(
		                      Intent.createChooser(i, "完成操作需要使用"),
		                      FILECHOOSER_RESULTCODE);
		      }
		      
		      public void openFileChooser(ValueCallback<Uri> uploadMsg){
		    	  	mUploadMessage = uploadMsg;
		          Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		          i.addCategory(Intent.CATEGORY_OPENABLE);
		          i.setType("image/*");
		          startActivityForResult( Intent.createChooser( i, "完成操作需要使用" ), FILECHOOSER_RESULTCODE );
		      }

		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the progress bar that the link, back, forward and reload handlers show.
				web_progress.setVisibility(View.INVISIBLE);
				// History only changes once a load finishes, so the toolbar buttons are
				// re-evaluated here.
				refreshBackForwordBtnStatus();
				makeDefaultShare();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				CorePreferences.DEBUG("url:" + url);
				// HTTP(S) links load in this WebView unless UrlUtil.isMIMEType accepts them, in
				// which case the intent from IntentUtil.getUriIntent is started instead; an
				// exception from the check counts as false.
				if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
					if (!TextUtils.isEmpty(url)) {
						boolean isMime = false;
						try {
							isMime = UrlUtil.isMIMEType(url);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if (isMime) {
							Intent intent = IntentUtil.getUriIntent(
									CommonWebActivity.this, url);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
							// Returning true stops the WebView from loading the link itself, even
							// when no activity could take it.
							return true;
						}
					}
					web_progress.setVisibility(View.VISIBLE);
					// Loading here and returning true below keeps navigation in this view and lets
					// the progress bar show.
					view.loadUrl(url);
				} else {
					try {
						Intent intent = null;
						// An intent: URI becomes the Intent it describes; other schemes become
						// ACTION_VIEW on the URI.
						intent = Intent.parseUri(url,
								Intent.URI_INTENT_SCHEME);
						intent.addCategory("android.intent.category.BROWSABLE");
						// Adding BROWSABLE and clearing component and selector limits the link to
						// activities that accept browsable links, instead of a class named in the
						// URI.
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
						// A malformed URI returns false so the WebView tries the URL itself.
						return false;
					} catch (ActivityNotFoundException e) {
						// No app handles this scheme: the page stays as it is.
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		webView.getSettings().setBuiltInZoomControls(true);

		// Exposed to page scripts as window.rickjs; its login call opens LoginActivity for a
		// result that onActivityResult reports back to the page.
		rickjs = new JavascriptInterface(this, (FyApplication) mApplication);
		rickjs.setOnLoginListener(new JavascriptInterface.OnLoginListener() {

			@Override
			public void onLogin() {
				Intent intent = new Intent(CommonWebActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, REQUEST_LOGIN_RESULTCODE);
			}
		});

		webView.addJavascriptInterface(rickjs, "rickjs");

		// Bottom kit view.
		bottom_tool = findViewById(R.id.bottom_tool);
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back and forward act only when history allows, matching the enabled state set by
				// refreshBackForwordBtnStatus.
				if (webView.canGoBack()) {
					web_progress.setVisibility(View.VISIBLE);
					webView.goBack();
				}
			}
		});
		btn_forward = findViewById(R.id.btn_forward);
		btn_forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (webView.canGoForward()) {
					web_progress.setVisibility(View.VISIBLE);
					webView.goForward();
				}
			}
		});
		btn_reload = findViewById(R.id.btn_reload);
		btn_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				web_progress.setVisibility(View.VISIBLE);
				webView.reload();
			}
		});
		// Before any page has loaded there is no history, so both buttons start disabled.
		refreshBackForwordBtnStatus();

		// Hides the bottom bar entirely; its buttons stay wired.
		if (getIntent().getBooleanExtra(INTENT_NO_TOOLBAR, false))
			bottom_tool.setVisibility(View.GONE);
	}

	private void refreshBackForwordBtnStatus() {
		if (webView.canGoBack()) {
			btn_back.setEnabled(true);
		} else {
			btn_back.setEnabled(false);
		}

		if (webView.canGoForward()) {
			btn_forward.setEnabled(true);
		} else {
			btn_forward.setEnabled(false);
		}
	}

	@Override
	protected void initData() {

		disableShare = getIntent().getBooleanExtra(INTENT_NO_SHARE, false);
		if (disableShare) {
			head_view.getBtn_right().setVisibility(View.GONE);
		} else {
			head_view.getBtn_right().setVisibility(View.VISIBLE);
		}
		loadFile = getIntent().getStringExtra(INTENT_URL);
		original_url = getIntent().getStringExtra(INTENT_ORIGINAL_URL);

		// For example, a URL with no '?' gets '?deviceid=…' appended, and one with a query gets
		// '&deviceid=…'.
		String url = generateUrlWithSystemParam(this, loadFile);
		CorePreferences.DEBUG(INTENT_URL + ":" + url);
		webView.loadUrl(url);
	}
	
	/**
	 * Asks the page through a javascript: URL to store its share fields in rickjs, then reads them
	 * back. The page must define getShareTitle, getShareUrl, getShareImg and getShareDesc; if
	 * shareTitle comes back empty, shareMessage is not called here.
	 */
	private void makeDefaultShare() {
		try {
			if (!disableShare) {
				CorePreferences.DEBUG("Getting share info from js.");
				String execJS = "javascript:if (window.rickjs) {"
						+ "    window.rickjs.setValue('shareTitle', getShareTitle());"
						+ "    window.rickjs.setValue('shareUrl', getShareUrl());"
						+ "    window.rickjs.setValue('shareImg', getShareImg());"
						+ "    window.rickjs.setValue('shareDesc', getShareDesc());"
						+ "}";
				webView.loadUrl(execJS);

				// Gives the page script time to run setValue before the values are read.
				Thread.sleep(200);

				String shareTitle = rickjs.getValue("shareTitle");
				String shareUrl = rickjs.getValue("shareUrl");
				String shareImg = rickjs.getValue("shareImg");
				String shareDesc = rickjs.getValue("shareDesc");

				CorePreferences.DEBUG("Share info from js: " + shareTitle + ", "
						+ shareUrl + ", " + shareImg + ", " + shareDesc);

				// Without a page-supplied URL, the intent's original URL is shared.
				if (TextUtils.isEmpty(shareUrl)) {
					shareUrl = original_url;
				}

				if (!TextUtils.isEmpty(shareTitle)) {
					ShareOperation.shareMessage(this,
							findViewById(android.R.id.content), shareTitle,
							shareDesc == null ? "" : shareDesc,
							shareImg == null ? "" : shareImg, shareUrl,
							head_view.getBtn_right(), mApplication);
				}
			}
		} catch (InterruptedException e) {
			CorePreferences.ERROR(e);
		}
	}

	public static String generateUrlWithSystemParam(Context context, String url) {
		FyApplication app;
		if (context instanceof Activity) {
			 app = (FyApplication) ((Activity)context).getApplication();
		} else {
			app = (FyApplication) context;
		}
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("deviceid", app.getAppDeviceId()));
		olist.add(new BasicNameValuePair("city", app.getCityKey()));
		olist.add(new BasicNameValuePair("v", app.getVersion()));
		olist.add(new BasicNameValuePair("app_channel",
				CorePreferences.getInstance(app).getCoreConfig()
						.getAnalyseChannel()));
		// uid and phone are sent only when a current user exists.
		if(app.getCurrentUser()!=null){
			olist.add(new BasicNameValuePair("uid", app.getCurrentUser()
					.getUserid()));
			olist.add(new BasicNameValuePair("phone", app.getCurrentUser().getPhone()));
		}
		if (url.indexOf("?") == -1) {
			// URLEncodedUtils form-encodes each name and value as UTF-8 and joins the pairs with
			// '&'.
			return url + "?" + URLEncodedUtils.format(olist, "UTF-8");
		} else {
			return url + "&" + URLEncodedUtils.format(olist, "UTF-8");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_LOGIN_RESULTCODE) {
			CorePreferences.DEBUG("Login callback");
			// The page's loginCallback receives true only for RESULT_OK; a cancelled login passes
			// false.
			boolean success = resultCode == RESULT_OK;
			webView.loadUrl("javascript:loginCallback(" + success + ")");
		}
		if (requestCode == FILECHOOSER_RESULTCODE) {
        // With no pending callback there is nothing to answer.
        if (null == mUploadMessage) return;
        // A cancelled pick or missing data yields null, which tells the page no file was chosen.
        Uri result = intent == null || resultCode != RESULT_OK ? null
                : intent.getData();
        mUploadMessage.onReceiveValue(result);
        // Cleared so a later result cannot answer the same callback twice.
        mUploadMessage = null;
		}
		
	}

}
