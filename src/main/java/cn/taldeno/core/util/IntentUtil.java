package cn.taldeno.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public class IntentUtil {

	/**
	 * Calls the number straight away (the app holds CALL_PHONE, as TelUtil does).
	 */
	public static Intent getCallIntent(String number) {
		return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
	}

	/**
	 * Opens the url in whatever app handles its file type, e.g. an apk or pdf link from a page.
	 */
	public static Intent getUriIntent(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(url));
		if (type == null) {
			intent.setData(Uri.parse(url));
		} else {
			intent.setDataAndType(Uri.parse(url), type);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
