/*
 * Shows a toast built from the toast_layout view, with a title and message, centred on screen for
 * the given duration. The message view is sized from the screen width before the toast is shown.
 */
package com.selnorio.dev.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.selnorio.dev.R;

public class CustomToastUtil {
	public static void showToast(Context context,String title,String msg,int length){
		View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
		
		TextView tvtitle = (TextView) view.findViewById(R.id.title);
		TextView tvcontent = (TextView) view.findViewById(R.id.content);

		tvtitle.setText(title);
		tvcontent.setText(msg);

		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// The message width is three quarters of the screen: for a width of 1080 px, 1080 - 1080 /
		// 4 = 810 px.
		tvcontent.setWidth(screenWidth - screenWidth / 4);

		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(length);
		toast.setView(view);
		toast.show();
	}
}
