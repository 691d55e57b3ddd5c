/*
 * Tests the customer detail screen and provides the static helpers the action tests import. detail
 * opens the screen and waits for data, open follows a button into the activity it started, toast
 * waits for and clears a toast, sent drains the recorded broadcasts, and actions encodes the six
 * ACTIONS buttons' visibility as a 0/1 string. The tests check the displayed fields and phone
 * masking, reloading on the DETAIL broadcast and closing on CLOSE, the role-by-status button
 * matrix, and the claim screen.
 */
package com.selnorio.dev.ui.custom;

import static com.selnorio.dev.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.selnorio.dev.R;
import com.selnorio.dev.model.Client;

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

/** Customer detail (fields, masking, op log, broadcasts), fillView's role/status rules, the claim screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {
	/**
	 * Array order fixes each button's position in the actions() string. For example, "000011"
	 * means only deal confirm and dial are shown.
	 */
	static final int[] ACTIONS = {R.id.tv_refuse, R.id.tv_arrangement_dev_emp, R.id.tv_date_reg,
			R.id.text_date_confirm, R.id.tv_deal_confirm, R.id.tv_dail};
	BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = startBackend();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// helpers shared by the customer tests

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static CustomerDetailActivity detail(String id) {
		CustomerDetailActivity a = start(CustomerDetailActivity.class,
				new Intent(app(), CustomerDetailActivity.class).putExtra("client_id", id));
		// The detail loads asynchronously, and a non-empty name marks that the data has arrived.
		idleUntil(() -> !text(a, R.id.tv_name).isEmpty());
		return a;
	}

	/** Clicks a detail button and starts the screen it asked for. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		// Robolectric records the start instead of launching it, so the target is built from the
		// recorded intent, which keeps its extras.
		Intent i = shadowOf(from).getNextStartedActivity();
		return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void toast(String s) {
		idleUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
		// The reset keeps a later wait for the same text from matching this toast again.
		ShadowToast.reset();
	}

	/** The newest entry of the detail's op log. */
	static String lastLog(Activity a) {
		// The container's first child is the newest log row.
		View row = ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0);
		return ((TextView) row.findViewById(R.id.tv_op_content)).getText().toString();
	}

	static void waitStatus(Activity a, String s) {
		idleUntil(() -> text(a, R.id.tv_status).equals("状态：" + s));
	}

	/** Whether all these actions were broadcast since the last call. */
	static boolean sent(String... actions) {
		List<String> got = new ArrayList<>();
		shadowOf(app()).getBroadcastIntents().forEach(i -> got.add(i.getAction()));
		// Clearing makes each call see only the broadcasts since the previous one. containsAll
		// lets extra actions pass.
		shadowOf(app()).clearBroadcastIntents();
		return got.containsAll(Arrays.asList(actions));
	}

	static String actions(Activity a) {
		StringBuilder b = new StringBuilder();
		// '1' marks a visible button and '0' a hidden one.
		for (int id : ACTIONS) b.append(shown(a, id) ? '1' : '0');
		return b.toString();
	}

	@Test
	public void detailShowsCustomerReloadsAndCloses() throws Exception {
		signIn("13800000001");
		CustomerDetailActivity a = detail("1002");
		assertEquals("李四", text(a, R.id.tv_name));
		assertEquals("状态：预约到访", text(a, R.id.tv_status));
		// While dial is hidden, the phone's last two digits are masked.
		assertEquals("135123400**", text(a, R.id.tv_phone));
		assertFalse(shown(a, R.id.tv_dail));
		assertTrue(text(a, R.id.tv_source).contains("链家滨江店"));
		assertTrue(text(a, R.id.tv_addtime).endsWith("10:00"));
		assertEquals("陈晓明", text(a, R.id.tv_angent));
		assertTrue(text(a, R.id.tv_sell).contains("马丽"));
		assertTrue(text(a, R.id.tv_sell_level).contains("A级"));
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.container)).getChildCount());
		assertEquals("预约到访", lastLog(a));

		// Changes the customer on the server directly. The DETAIL broadcast then makes the screen
		// reload its status and a fourth log row.
		app().getApi().refuse("1002", -2, "重复报备", "", "");
		a.sendBroadcast(new Intent("com.selnorio.action.refresh_customer_DETAIL"));
		waitStatus(a, "无效客户");
		assertEquals(4, ((ViewGroup) a.findViewById(R.id.container)).getChildCount());
		assertEquals("无效客户：重复报备", lastLog(a));

		a.sendBroadcast(new Intent("com.selnorio.action.refresh_customer_CLOSE"));
		idleUntil(a::isFinishing);
	}

	/** fillView: role x status -> refuse, assign, visit reg, visit confirm, deal confirm, dial; and the comment. */
	@Test
	public void actionsFollowRoleAndStatus() throws Exception {
		// The phone suffix is appended to "138000000". The phone is unmasked exactly when dial,
		// the last flag, is 1, and the full number is "1351234000" plus the id's fourth character;
		// for example, 1004 gives 13512340004.
		String[][] cases = {
				// phone, customer, refuse/assign/reg/confirm/deal/dial, comment
				{"01", "1001", "110000", "gone"},
				{"01", "1002", "110000", "gone"},
				{"01", "1004", "010001", "评价"},
				{"01", "1005", "010001", "已评价"},
				{"02", "1002", "101000", "gone"},
				{"02", "1003", "100100", "gone"},
				{"02", "1004", "000011", "评价"},
				{"02", "1005", "000001", "已评价"},
				{"03", "1001", "101001", "gone"},
				{"04", "1004", "000001", "评价"},
				{"05", "1002", "000001", "gone"}};
		// The activities are kept so that the assign button of the first two cases can be checked
		// after the loop.
		List<CustomerDetailActivity> opened = new ArrayList<>();
		for (String[] c : cases) {
			signIn("138000000" + c[0]);
			CustomerDetailActivity a = detail(c[1]);
			opened.add(a);
			String what = c[0] + "/" + c[1];
			assertEquals(what, c[2], actions(a));
			assertEquals(what, c[3], shown(a, R.id.tv_comment) ? text(a, R.id.tv_comment) : "gone");
			assertEquals(what, c[2].endsWith("1") ? "1351234000" + c[1].charAt(3) : "135123400**", text(a, R.id.tv_phone));
		}
		// role 4 assigns a customer without an agent, reassigns one with an agent and sees the agent
		assertEquals(app().getString(R.string.text_arrangement_dev_emp), text(opened.get(0), R.id.tv_arrangement_dev_emp));
		assertFalse(shown(opened.get(0), R.id.tv_angent));
		assertEquals(app().getString(R.string.text_update_dev_emp), text(opened.get(1), R.id.tv_arrangement_dev_emp));
		assertTrue(shown(opened.get(1), R.id.tv_angent));
	}

	@Test
	public void claimScreenShowsCustomerAndSwitchesReason() throws Exception {
		signIn("13800000001");
		Client c = app().getApi().getCustomerDetail("1001");
		AccpteCustomerActivity a = start(AccpteCustomerActivity.class,
				new Intent(app(), AccpteCustomerActivity.class).putExtra("customer", c));
		assertEquals("张三", text(a, R.id.tv_name));
		assertEquals("135123400**", text(a, R.id.tv_phone));
		TextView r1 = a.findViewById(R.id.tv_reason_1), r2 = a.findViewById(R.id.tv_reason_2);
		r2.performClick();
		// Index 2 of the compound drawables is the right-hand one. Only the selected reason shows
		// it.
		assertNotNull(r2.getCompoundDrawables()[2]);
		assertNull(r1.getCompoundDrawables()[2]);
		r1.performClick();
		assertNotNull(r1.getCompoundDrawables()[2]);
		assertNull(r2.getCompoundDrawables()[2]);
		// its submit sends nothing (the first commit's task returns no result)
		a.findViewById(R.id.bt_add).performClick();
		toast(app().getString(R.string.text_submit_failure));
		assertFalse(a.isFinishing());
	}
}
