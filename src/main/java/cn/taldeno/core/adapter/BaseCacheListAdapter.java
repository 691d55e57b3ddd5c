package cn.taldeno.core.adapter;

import android.content.Context;

/**
 * A BaseListAdapter whose subclasses keep each row's views in a holder on the row (the view
 * cache of getView's convertView).
 */
public abstract class BaseCacheListAdapter<T> extends BaseListAdapter<T> {

	public BaseCacheListAdapter(Context context) {
		super(context);
	}
}
