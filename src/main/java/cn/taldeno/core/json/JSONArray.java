package cn.taldeno.core.json;

import java.util.Collection;

/**
 * A JSON array, read from text or built from a collection of values and beans. Wraps android's
 * org.json.
 */
public class JSONArray {

	final org.json.JSONArray json;

	JSONArray(org.json.JSONArray json) {
		this.json = json;
	}

	public JSONArray(String text) throws JSONException {
		try {
			json = new org.json.JSONArray(text);
		} catch (org.json.JSONException | NullPointerException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * One element per item, beans turned into objects from their getters as in JSONObject.
	 */
	public JSONArray(Collection<?> items) {
		json = new org.json.JSONArray();
		for (Object item : items) {
			try {
				json.put(JSONObject.toJson(item));
			} catch (org.json.JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	public int length() {
		return json.length();
	}

	/**
	 * The element (String, Number, Boolean, JSONObject or JSONArray), or null when it is missing
	 * or JSON null.
	 */
	public Object opt(int index) {
		return JSONObject.wrap(json.opt(index));
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(json.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
