/*
 * Bridge object whose annotated methods page scripts can call. It reports device and login info,
 * asks the host through OnLoginListener to start a login, copies text and starts calls. It also
 * keeps a string map that scripts fill through setValue and native code reads through getValue, as
 * the web activity's share flow does.
 */
package com.selnorio.dev.ui.web;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;

import cn.taldeno.core.constant.CorePreferences;

import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.tools.TelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class JavascriptInterface {

	private FyApplication app;
	/**
	 * Shared between page script and native code; a repeated key overwrites, and an unknown key
	 * reads as null.
	 */
	private HashMap<String, String> values = new HashMap<String, String>();
	private Context context;
	private OnLoginListener mOnLoginListener = null;

	public JavascriptInterface(Context context, FyApplication app) {
		this.app = app;
		this.context = context;
	}

	@android.webkit.JavascriptInterface
	public String getDeviceInfo() {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("deviceid", app.getAppDeviceId()));
		olist.add(new BasicNameValuePair("phone", app.getUsername()));
		olist.add(new BasicNameValuePair("city", app.getCityKey()));
		olist.add(new BasicNameValuePair("v", app.getVersion()));
		olist.add(new BasicNameValuePair("app_channel", CorePreferences
				.getInstance(app).getCoreConfig().getAnalyseChannel()));
		String query = URLEncodedUtils.format(olist, "UTF-8");
		return query;
	}

	@android.webkit.JavascriptInterface
	public boolean isLogin() {
		// Logged in means a non-empty username.
		return !TextUtils.isEmpty(app.getUsername());
	}

	@android.webkit.JavascriptInterface
	public void login() {
		// Without a listener the request is only logged.
		if (mOnLoginListener != null) {
			mOnLoginListener.onLogin();
		} else {
			CorePreferences.ERROR("OnLoginLister is not set.");
		}
	}

	@android.webkit.JavascriptInterface
	public void linkTo(String id, String type, String extra) {

	}

	@android.webkit.JavascriptInterface
	public void setValue(String key, String value) {
		values.put(key, value);
	}

	@android.webkit.JavascriptInterface
	public String getValue(String key) {
		return values.get(key);
	}

	@android.webkit.JavascriptInterface
	@SuppressWarnings("deprecation")
	public void copyToClipboard(String str) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Stores the text with leading and trailing whitespace trimmed.
		cmb.setText(str.trim());
	}

	@android.webkit.JavascriptInterface
	public void call(String phoneNumber) {
		// Calls from scripts that give no type are tagged "js".
		call(phoneNumber, "js");
	}

	@android.webkit.JavascriptInterface
	public void call(String phoneNumber, String type) {
		// Empty or null numbers are ignored.
		if (!TextUtils.isEmpty(phoneNumber)) {
			TelUtil.getCallIntent(phoneNumber, context, type);
		}
	}

	/**
	 * Not exposed to scripts; the host sets it so that login can reach it.
	 */
	public void setOnLoginListener(OnLoginListener listener) {
		this.mOnLoginListener = listener;
	}

	public interface OnLoginListener {

		public void onLogin();
	}

}
