/*
 * Checks the home dashboard: the project title picker, the rotating notices, the start and end
 * date pickers that re-query the totals and the chart, the toasts that refuse bad ranges, the
 * retry view after a failed load, and the rank button by role. start signs in and then waits until
 * the activity's "datas" and "noticeInfos" fields, read by reflection, are both set, because both
 * load asynchronously. pick keeps the old "datas" reference and waits until a query replaces it or
 * a toast reports a refusal. day, text and pickDate are public static so the other screen tests
 * can reuse them, and a backend is started and stopped around each test.
 */
package com.selnorio.dev.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.TestSupport;
import com.selnorio.dev.ui.agent.AgentRankActivity;
import com.selnorio.dev.ui.view.CalendarActivity;
import com.selnorio.dev.ui.web.CommonWebActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns today shifted by offset days, in yyyy-MM-dd form and the default time zone. For
	 * example, offset -1 gives yesterday, which matches how the date fields show dates.
	 */
	public static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the valid, arrival and deal counters into one string, such as "1/1/1", so a single
	 * assert checks all three.
	 */
	private static String totals(Activity a) {
		return text(a, R.id.tv_validate_customer_num) + "/" + text(a, R.id.tv_arrival_customer_num) + "/"
				+ text(a, R.id.tv_deal_customer_num);
	}

	private HomeActivity start(String phone) throws Exception {
		TestSupport.signIn(phone);
		// setup runs create, start and resume, so the first queries are already sent when this
		// returns.
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.idleUntil(() -> ReflectionHelpers.getField(a, "datas") != null
				&& ReflectionHelpers.getField(a, "noticeInfos") != null);
		return a;
	}

	/** Taps a date field, checks the calendar gets the field's date, and answers with this day. */
	public static void pickDate(Activity a, int layout, int field, int offset) {
		a.findViewById(layout).performClick();
		// This takes the recorded request from the shadow, so each call of pickDate must match
		// exactly one tap.
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CalendarActivity.class.getName(), req.getComponent().getClassName());
		// The calendar is opened with the field's current date, so it starts where the field
		// stands.
		assertEquals(text(a, field), req.getStringExtra("date"));
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("date", day(offset)));
		// The field shows the picked date even when the range is then refused, as the toast test
		// relies on.
		assertEquals(day(offset), text(a, field));
	}

	private void pick(HomeActivity a, int layout, int field, int offset) {
		// Comparison is by reference: each finished query stores a new object, so identity alone
		// shows that new data arrived.
		Object old = ReflectionHelpers.getField(a, "datas");
		int toasts = ShadowToast.shownToastCount();
		pickDate(a, layout, field, offset);
		// Waiting on the toast count as well lets a refused range end the wait; otherwise it would
		// never end, because no query runs.
		TestSupport.idleUntil(() -> ReflectionHelpers.getField(a, "datas") != old
				|| ShadowToast.shownToastCount() > toasts);
	}

	/** The text last put in the switcher (Robolectric's ViewAnimator shadow leaves it in the next view). */
	private static String shown(TextSwitcher ts) {
		return ((TextView) ts.getNextView()).getText().toString();
	}

	private static List<Float> series(HomeActivity a) {
		// The looper is advanced 1000 ms so that pending chart updates after a series switch are
		// applied before the points are read.
		ShadowLooper.idleMainLooper(1000);
		List<Float> ys = new ArrayList<Float>();
		for (PointValue p : line(a).getValues()) {
			ys.add(p.getY());
		}
		return ys;
	}

	private static Line line(HomeActivity a) {
		// Only the first line is read, because each series is shown as a single line.
		return ((LineChartData) ReflectionHelpers.getField(a, "lineData")).getLines().get(0);
	}

	@Test
	public void titleShowsFirstProjectAndPickerSwitchesProject() throws Exception {
		HomeActivity a = start("13800000001");
		TextView title = ((HeadNavigateView) a.findViewById(R.id.head_view)).getTv_center();
		// The first project is shown by default, with totals of 1/1/1 for the default date range.
		assertEquals("滨江花园", title.getText().toString());
		assertEquals("1/1/1", totals(a));
		title.performClick();
		PopupWindow pop = shadowOf(TestSupport.app()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView list = (ListView) pop.getContentView().findViewById(R.id.list);
		Object old = ReflectionHelpers.getField(a, "datas");
		// Picking position 1 changes the title and the app's current project at once; the totals
		// follow only after the new "datas" object arrives.
		list.performItemClick(null, 1, 1);
		assertEquals("翠湖雅苑", title.getText().toString());
		assertEquals("102", TestSupport.app().getProjectInfo().getPrject_id());
		TestSupport.idleUntil(() -> ReflectionHelpers.getField(a, "datas") != old);
		assertEquals("1/0/0", totals(a));
		// For this second user, tapping the title leaves no popup showing.
		HomeActivity one = start("13800000002");
		((HeadNavigateView) one.findViewById(R.id.head_view)).getTv_center().performClick();
		assertFalse(shadowOf(TestSupport.app()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void noticesRotateEveryThreeSecondsAndOpenOnTap() throws Exception {
		HomeActivity a = start("13800000002");
		TextSwitcher ts = (TextSwitcher) a.findViewById(R.id.ts);
		List<String> titles = Arrays.asList("本周六滨江花园举办客户答谢会", "到访登记须客户现场验证", "关于我们");
		ShadowLooper.idleMainLooper();
		// where the rotation stands after start-up depends on how long loading took
		int shown = titles.indexOf(shown(ts));
		// Three passes cover one full cycle of the three notices, including the wrap back to the
		// first.
		for (int i = 0; i < 3; i++) {
			assertTrue(shown >= 0);
			ts.performClick();
			Intent open = shadowOf(a).getNextStartedActivity();
			// The third notice opens the web screen with its URL; the others open the notice
			// detail with id index + 1.
			if (shown == 2) {
				assertEquals(CommonWebActivity.class.getName(), open.getComponent().getClassName());
				assertEquals("http://www.vendor.example/index.php?m=touch&c=about", open.getStringExtra(CommonWebActivity.INTENT_URL));
			} else {
				assertEquals(NoticeDetailActivity.class.getName(), open.getComponent().getClassName());
				assertEquals("" + (shown + 1), open.getStringExtra("id"));
			}
			// Each 3000 ms step moves the switcher one notice ahead, wrapping with % 3, for
			// example from index 2 back to 0.
			ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
			assertEquals(titles.get((shown + 1) % 3), shown(ts));
			shown = (shown + 1) % 3;
		}
	}

	@Test
	public void pickedDateRequeriesTheChart() throws Exception {
		HomeActivity a = start("13800000001");
		// The end date starts at today.
		assertEquals(day(0), text(a, R.id.tv_end_date));
		pick(a, R.id.start_date_layout, R.id.tv_start_date, -6);
		// A start of today - 6 gives a seven-day range.
		assertEquals("6/2/1", totals(a));
		pick(a, R.id.end_date_layout, R.id.tv_end_date, -1);
		// Moving the end back to yesterday drops today's data, taking 6/2/1 down to 5/1/0, so
		// today holds one record of each kind.
		assertEquals("5/1/0", totals(a));
	}

	@Test
	public void chartShowsDailyCountsAndTotalTapSwitchesSeries() throws Exception {
		HomeActivity a = start("13800000001");
		pick(a, R.id.start_date_layout, R.id.tv_start_date, -6);
		// There is one point per day in the seven-day range. The points add up to 1+0+0+1+1+2+1 =
		// 6, which is the valid total, just as the arrival series adds up to 2 and the deal series
		// to 1.
		assertEquals(Arrays.asList(1f, 0f, 0f, 1f, 1f, 2f, 1f), series(a));
		// Tapping a total switches the chart to that series and to that series' line color.
		a.findViewById(R.id.layout_arrival_customer).performClick();
		assertEquals(Arrays.asList(0f, 0f, 1f, 0f, 0f, 0f, 1f), series(a));
		assertEquals(a.getResources().getColor(R.color.arrival_customer_color), line(a).getColor());
		a.findViewById(R.id.layout_deal_customer).performClick();
		assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 1f), series(a));
		assertEquals(a.getResources().getColor(R.color.deal_customer_color), line(a).getColor());
		a.findViewById(R.id.layout_validate_customer).performClick();
		assertEquals(Arrays.asList(1f, 0f, 0f, 1f, 1f, 2f, 1f), series(a));
		assertEquals(a.getResources().getColor(R.color.validate_customer_color), line(a).getColor());
	}

	@Test
	public void dateRangeChecksRefuseWithTheirToast() throws Exception {
		HomeActivity a = start("13800000001");
		// An end date after today is refused with a toast.
		pick(a, R.id.end_date_layout, R.id.tv_end_date, 1);
		assertEquals("截止时间不能晚于今天", ShadowToast.getTextOfLatestToast());
		// A start date after the end date is refused with its own toast.
		pick(a, R.id.start_date_layout, R.id.tv_start_date, 2);
		assertEquals("截止时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.start_date_layout, R.id.tv_start_date, -100);
		pick(a, R.id.end_date_layout, R.id.tv_end_date, 0);
		// A range of about 100 days is refused, and because every pick so far was refused, the
		// totals still show the defaults.
		assertEquals("时间范围请在90天内", ShadowToast.getTextOfLatestToast());
		assertEquals("1/1/1", totals(a));
		int toasts = ShadowToast.shownToastCount();
		// A start 90 days back is accepted with no toast, so a 90-day range is inside the limit.
		pick(a, R.id.start_date_layout, R.id.tv_start_date, -90);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("6/2/1", totals(a));
	}

	@Test
	public void failedLoadShowsRetryViewAndTapQueriesAgain() throws Exception {
		TestSupport.signIn("13800000001");
		// The server is stopped before the activity is built, so its first load fails.
		server.stop();
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View retry = a.findViewById(R.id.nodata_layout);
		TestSupport.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.chart_line).getVisibility());
		// The counters read 0/0/0 when nothing has loaded.
		assertEquals("0/0/0", totals(a));
		a.findViewById(R.id.layout_validate_customer).performClick(); // no chart yet: nothing to switch
		// A new server is started before the retry tap so that the repeated query succeeds.
		server = TestSupport.startBackend();
		retry.performClick();
		TestSupport.idleUntil(() -> retry.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.chart_line).getVisibility());
		assertEquals("1/1/1", totals(a));
	}

	@Test
	public void rankButtonOpensAgentRankOnlyForRoles7943() throws Exception {
		// Phones ending in 1 to 6 sign in six users; each user's role is read from the app after
		// sign-in, and the button must be visible only for roles 7, 9, 4 and 3.
		for (int u = 1; u <= 6; u++) {
			HomeActivity a = start("1380000000" + u);
			Button rank = ((HeadNavigateView) a.findViewById(R.id.head_view)).getBtn_right();
			int role = TestSupport.app().getCurrentUser().getRoleid();
			boolean shown = role == 7 || role == 9 || role == 4 || role == 3;
			assertEquals("role " + role, shown ? View.VISIBLE : View.GONE, rank.getVisibility());
			if (shown) {
				rank.performClick();
				assertEquals(AgentRankActivity.class.getName(),
						shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}
}
