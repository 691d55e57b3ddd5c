package cn.taldeno.core.util;

import android.webkit.MimeTypeMap;

public class UrlUtil {

	/**
	 * True when the url names a file of a known type other than a web page (apk, pdf, mp3...),
	 * which a web view hands to another app instead of loading.
	 */
	public static boolean isMIMEType(String url) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(url);
		if (ext == null || ext.length() == 0) {
			return false;
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				ext.toLowerCase());
		return type != null && !type.equals("text/html")
				&& !type.equals("application/xhtml+xml");
	}
}
