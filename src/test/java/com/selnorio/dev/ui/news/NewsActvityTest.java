/*
 * Checks the news list's paging, its pull gestures and the read color of opened items. setUp sets
 * the static page size CorePreferences.avgpage to 2 before building the activity and waits for the
 * first load, and tearDown sets it back to 10; because the field is static, skipping that reset
 * would change paging in other tests. row and title read visible child views, so they hold only
 * while the list sits at its top.
 */
package com.selnorio.dev.ui.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import cn.taldeno.core.constant.CorePreferences;

import com.selnorio.dev.R;
import com.selnorio.dev.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NewsActvityTest {
	private BackendServer server;
	private ActivityController<NewsActvity> controller;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startBackend();
		CorePreferences.avgpage = 2;
		controller = Robolectric.buildActivity(NewsActvity.class).setup();
		list = controller.get().findViewById(R.id.list);
		// This count comes from the list's own adapter, which includes any header views, so it is
		// not the number of news items alone.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 4);
	}

	@After
	public void tearDown() {
		CorePreferences.avgpage = 10;
		server.stop();
	}

	@Test
	public void pagesAndPullGestures() {
		assertEquals("本市出台楼市新政", title(0).getText().toString());
		assertEquals("首套房首付比例下调，公积金贷款额度提高。",
				((TextView) row(0).findViewById(R.id.n_summary)).getText().toString());
		// A negative dy drags upward, which loads the next page.
		pull(-300);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("翠湖雅苑样板间开放", title(2).getText().toString());
		// A positive dy pulls down, which refreshes back to the first page only.
		pull(300);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("滨江花园二期开盘", title(1).getText().toString());
	}

	@Test
	public void readMarkAfterOpeningNews() {
		int normal = controller.get().getColor(R.color.news_normal);
		int read = controller.get().getColor(R.color.news_readed);
		assertEquals(normal, title(0).getCurrentTextColor());
		// The click position counts the header, so position 1 is the first news row.
		list.performItemClick(row(0), 1, 0);
		Intent open = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra(NewsDetailActivity.INTENT_ID));
		// The list is paused and stopped while the detail screen loads, because opening the detail
		// is what records the item as read.
		controller.pause().stop();
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
		TextView t = detail.findViewById(R.id.news_title);
		TestSupport.idleUntil(() -> t.length() > 0);
		detail.finish();
		// Restarting and resuming makes the list read the read state again and recolor its rows.
		controller.restart().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(read, title(0).getCurrentTextColor());
		// Only the opened item changes color.
		assertEquals(normal, title(1).getCurrentTextColor());
	}

	private View row(int i) {
		ShadowLooper.idleMainLooper();
		// getChildAt indexes visible children, headers included, so this maps to news row i only
		// while the list is at its top; the idle first lets layout finish.
		return list.getChildAt(i + list.getHeaderViewsCount());
	}

	private TextView title(int i) {
		return row(i).findViewById(R.id.news_title);
	}

	/**
	 * All three events share one down time and the same x, and the up event repeats the moved y,
	 * so the list sees one vertical drag of dy from y = 200.
	 */
	private void pull(float dy) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
	}
}
