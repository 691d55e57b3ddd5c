/*
 * A dialog whose content is set in onCreate, so setResLayout must be called before the first show;
 * until then, or with 0, the dialog has no content view. The message id is applied only when one
 * was given and the loading_text view exists and is a TextView.
 */
package cn.taldeno.core.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.taldeno.core.R;

/**
 * Loading dialog showing the layout given to setResLayout, with the message resource (if any)
 * in its loading_text view.
 */
public class LoadingDialog extends Dialog {
	private int resLayout;
	private int messageResId;

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadingDialog(Context context, int theme, int messageResId) {
		super(context, theme);
		this.messageResId = messageResId;
	}

	public void setResLayout(int resLayout) {
		this.resLayout = resLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (resLayout != 0) {
			setContentView(resLayout);
			View text = findViewById(R.id.loading_text);
			if (messageResId != 0 && text instanceof TextView) {
				((TextView) text).setText(messageResId);
			}
		}
	}
}
