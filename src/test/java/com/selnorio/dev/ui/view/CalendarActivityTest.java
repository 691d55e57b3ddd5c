/*
 * Tests CalendarActivity's date picking. The activity opens on the date extra or on today, and
 * confirming via the right header button returns RESULT_OK with the picked date as yyyy-MM-dd.
 * Picks outside start_date and end_date are refused with a toast, and the left button cancels with
 * no result intent. Day taps are simulated through the CalendarView's date-change listener.
 */
package com.selnorio.dev.ui.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
	/**
	 * This pattern matches the format of the date extras and of the returned result.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The extras come as key and value pairs: open("date", "2024-03-10") adds one. An odd count
	 * would fail at extras[i + 1].
	 */
	private CalendarActivity open(String... extras) {
		Intent intent = new Intent(TestSupport.app(), CalendarActivity.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
	}

	private static CalendarView calendar(Activity a) {
		return (CalendarView) a.findViewById(R.id.calendar_view);
	}

	/** The day change the CalendarView reports when the user taps a day (month from 0). */
	private static void tapDay(Activity a, int year, int month, int day) {
		// The listener is reached by reflection on the framework's private fields mDelegate and
		// mOnDateChangeListener, so a platform version that renames them breaks this helper.
		Object delegate = ReflectionHelpers.getField(calendar(a), "mDelegate");
		CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
		listener.onSelectedDayChange(calendar(a), year, month, day);
	}

	private static void confirm(Activity a) {
		((HeadNavigateView) a.findViewById(R.id.head_view)).getBtn_right().performClick();
	}

	@Test
	public void opensOnThePassedDateOrToday() {
		assertEquals("2024-03-10", sdf.format(new Date(calendar(open("date", "2024-03-10")).getDate())));
		CalendarActivity a = open();
		assertEquals(sdf.format(new Date()), sdf.format(new Date(calendar(a).getDate())));
		confirm(a);
		// Confirming without a tap returns the day the calendar opened on, here today.
		assertEquals(sdf.format(new Date()), shadowOf(a).getResultIntent().getStringExtra("date"));
	}

	@Test
	public void returnsThePickedDateAsYyyyMmDd() {
		CalendarActivity a = open("date", "2024-03-10");
		tapDay(a, 2024, 2, 7);
		confirm(a);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("2024-03-07", shadowOf(a).getResultIntent().getStringExtra("date"));
	}

	@Test
	public void refusesADateOutsideThePassedBounds() {
		// The bounds are 03-05 to 03-20. Day 4 is before the start and is refused; day 21 is after
		// the end and is refused. Day 20 equals the end and is accepted, so the end bound is
		// inclusive.
		CalendarActivity a = open("date", "2024-03-10", "start_date", "2024-03-05", "end_date", "2024-03-20");
		tapDay(a, 2024, 2, 4);
		confirm(a);
		assertEquals("所选时间早于2024-03-05", ShadowToast.getTextOfLatestToast());
		tapDay(a, 2024, 2, 21);
		confirm(a);
		assertEquals("所选时间不能晚于2024-03-20", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		tapDay(a, 2024, 2, 20);
		confirm(a);
		assertTrue(a.isFinishing());
		assertEquals("2024-03-20", shadowOf(a).getResultIntent().getStringExtra("date"));
	}

	@Test
	public void backCancels() {
		CalendarActivity a = open("date", "2024-03-10");
		tapDay(a, 2024, 2, 7);
		((HeadNavigateView) a.findViewById(R.id.head_view)).getBtn_left().performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertNull(shadowOf(a).getResultIntent());
	}
}
