/*
 * Runs the customer list screen under Robolectric against a local backend loaded with a rewritten
 * copy of the stub data. setUp builds that data and starts the server, and tearDown stops it, so
 * every test starts from the same 27 customers. Each test signs in by phone through open, then
 * waits on the unwrapped adapter's row count through waitRows, because pages load asynchronously.
 * The drag helper sends real touch sequences to the list, so pull-to-refresh and load-more run
 * through the list's own gesture handling. The other tests cover search, clearing the search, the
 * status filter popup, the empty-result texts and the row tap.
 */
package com.selnorio.dev.ui.custom;

import static com.selnorio.dev.TestSupport.*;
import static com.selnorio.dev.ui.custom.CustomerDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.model.Client;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The customer list: paging, pulls, search, status filter, empty texts, rows, the refresh broadcast. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {
	/**
	 * Created fresh in setUp for each test and stopped in tearDown, so data changed by one test,
	 * such as a refused customer, does not carry into the next.
	 */
	BackendServer server;
	CustomerActivity a;
	ListView list;

	/** The shipped data plus 20 older customers in project 101 (27 in all); project 102 left empty. */
	@Before
	public void setUp() throws Exception {
		// The builder starts with the exact text that opens the customers array, so the replace
		// below puts the 20 new objects right after the bracket. Each object ends with a comma, so
		// the file's original first entry follows them.
		StringBuilder more = new StringBuilder("\"customers\": [");
		// The index runs from 10 to 29, giving 20 entries whose suffixes all have two digits. For
		// example, i = 10 gives c_id "3010", c_name "客户10", phone "13700000010" and an addtime
		// ending in "09:10".
		for (int i = 10; i < 30; i++)
			more.append("{\"c_id\": \"30" + i + "\", \"project\": \"101\", \"c_name\": \"客户" + i
					+ "\", \"c_phone\": \"137000000" + i + "\", \"c_status\": 1, \"c_addtime\": \"@-9 09:" + i + "\"},");
		// Both replace calls match literal text, so they depend on the exact spacing in data.json;
		// if it differs, they change nothing and raise no error. The second call moves every
		// project 102 record to 109, which leaves project 102 without customers.
		String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
				.replace("\"customers\": [", more).replace("\"project\": \"102\"", "\"project\": \"109\"");
		// A temporary copy is used so the shipped stub file is never rewritten. deleteOnExit
		// removes it when the JVM exits.
		File f = File.createTempFile("customers", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), data.getBytes(StandardCharsets.UTF_8));
		server = BackendServer.start(80, f.getPath());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Call this only after setUp has started the server, because the activity begins loading as
	 * soon as it starts. The phone number picks the user, and through the user, the project whose
	 * customers are listed.
	 */
	void open(String phone) throws Exception {
		signIn(phone);
		a = start(CustomerActivity.class, new Intent(app(), CustomerActivity.class));
		list = a.findViewById(R.id.client_list);
	}

	/**
	 * The list carries header views, so its adapter is a HeaderViewListAdapter. Unwrapping it
	 * makes index 0 the first customer rather than a header, and it throws ClassCastException if
	 * the list has no header or footer.
	 */
	ListAdapter rows() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	Client row(int i) {
		return (Client) rows().getItem(i);
	}

	/**
	 * The count must equal n exactly, so waiting for a first page of 20 does not end early on a
	 * partial count.
	 */
	void waitRows(int n) {
		idleUntil(() -> rows().getCount() == n);
	}

	/** A drag on the list from y0 to y1. */
	void drag(float y0, float y1) {
		// All three events share the same down time and are 50 ms apart, so the list reads them as
		// one gesture.
		long t = SystemClock.uptimeMillis();
		// The up event repeats y1, so the drag ends where the move left it, with no extra movement
		// on release.
		float[] ys = {y0, y1, y1};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
		// Runs the work that the gesture posted, such as starting the refresh or load-more
		// request.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pagesPullsRowsAndRefreshBroadcast() throws Exception {
		open("13800000001");
		// The first page holds 20 rows, so 7 of the 27 customers wait for load-more.
		waitRows(20);
		assertEquals("张三", row(0).getC_name());
		assertEquals("已报备", row(0).getC_statusdesc());

		// This changes customer 1001 on the server only; the list still shows the old status until
		// it reloads.
		app().getApi().refuse("1001", -2, "重复", "", "");
		// Dragging down from near the top is a pull-to-refresh, which reloads page one and picks
		// up the refused status.
		drag(5, 600);
		idleUntil(() -> "无效客户".equals(row(0).getC_statusdesc()));

		// The selection is placed near the end so the upward drag that follows reaches the bottom
		// and asks for the next page. getCount includes header and footer views.
		list.setSelection(list.getCount() - 2);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		drag(600, 5);
		// 20 + 7 = 27 rows. The last row is 客户10, the added customer with the lowest minute value,
		// so the list runs from newest to oldest.
		waitRows(27);
		assertEquals("客户10", row(26).getC_name());

		// The broadcast reloads from page one, which drops the list back to 20 rows.
		a.sendBroadcast(new Intent("com.selnorio.action.refresh_customer"));
		waitRows(20);

		// The click position counts header views, so header count + 1 is the second customer, and
		// its id must be what the detail screen receives.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(row(1).getC_id(), next.getStringExtra("client_id"));
	}

	@Test
	public void searchFilterAndClear() throws Exception {
		open("13800000001");
		waitRows(20);
		EditText box = a.findViewById(R.id.search_input);
		box.setText("张三");
		// The search and clear buttons appear as soon as the box holds text, before any search
		// runs.
		assertTrue(shown(a, R.id.search) && shown(a, R.id.clear));
		a.findViewById(R.id.search).performClick();
		waitRows(1);
		assertEquals("1001", row(0).getC_id());

		// Emptying the box is enough to restore the unfiltered first page and hide the search
		// button; no click is needed.
		box.setText("");
		waitRows(20);
		assertFalse(shown(a, R.id.search));

		box.setText("13"); // every phone: all 27 in one page
		// The keyboard's send action runs the same search as the button. The query "13" matches
		// every phone, so all 27 rows come back in one page.
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitRows(27);

		a.findViewById(R.id.clear).performClick();
		waitRows(20);
		TextView title = ((HeadNavigateView) a.findViewById(R.id.head_view)).getTv_center();
		title.performClick();
		// The title tap opens a status popup. Picking the item at position 2 sets the title to
		// that status and filters the list, leaving only customer 1003.
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		((ListView) pop.findViewById(R.id.list)).performItemClick(null, 2, 2);
		waitRows(1);
		assertEquals("已到访登记", title.getText().toString());
		assertEquals("1003", row(0).getC_id());
	}

	@Test
	public void emptyResultTexts() throws Exception {
		open("13800000004"); // project 102, no customers
		// With no customers at all, the empty layout shows the no-customer text.
		idleUntil(() -> shown(a, R.id.nodata_layout));
		assertEquals(app().getString(R.string.text_no_customer), text(a, R.id.tv_nodata));

		// Opening a second time replaces a and list, so later checks read the new screen.
		open("13800000001");
		waitRows(20);
		assertFalse(shown(a, R.id.nodata_layout));
		((EditText) a.findViewById(R.id.search_input)).setText("无此人");
		a.findViewById(R.id.search).performClick();
		// A search with no match shows the same empty layout but with the search-specific text, so
		// the two empty cases stay apart.
		idleUntil(() -> shown(a, R.id.nodata_layout));
		assertEquals(0, rows().getCount());
		assertEquals(app().getString(R.string.text_no_search_customer), text(a, R.id.tv_nodata));
	}
}
