package cn.taldeno.core.util.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One named SharedPreferences file. Objects are kept as their Java serialization in Base64 text.
 */
public class SharedPreferencesUtil {

	private final SharedPreferences prefs;

	public SharedPreferencesUtil(Context ctx, String name) {
		prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void putObject(String key, Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot serialize " + key, e);
		}
	}

	/**
	 * The object stored under key, or null when there is none. Throws IllegalStateException when
	 * the stored text can't be read back as a clazz.
	 */
	public <T> T getObject(String key, Class<T> clazz) {
		String text = prefs.getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(text, Base64.NO_WRAP)));
			try {
				return clazz.cast(in.readObject());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + key, e);
		}
	}

	public void clean(String key) {
		prefs.edit().remove(key).commit();
	}

	/**
	 * Removes every key that contains part.
	 */
	public void cleanContain(String part) {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : prefs.getAll().keySet()) {
			if (key.contains(part)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}
}
