package cn.taldeno.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.bean.VersionInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.reflect.ReflectUtil;

/**
 * Base of the app's API: posts form parameters to a URL and reads the JSON answer into beans.
 */
public abstract class HttpAPIAdapter {

	private static final int TIMEOUT = 20000;

	/** The charset of the parameters and of the answer. */
	protected String CHARENCODE = "UTF-8";

	private final BaseApplication application;

	public HttpAPIAdapter(BaseApplication application) {
		this.application = application;
	}

	public void setEncode(String encode) {
		CHARENCODE = encode;
	}

	/** The newest version the server offers, or null when it can't be had. */
	public abstract VersionInfo getAppNewVersion();

	public <T> T getWithObject(String url, List<NameValuePair> params, T prototype)
			throws NetworkUnavailableException, HtppApiException, HttpParseException {
		return getWithObject(url, params, prototype, TIMEOUT);
	}

	/**
	 * Posts params (form-encoded) to url, waiting at most timeout ms to connect and again to
	 * read, and returns a new object of the prototype's class filled from the JSON answer.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getWithObject(String url, List<NameValuePair> params, T prototype, int timeout)
			throws NetworkUnavailableException, HtppApiException, HttpParseException {
		String answer = post(url, params, timeout);
		try {
			return (T) ReflectUtil.copy(prototype.getClass(), new JSONObject(answer));
		} catch (JSONException e) {
			throw new HttpParseException(e);
		}
	}

	/**
	 * The beans of the prototype's class read from a JSON array's text; empty when the text is
	 * null or blank.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getListWithString(String text, T prototype) throws HttpParseException {
		List<T> list = new ArrayList<T>();
		if (text == null || text.trim().length() == 0) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				list.add((T) ReflectUtil.copy(prototype.getClass(), array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new HttpParseException(e);
		}
		return list;
	}

	private String post(String url, List<NameValuePair> params, int timeout)
			throws NetworkUnavailableException, HtppApiException {
		ConnectivityManager cm = (ConnectivityManager) application
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			throw new NetworkUnavailableException();
		}
		HttpURLConnection conn = null;
		try {
			byte[] body = URLEncodedUtils.format(params, CHARENCODE).getBytes(CHARENCODE);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset="
					+ CHARENCODE);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HtppApiException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bytes.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return bytes.toString(CHARENCODE);
		} catch (IOException e) {
			throw new HtppApiException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
