package cn.taldeno.core.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.taldeno.core.R;

/**
 * A list with a pull-down header and a load-more footer. Pulling down at the top past the
 * threshold and releasing fires onHeaderRefresh; pulling up at the bottom past it, or scrolling to
 * the end of the list, fires onFooterRefresh. Each stays busy until its complete call.
 */
public abstract class PullToRefreshBase extends ListView {

	public interface OnRefreshListener {
		void onHeaderRefresh();

		void onFooterRefresh();
	}

	private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private final View header, footer;
	private final TextView headerText, footerText;
	private final int threshold;
	private int headerState = IDLE, footerState = IDLE;
	private float downY = -1;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		footer = inflater.inflate(R.layout.pull_to_item_footer, this, false);
		footerText = (TextView) footer.findViewById(R.id.more);
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setHeader(IDLE, 0);
		setFooter(IDLE);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scrolling through the rows to the footer loads the next page.
				if (scrollState == SCROLL_STATE_IDLE && !isBusy() && getFirstVisiblePosition() > 0
						&& getLastVisiblePosition() == getCount() - 1) {
					footerRefresh();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onHeaderRefreshComplete() {
		setHeader(IDLE, 0);
	}

	public void onFooterRefreshComplete() {
		setFooter(IDLE);
	}

	/** A height of 0 wraps the content, which has no height while idle. */
	private void setHeader(int state, int height) {
		headerState = state;
		// The list's own params are kept: they mark the header as a header, never a recycled row.
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
		header.setLayoutParams(params);
		headerText.setVisibility(state == IDLE ? View.GONE : View.VISIBLE);
		header.findViewById(R.id.pull_to_refresh_progress).setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headerText.setText(state == REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: state == RELEASE ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
	}

	private void setFooter(int state) {
		footerState = state;
		footer.findViewById(R.id.more_progress).setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		footerText.setText(state == REFRESHING ? R.string.text_loading
				: state == RELEASE ? R.string.pull_to_load_more_release_label : R.string.pull_to_load_more_label);
	}

	private boolean isBusy() {
		return headerState == REFRESHING || footerState == REFRESHING;
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean atBottom() {
		return getLastVisiblePosition() == getCount() - 1
				&& (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0) {
				downY = ev.getY();
			}
			float pull = (ev.getY() - downY) / 2;
			if (!isBusy() && (headerState != IDLE || (pull > 0 && atTop()))) {
				setHeader(pull >= threshold ? RELEASE : PULL, Math.max(1, (int) pull));
				return true;
			}
			if (!isBusy() && (footerState != IDLE || (pull < 0 && atBottom()))) {
				setFooter(-pull >= threshold ? RELEASE : PULL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (headerState == PULL || headerState == RELEASE) {
				if (headerState == RELEASE) {
					setHeader(REFRESHING, 0);
					if (onRefreshListener != null) {
						onRefreshListener.onHeaderRefresh();
					}
				} else {
					setHeader(IDLE, 0);
				}
				// The list never saw the pull as a scroll: cancel, so the release is no item click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			if (footerState == RELEASE) {
				footerRefresh();
			} else if (footerState == PULL) {
				setFooter(IDLE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void footerRefresh() {
		setFooter(REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onFooterRefresh();
		}
	}
}
