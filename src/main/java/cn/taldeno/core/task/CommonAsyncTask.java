package cn.taldeno.core.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.taldeno.core.R;
import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;

/**
 * An AsyncTask whose onDoInBackgroup may throw the three http exceptions: each goes to its
 * handler on the main thread (a toast, then commonDealError); a result goes to
 * onAfterDoInBackgroup. The loading dialog, if set, shows while it runs when loadingresid isn't 0.
 */
public abstract class CommonAsyncTask<V> extends AsyncTask<Void, Void, V> {

	protected Context context;
	protected BaseApplication mApplication;
	/** The loading text's resource; 0 shows no loading dialog. */
	protected int loadingresid;
	private Dialog loadingDialog;
	private Exception error;

	public CommonAsyncTask(Context context) {
		this.context = context;
		this.mApplication = (BaseApplication) context.getApplicationContext();
	}

	public void setLoadingDialog(Dialog dialog) {
		this.loadingDialog = dialog;
	}

	public abstract V onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
			HttpParseException;

	public abstract void onAfterDoInBackgroup(V result);

	@Override
	protected void onPreExecute() {
		if (loadingDialog != null && loadingresid != 0) {
			loadingDialog.show();
		}
	}

	@Override
	protected V doInBackground(Void... params) {
		try {
			return onDoInBackgroup();
		} catch (NetworkUnavailableException | HtppApiException | HttpParseException e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(V result) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (error instanceof NetworkUnavailableException) {
			onNetworkUnavailable();
		} else if (error instanceof HtppApiException) {
			onHttpRequestError();
		} else if (error instanceof HttpParseException) {
			onParseError();
		} else {
			onAfterDoInBackgroup(result);
		}
	}

	protected void onNetworkUnavailable() {
		ActivityUtil.showToast(context, R.string.text_network_unavailable);
		commonDealError();
	}

	protected void onHttpRequestError() {
		ActivityUtil.showToast(context, R.string.text_http_request_error);
		commonDealError();
	}

	protected void onParseError() {
		ActivityUtil.showToast(context, R.string.text_http_parse_error);
		commonDealError();
	}

	/** Runs after each of the three errors. */
	protected void commonDealError() {
	}
}
