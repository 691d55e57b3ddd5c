package cn.taldeno.core.application;

import cn.taldeno.core.http.HttpAPIAdapter;

/**
 * A BaseApplication holding the app's API object, made once on first use.
 */
public abstract class BaseApplicationWithMapService<T extends HttpAPIAdapter> extends
		BaseApplication {

	private T api;

	protected abstract T instanceApi();

	public synchronized T getApi() {
		if (api == null) {
			api = instanceApi();
		}
		return api;
	}
}
