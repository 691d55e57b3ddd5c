/*
 * Runs several BaseListAsyncTask loads in sequence over one shared RefreshInfo, adapter and list,
 * and records the page each background call asks for. Each load sets the refresh flag, runs one
 * task that returns the given rows or throws, and then waits for that task to finish. The trace
 * shows that an empty page or a failed request leaves the page where it was, so the next load asks
 * for the same page again.
 */
package cn.taldeno.core.task;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.util.RefreshInfo;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;

import com.selnorio.dev.TestSupport;

import static org.junit.Assert.assertEquals;

/** Paging of BaseListAsyncTask: refresh replaces with page 1, more appends the next page. */
@RunWith(RobolectricTestRunner.class)
public class BaseListAsyncTaskTest {
	/**
	 * This is shared by every task, so the page it carries survives from one load to the next.
	 */
	private final RefreshInfo info = new RefreshInfo();
	private final BaseListAdapter<String> adapter = new BaseListAdapter<String>(TestSupport.app()) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The test reads rows only through getCount and getItem and never draws them, so no
			// view is needed.
			return null;
		}
	};
	private final PullToRefreshListView list = new PullToRefreshListView(TestSupport.app());
	private final List<Integer> asked = new ArrayList<Integer>();

	@Test
	public void refreshReplacesMoreAppends() {
		load(true, "a1", "a2");
		load(false, "b1");
		// The first refresh asked for page 1 and the following load asked for page 2.
		assertEquals(Arrays.asList(1, 2), asked);
		assertEquals("[a1, a2, b1]", rows());
		load(false);
		load(false, (String[]) null);
		load(false, "c1");
		// An empty result, a failure, and then c1 all asked for page 3, since neither of the first
		// two moved the page on.
		assertEquals(Arrays.asList(1, 2, 3, 3, 3), asked);
		assertEquals("[a1, a2, b1, c1]", rows());
		load(true, "n1");
		assertEquals(1, (int) asked.get(5));
		assertEquals("[n1]", rows());
		load(false, "n2");
		assertEquals(2, (int) asked.get(6));
		assertEquals("[n1, n2]", rows());
	}

	/** One task; null rows make it fail as a request error. */
	private void load(boolean refresh, final String... rows) {
		// This is the request count before the task, so the wait can tell this task's request from
		// earlier ones.
		final int size = asked.size();
		// This is a one-element array so the anonymous task can set a flag that the wait reads.
		final boolean[] done = new boolean[1];
		info.refresh = refresh;
		new BaseListAsyncTask<String>(TestSupport.app(), list, info, adapter) {
			@Override
			public List<String> onDoInBackgroup() throws HtppApiException {
				asked.add(refreshInfo.page);
				// The cast (String[]) null arrives here as null, while load(false) with no rows
				// gives an empty array.
				if (rows == null) {
					throw new HtppApiException("down");
				}
				return Arrays.asList(rows);
			}

			@Override
			protected void onPostExecute(List<String> result) {
				// The superclass call runs first, so the adapter is already updated when the flag
				// turns true.
				super.onPostExecute(result);
				done[0] = true;
			}
		}.execute();
		// The wait needs both the delivered result and this task's own request before the next
		// load may start.
		TestSupport.idleUntil(() -> done[0] && asked.size() > size);
	}

	private String rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i));
		}
		return rows.toString();
	}
}
