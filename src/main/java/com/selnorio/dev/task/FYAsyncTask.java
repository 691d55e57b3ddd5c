package com.selnorio.dev.task;

import android.app.Activity;
import android.content.Context;

import cn.taldeno.core.task.CommonAsyncTask;

import com.selnorio.dev.R;
import com.selnorio.dev.ui.view.CustomProgressDialog;

/**
 * 房牙专用的AsyncTask
 * 
 * 可在doInBackgroup中抛出异常 
 * 提供loading
*/
public abstract class FYAsyncTask<V> extends CommonAsyncTask<V> {

	/**
	 * Runs after super(context) returns, so context is already set here.
	 */
	CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dialog);

	public FYAsyncTask(Context context, int loadingresid) {
		super(context);

		this.loadingresid = loadingresid;
		initLoadDialog(loadingresid);

	}

	/**
	 * 设置进度提示框
	 * @param resid 提示文本id
	 */
	private void initLoadDialog(int resid) {

		if (context instanceof Activity) {
			if (((Activity) context).isFinishing())
				loadingresid = 0;
		}

		// A resid of 0, or a finishing activity, attaches no loading dialog.
		if (loadingresid != 0) {
			dialog.setResId(resid);
			this.setLoadingDialog(dialog);
		}
	}

}
