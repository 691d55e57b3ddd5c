/*
 * Asks the user to confirm through a custom dialog and, on the positive button, starts a direct
 * call to a cleaned-up phone number; the negative button does nothing. Both getCallIntent
 * overloads build the same tel: URI through filterTel and differ only in whether the dialog title
 * is fixed or passed in as a string resource id.
 */
package com.selnorio.dev.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.taldeno.core.inter.ConfirmDialogListener;

import com.selnorio.dev.R;

public class TelUtil {
	// 弹出确认框，确认后拨打电话
	public static void getCallIntent(final String mobile,
			final Context context, String type) {
		CustomDialogUtil.showCustomerDialog(context,
				R.string.text_call_dialog_title, R.string.text_call_dialog_msg,
				R.string.text_apply_submit, R.string.text_apply_cancel,
				new ConfirmDialogListener() {

					@Override
					public void onPositive(DialogInterface dialog) {
						// A null mobile leaves the URI as "tel:" with no number.
						String callUri = "tel:";
						if (mobile != null)
							callUri += filterTel(mobile);
						Uri callToUri = Uri.parse(callUri);

						// ACTION_CALL dials without further user input and needs the CALL_PHONE
						// permission; context must be an Activity, or the cast below throws
						// ClassCastException.
						Intent mIntent = new Intent(
								Intent.ACTION_CALL, callToUri);
						mIntent.addCategory(Intent.CATEGORY_DEFAULT);
						((Activity) context).startActivity(mIntent);
					}

					@Override
					public void onNegative(DialogInterface dialog) {
					}
				});
	}
	
	// 弹出确认框（自定义标题），确认后拨打电话
	public static void getCallIntent(final String mobile,int title,
			final Context context, String type) {
		CustomDialogUtil.showCustomerDialog(context,
				title, R.string.text_call_dialog_msg,
				R.string.text_apply_submit, R.string.text_apply_cancel,
				new ConfirmDialogListener() {

					@Override
					public void onPositive(DialogInterface dialog) {
						String callUri = "tel:";
						if (mobile != null)
							callUri += filterTel(mobile);
						Uri callToUri = Uri.parse(callUri);

						Intent mIntent = new Intent(
								Intent.ACTION_CALL, callToUri);
						mIntent.addCategory(Intent.CATEGORY_DEFAULT);
						((Activity) context).startActivity(mIntent);
					}

					@Override
					public void onNegative(DialogInterface dialog) {
					}
				});
	}

	// 过滤电话号码信息
	public static String filterTel(String tel) {
		// Empty input or either of the two fixed words becomes "4008"; otherwise, for example,
		// "12-34 56/78" loses its hyphen and space to give "123456/78", and the slash split keeps
		// "123456".
		if ("".equals(tel) || "暂无".equals(tel) || "待定".equals(tel)) {
			tel = "4008";
		} else {
			tel = tel.replace("转", ",");
			tel = tel.replace("-", "");
			tel = tel.replace(" ", "");
			if(tel.contains("/")){
				tel=tel.split("/")[0];
			}

		}
		return tel;
	}
}
