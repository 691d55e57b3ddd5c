/*
 * A pull-to-refresh list whose item clicks are shifted past the header row before they reach the
 * caller's listener.
 */
package cn.taldeno.core.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * The pull-to-refresh list. Item clicks report adapter positions: the header row is not counted.
 */
public class PullToRefreshListView extends PullToRefreshBase {

	public PullToRefreshListView(Context context) {
		super(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the header row. With one header, a tap on the first data row
				// arrives as 1 and is passed on as 0. Taps on the header or footer fall outside 0
				// to rows minus 1 and are dropped.
				int adapterPosition = position - getHeaderViewsCount();
				if (adapterPosition >= 0 && adapterPosition < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
					listener.onItemClick(parent, view, adapterPosition, id);
				}
			}
		});
	}
}
