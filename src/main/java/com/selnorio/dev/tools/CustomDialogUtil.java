package com.selnorio.dev.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.taldeno.core.inter.ConfirmDialogListener;

import com.selnorio.dev.R;

/**
 * Confirm dialog (layout dialog_confirm). Either button closes the dialog and then tells the
 * listener.
 */
public class CustomDialogUtil {

	public static void showCustomerDialog(Context context, int title, int message, int positive, int negative,
			ConfirmDialogListener listener) {
		showCustomerDialog(context, context.getString(title), context.getString(message), context.getString(positive),
				context.getString(negative), listener);
	}

	public static void showCustomerDialog(Context context, String title, String message, String positive,
			String negative, final ConfirmDialogListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
		((TextView) view.findViewById(R.id.dialog_title)).setText(title);
		((TextView) view.findViewById(R.id.dialog_message)).setText(message);
		TextView ok = (TextView) view.findViewById(R.id.dialog_button_ok);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_button_cancel);
		ok.setText(positive);
		cancel.setText(negative);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onPositive(dialog);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onNegative(dialog);
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
}
