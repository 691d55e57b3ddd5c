package cn.taldeno.core.json;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * A JSON object, read from text or built from a bean's getters. Wraps android's org.json.
 */
public class JSONObject {

	final org.json.JSONObject json;

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	public JSONObject(String text) throws JSONException {
		try {
			json = new org.json.JSONObject(text);
		} catch (org.json.JSONException | NullPointerException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * One member per public getter of the bean (getX or isX, named x with its first letter in
	 * lower case); null values are left out, collections, arrays, maps and other beans nest.
	 */
	public JSONObject(Object bean) {
		json = new org.json.JSONObject();
		for (Method m : bean.getClass().getMethods()) {
			String name = m.getName();
			if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
					|| m.getDeclaringClass() == Object.class) {
				continue;
			}
			String key;
			if (name.startsWith("get") && name.length() > 3) {
				key = name.substring(3);
			} else if (name.startsWith("is") && name.length() > 2
					&& m.getReturnType() == boolean.class) {
				key = name.substring(2);
			} else {
				continue;
			}
			key = Character.toLowerCase(key.charAt(0)) + key.substring(1);
			try {
				Object value = toJson(m.invoke(bean));
				if (value != null) {
					json.put(key, value);
				}
			} catch (Exception e) {
				throw new IllegalArgumentException("cannot read " + key + " of " + bean, e);
			}
		}
	}

	/** The org.json form of a Java value. */
	static Object toJson(Object value) throws org.json.JSONException {
		if (value == null || value instanceof String || value instanceof Number
				|| value instanceof Boolean) {
			return value;
		}
		if (value instanceof Character || value instanceof Enum) {
			return value.toString();
		}
		if (value instanceof Collection) {
			return new JSONArray((Collection<?>) value).json;
		}
		if (value.getClass().isArray()) {
			org.json.JSONArray array = new org.json.JSONArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				array.put(toJson(Array.get(value, i)));
			}
			return array;
		}
		if (value instanceof Map) {
			org.json.JSONObject object = new org.json.JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				object.put(String.valueOf(e.getKey()), toJson(e.getValue()));
			}
			return object;
		}
		return new JSONObject(value).json;
	}

	/** A value read from org.json as this package's types; JSON null as null. */
	static Object wrap(Object value) {
		if (value instanceof org.json.JSONObject) {
			return new JSONObject((org.json.JSONObject) value);
		}
		if (value instanceof org.json.JSONArray) {
			return new JSONArray((org.json.JSONArray) value);
		}
		return value == org.json.JSONObject.NULL ? null : value;
	}

	public boolean has(String key) {
		return json.has(key);
	}

	/**
	 * The member's value (String, Number, Boolean, JSONObject or JSONArray), or null when it is
	 * missing or JSON null.
	 */
	public Object opt(String key) {
		return wrap(json.opt(key));
	}

	public String getString(String key) throws JSONException {
		try {
			return json.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public int getInt(String key) throws JSONException {
		try {
			return json.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public long getLong(String key) throws JSONException {
		try {
			return json.getLong(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
