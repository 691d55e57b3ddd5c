/*
 * Covers the actions started from the customer detail. Each test signs in as a role, opens a
 * detail, follows an action button into the screen it starts via open, then fills and submits the
 * form. It checks the toast, that the screen finishes, which refresh broadcasts were sent, and the
 * reloaded detail's status, buttons and newest log entry. The helpers come from
 * CustomerDetailTest, and a backend is started and stopped around every test.
 */
package com.selnorio.dev.ui.custom;

import static com.selnorio.dev.TestSupport.*;
import static com.selnorio.dev.ui.custom.CustomerDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import backend.BackendServer;

import com.selnorio.dev.R;
import com.selnorio.dev.model.Agent;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The actions started from the customer detail, each seen on the reloaded detail. */
@RunWith(RobolectricTestRunner.class)
public class CustomerActionTest {
	/**
	 * These are the refresh actions the app broadcasts for the customer list and the detail;
	 * DETAIL is LIST followed by "_DETAIL".
	 */
	static final String LIST = "com.selnorio.action.refresh_customer", DETAIL = LIST + "_DETAIL";
	BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = startBackend();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void refuse() throws Exception {
		signIn("13800000001");
		CustomerDetailActivity d = detail("1001");
		RefuseCustomerActivity r = open(d, R.id.tv_refuse);
		assertEquals("张三", text(r, R.id.tv_name));
		r.findViewById(R.id.bt_add).performClick();
		// Submitting without a reason is refused with a toast. The accepted refusal then logs both
		// the reason and the phone number.
		toast("请填写拒绝原因");
		type(r, R.id.et_content, "重复报备");
		type(r, R.id.et_phone, "13700000000");
		r.findViewById(R.id.bt_add).performClick();
		toast("操作成功");
		// A refusal broadcasts both the list and the detail refresh.
		assertTrue(r.isFinishing() && sent(LIST, DETAIL));
		waitStatus(d, "无效客户");
		assertEquals("无效客户：重复报备，电话：13700000000", lastLog(d));
	}

	@Test
	public void assignThenReassignAgent() throws Exception {
		signIn("13800000001");
		CustomerDetailActivity d = detail("1001");
		SelectAgentActivity s = open(d, R.id.tv_arrangement_dev_emp);
		ListView list = s.findViewById(R.id.pinned_listview);
		// The agents load asynchronously, so the test waits for all three before choosing position
		// 2.
		idleUntil(() -> list.getCount() == 3);
		assertEquals("刘洋", ((Agent) list.getItemAtPosition(2)).getUsername());
		list.performItemClick(null, 2, 2);
		toast("分配成功");
		assertTrue(s.isFinishing() && sent(LIST));
		idleUntil(() -> text(d, R.id.tv_angent).equals("刘洋"));
		assertEquals("分配经纪人：刘洋", lastLog(d));
		// Once an agent is set, the detail's button switches to the update label.
		assertEquals(app().getString(R.string.text_update_dev_emp), text(d, R.id.tv_arrangement_dev_emp));

		SelectAgentActivity s2 = open(d, R.id.tv_arrangement_dev_emp);
		Intent i = s2.getIntent();
		// Reopening passes the current agent id "12" and type 1, and only that agent's row shows
		// the check icon.
		assertEquals("12", i.getStringExtra("current_agent"));
		assertEquals(1, i.getIntExtra("type", 0));
		ListView list2 = s2.findViewById(R.id.pinned_listview);
		idleUntil(() -> list2.getCount() == 3);
		assertEquals(View.VISIBLE, list2.getAdapter().getView(2, null, list2).findViewById(R.id.ico_chose).getVisibility());
		assertEquals(View.INVISIBLE, list2.getAdapter().getView(0, null, list2).findViewById(R.id.ico_chose).getVisibility());
		list2.performItemClick(null, 0, 0);
		idleUntil(() -> text(d, R.id.tv_angent).equals("陈晓明"));
		assertEquals("重新分配经纪人：陈晓明", lastLog(d));
	}

	@Test
	public void visitRegistration() throws Exception {
		signIn("13800000002");
		CustomerDetailActivity d = detail("1002");
		DateRegConfirmActivity r = open(d, R.id.tv_date_reg);
		assertEquals("李四 135123400**", text(r, R.id.tv_client_info));
		r.findViewById(R.id.submit).performClick();
		toast("请填写您的验证码");

		Button get = r.findViewById(R.id.get_verifycode);
		get.performClick();
		// The get-code button is disabled while counting down. After one second it shows the
		// countdown, and after sixty more it shows its label again and is enabled.
		assertFalse(get.isEnabled());
		toast("验证码已发送至客户手机");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(get.getText().toString().endsWith("秒后重新获取"));
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("获取验证码", get.getText().toString());
		assertTrue(get.isEnabled());

		String code = server.visitCode("1002");
		// A code that always differs from the real one is refused, and the screen stays open.
		type(r, R.id.verify_code, code.equals("000000") ? "111111" : "000000");
		r.findViewById(R.id.submit).performClick();
		toast("验证码错误");
		assertFalse(r.isFinishing());
		type(r, R.id.verify_code, code);
		r.findViewById(R.id.submit).performClick();
		toast("到访登记成功");
		assertTrue(r.isFinishing() && sent(LIST));
		waitStatus(d, "已到访登记");
		// After registration only refuse and visit confirm remain, in the button order of ACTIONS.
		assertEquals("100100", actions(d));
	}

	@Test
	public void visitConfirm() throws Exception {
		signIn("13800000002");
		CustomerDetailActivity d = detail("1003");
		d.findViewById(R.id.text_date_confirm).performClick();
		// Visit confirmation goes through a dialog rather than a separate screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		toast("到访确认成功");
		assertTrue(sent(LIST));
		waitStatus(d, "已到访");
		// After confirmation, deal confirm and dial appear and the phone is shown in full. Dialing
		// starts a tel: intent with that number.
		assertEquals("000011", actions(d));
		assertEquals("13512340003", text(d, R.id.tv_phone));
		assertEquals("确认已到访", lastLog(d));
		d.findViewById(R.id.tv_dail).performClick();
		assertEquals("tel:13512340003", shadowOf(d).getNextStartedActivity().getDataString());
	}

	@Test
	public void dealConfirm() throws Exception {
		signIn("13800000002");
		CustomerDetailActivity d = detail("1004");
		DealConfirmActivity c = open(d, R.id.tv_deal_confirm);
		// required in this order; the unit stays empty
		int[] fields = {R.id.et_building, R.id.et_room, R.id.et_price};
		String[] values = {"3", "1201", "300万"}, missing = {"请填写楼栋号", "请填写房间号", "请填写成交价"};
		// Each pass submits, expects the toast for the next missing field and then fills it, so
		// validation runs building, room, price in that order.
		for (int k = 0; k < 3; k++) {
			c.findViewById(R.id.bt_add).performClick();
			toast(missing[k]);
			type(c, fields[k], values[k]);
		}
		c.findViewById(R.id.bt_add).performClick();
		toast("成交确认成功");
		assertTrue(c.isFinishing() && sent(LIST));
		waitStatus(d, "已成交");
		assertEquals("000001", actions(d));
		// With the unit left empty, the log entry has no unit part.
		assertEquals("确认成交：3栋1201室，成交价300万", lastLog(d));
	}

	@Test
	public void comment() throws Exception {
		signIn("13800000001");
		// the default grade, then the last checked radio button
		String[] ids = {"1004", "2003"}, grades = {"中评", "好评"};
		int[][] radios = {{}, {R.id.rb_bad, R.id.rb_good}};
		for (int k = 0; k < 2; k++) {
			CustomerDetailActivity d = detail(ids[k]);
			CommentActivity c = open(d, R.id.tv_comment);
			c.findViewById(R.id.bt_add).performClick();
			toast("请填写评价内容");
			// The second case clicks bad and then good, and the grade saved is good.
			for (int rb : radios[k]) c.findViewById(rb).performClick();
			type(c, R.id.et_content, "意向强");
			c.findViewById(R.id.bt_add).performClick();
			toast("评价成功");
			// A comment broadcasts only the detail refresh.
			assertTrue(c.isFinishing() && sent(DETAIL));
			idleUntil(() -> text(d, R.id.tv_comment).equals("已评价"));
			assertEquals("评价：" + grades[k] + "，意向强", lastLog(d));
		}
	}
}
