package cn.taldeno.core.sop.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares by SMS: opens the messaging app with the text filled in.
 */
public class SystemMessage {

	public static void sendMsg(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		context.startActivity(intent);
	}
}
