package cn.taldeno.core.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;

public class ReflectUtil {

	/**
	 * A new clazz (made with its no-argument constructor) whose fields, its superclasses' too,
	 * take the JSON members of the same name: numbers and booleans also from their text, a String
	 * field from any value (an object or array as its JSON text), a bean field from an object (null
	 * from empty text) and a List field from an array of its element type. Missing members leave
	 * the field as it is.
	 */
	public static <T> T copy(Class<T> clazz, JSONObject json) throws JSONException {
		T bean;
		try {
			bean = clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new JSONException(e);
		}
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !json.has(field.getName())) {
					continue;
				}
				Object value = json.opt(field.getName());
				try {
					field.setAccessible(true);
					if (value != null || !field.getType().isPrimitive()) {
						field.set(bean, convert(value, field.getGenericType(), field.getName()));
					}
				} catch (IllegalAccessException | RuntimeException e) {
					throw new JSONException("cannot set " + c.getName() + "." + field.getName()
							+ ": " + e);
				}
			}
		}
		return bean;
	}

	private static Object convert(Object value, Type type, String name) throws JSONException {
		if (value == null) {
			return null;
		}
		Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type)
				.getRawType() : type);
		if (raw == String.class) {
			return value.toString();
		}
		if (raw == int.class || raw == Integer.class) {
			return number(value, name).intValue();
		}
		if (raw == long.class || raw == Long.class) {
			return number(value, name).longValue();
		}
		if (raw == double.class || raw == Double.class) {
			return number(value, name).doubleValue();
		}
		if (raw == float.class || raw == Float.class) {
			return number(value, name).floatValue();
		}
		if (raw == short.class || raw == Short.class) {
			return number(value, name).shortValue();
		}
		if (raw == boolean.class || raw == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			String text = value.toString();
			return "true".equalsIgnoreCase(text) || "1".equals(text);
		}
		if (List.class.isAssignableFrom(raw)) {
			if (!(value instanceof JSONArray)) {
				throw new JSONException(name + " is not an array: " + value);
			}
			Type element = type instanceof ParameterizedType ? ((ParameterizedType) type)
					.getActualTypeArguments()[0] : Object.class;
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(element == Object.class ? array.opt(i)
						: convert(array.opt(i), element, name));
			}
			return list;
		}
		if (value instanceof JSONObject) {
			return copy(raw, (JSONObject) value);
		}
		if ("".equals(value)) {
			return null;
		}
		throw new JSONException(name + " can't take " + value);
	}

	/** A number from a JSON number or its text; empty text is 0. */
	private static Number number(Object value, String name) throws JSONException {
		if (value instanceof Number) {
			return (Number) value;
		}
		String text = value.toString().trim();
		if (text.length() == 0) {
			return 0;
		}
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			throw new JSONException(name + " is not a number: " + text);
		}
	}
}
