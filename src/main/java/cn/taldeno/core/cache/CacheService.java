package cn.taldeno.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A persistent key/value text cache (the app's answer cache), kept in its own preferences file.
 */
public class CacheService {

	private final SharedPreferences prefs;

	public CacheService(Context context) {
		prefs = context.getSharedPreferences("cache_service", Context.MODE_PRIVATE);
	}

	/** The cached text, or "" when there is none. */
	public String getCache(String key) {
		return prefs.getString(key, "");
	}

	public void addCache(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void clearCache() {
		prefs.edit().clear().commit();
	}
}
