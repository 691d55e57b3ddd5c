/*
 * Drives AgentRankActivity against the test backend: setUp signs in, opens the screen and waits
 * until rows appear. rows() renders each AgentCountInfo item through the list adapter into "shop
 * reg/arrival/deal" strings. waitForChange runs an action and then idles until the result of the
 * asynchronous load becomes visible. Date choices go through HomeActivityTest.pickDate, and the
 * toasts show which ranges the screen refuses.
 */
package com.selnorio.dev.ui.agent;

import static com.selnorio.dev.ui.home.HomeActivityTest.pickDate;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.TestSupport;
import com.selnorio.dev.model.AgentCountInfo;

@RunWith(RobolectricTestRunner.class)
public class AgentRankActivityTest {
	private BackendServer server;
	private AgentRankActivity a;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startBackend();
		TestSupport.signIn("13800000001");
		a = Robolectric.buildActivity(AgentRankActivity.class).setup().get();
		TestSupport.idleUntil(() -> !rows().isEmpty());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Each row as shown: shop, reports/visits/deals. */
	private List<String> rows() {
		ListView list = (ListView) a.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// The adapter is null until the first load, and items of any other type in the adapter are
		// skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof AgentCountInfo) {
				View row = adapter.getView(i, null, list);
				rows.add(text(row, R.id.tv_agent) + " " + text(row, R.id.tv_reg_num) + "/"
						+ text(row, R.id.tv_arrival_num) + "/" + text(row, R.id.tv_deal_num));
			}
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	private void waitForChange(Runnable action) {
		List<String> before = rows();
		int toasts = ShadowToast.shownToastCount();
		View nodata = a.findViewById(R.id.nodata_layout);
		int shown = nodata.getVisibility();
		action.run();
		// Any of three outcomes ends the wait: changed rows, a new toast, or the no-data panel
		// switching. Waiting for rows alone would hang when a load fails or comes back empty.
		TestSupport.idleUntil(() -> !rows().equals(before) || ShadowToast.shownToastCount() > toasts
				|| nodata.getVisibility() != shown);
	}

	@Test
	public void rowsFollowTheTypePickedInThePopup() {
		assertEquals(Arrays.asList("链家滨江店 1/1/0", "中原地产南山店 0/0/1"), rows());
		((HeadNavigateView) a.findViewById(R.id.head_view)).getBtn_right().performClick();
		View pop = shadowOf(TestSupport.app()).getLatestPopupWindow().getContentView();
		// Item 2 of the popup switches the ranking type, which puts the shop with a deal first.
		waitForChange(() -> ((ListView) pop.findViewById(R.id.list)).performItemClick(null, 2, 2));
		assertEquals(Arrays.asList("中原地产南山店 0/0/1", "链家滨江店 1/1/0"), rows());
	}

	@Test
	public void dateRangeChecksRefuseWithTheirToast() {
		// Each refused pick shows a toast and triggers no reload.
		pickDate(a, R.id.end_date_layout, R.id.tv_end_date, 1);
		assertEquals("截止时间不能晚于今天", ShadowToast.getTextOfLatestToast());
		pickDate(a, R.id.start_date_layout, R.id.tv_start_date, 2);
		assertEquals("截止时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		pickDate(a, R.id.start_date_layout, R.id.tv_start_date, -100);
		pickDate(a, R.id.end_date_layout, R.id.tv_end_date, 0);
		assertEquals("时间范围请在90天内", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		// A start offset of -100 with end 0 is refused, while -90 is accepted with no new toast
		// and the wider range loads three shops.
		waitForChange(() -> pickDate(a, R.id.start_date_layout, R.id.tv_start_date, -90));
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(Arrays.asList("链家滨江店 3/1/0", "中原地产南山店 2/1/1", "我爱我家福田店 2/0/0"), rows());
	}

	@Test
	public void emptyResultShowsNoDataAndTapRetries() {
		// Moving both dates to the same past day gives an empty result, which shows the no-data
		// panel instead of rows.
		waitForChange(() -> pickDate(a, R.id.start_date_layout, R.id.tv_start_date, -5));
		waitForChange(() -> pickDate(a, R.id.end_date_layout, R.id.tv_end_date, -5));
		View nodata = a.findViewById(R.id.nodata_layout);
		assertEquals(View.VISIBLE, nodata.getVisibility());
		assertEquals("暂无数据", text(nodata, R.id.tv_nodata));
		assertTrue(rows().isEmpty());
		// With the server stopped, tapping the no-data panel retries the load, and the failure
		// shows the request-error toast.
		server.stop();
		waitForChange(nodata::performClick);
		assertEquals(a.getString(R.string.text_http_request_error), ShadowToast.getTextOfLatestToast());
	}
}
