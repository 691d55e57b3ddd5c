/*
 * Tests ResetPwdActivity against a backend started for each test. Getting a code refuses an empty
 * or short phone, has the backend issue a code for a valid one, and disables the button through a
 * 60-second countdown. Submit validates its fields in a fixed order and, once given the real code,
 * stores the phone and new password. Opened with INTENT_TYPE 1, the screen becomes change-password
 * and shows the signed-in phone locked.
 */
package com.selnorio.dev.ui.user;

import static com.selnorio.dev.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {
	private static final String PHONE = "13800000003";
	private BackendServer server;
	private ResetPwdActivity a;

	@Before
	public void setUp() throws Exception {
		server = startBackend();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(Intent intent) {
		a = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
	}

	private EditText field(int id) {
		return (EditText) a.findViewById(id);
	}

	private String toastOn(int id) {
		// The toast count is reset first, so the wait below ends on the toast this click produces
		// rather than an earlier one.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		idleUntil(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void getCodeRefusesBadPhonesThenCountsDown60s() {
		open(null);
		Button get = (Button) a.findViewById(R.id.get_verifycode);
		assertEquals(a.getString(R.string.msg_phone_empty), toastOn(R.id.get_verifycode));
		field(R.id.phone_num).setText("1380000");
		assertEquals(a.getString(R.string.msg_phone_invalidate), toastOn(R.id.get_verifycode));
		// The seven-digit number is refused before any request is made, so the backend holds no
		// code for it.
		assertNull(server.lastCode("1380000"));
		field(R.id.phone_num).setText(PHONE);
		assertEquals("验证码已发送", toastOn(R.id.get_verifycode));
		assertNotNull(server.lastCode(PHONE));
		assertFalse(get.isEnabled());
		// Thirty seconds into the 60-second countdown, the label shows 30 left. Another 31 seconds
		// (61 in all) passes the end, so the label and the enabled state come back.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("30秒后重新获取", get.getText().toString());
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertEquals("获取验证码", get.getText().toString());
		assertTrue(get.isEnabled());
	}

	@Test
	public void submitChecksInOrderThenStoresNewCredentials() {
		open(null);
		// Each row holds the text to type and the expected toast, and ids[i] names the field that
		// row's text goes into. Fields keep their earlier text, so the checks run phone, code,
		// password, password length (5 characters is under 6), confirm, and mismatch (654320
		// against 654321). The last row fails on the code, because 000000 was never issued.
		String[][] steps = { { "", "请填写您的手机号码" }, { PHONE, "请填写您的验证码" }, { "000000", "请填写您的密码" },
				{ "12345", "密码长度不符（6-16个字符）" }, { "654321", "请填写确认密码" }, { "654320", "两次输入的密码不一致" },
				{ "654321", "验证码错误" } };
		int[] ids = { R.id.phone_num, R.id.phone_num, R.id.verify_code, R.id.password, R.id.password,
				R.id.confirm_password, R.id.confirm_password };
		for (int i = 0; i < steps.length; i++) {
			field(ids[i]).setText(steps[i][0]);
			assertEquals(steps[i][1], toastOn(R.id.submit));
		}
		assertFalse(a.isFinishing());
		// A real code is requested and the test waits until the backend holds it, then types it so
		// the same filled form can pass.
		a.findViewById(R.id.get_verifycode).performClick();
		idleUntil(() -> server.lastCode(PHONE) != null);
		field(R.id.verify_code).setText(server.lastCode(PHONE));
		assertEquals("密码修改成功", toastOn(R.id.submit));
		assertTrue(a.isFinishing());
		assertEquals(PHONE, app().getUsername());
		assertEquals("654321", app().getPassword());
	}

	@Test
	public void changePasswordLocksStoredPhone() throws Exception {
		signIn(PHONE);
		// Type 1 is the value SettingActivity sends for change password.
		open(new Intent().putExtra(ResetPwdActivity.INTENT_TYPE, 1));
		assertEquals("修改密码", ((HeadNavigateView) a.findViewById(R.id.head_view)).getTv_center().getText());
		assertFalse(field(R.id.phone_num).isEnabled());
		assertEquals(PHONE, field(R.id.phone_num).getText().toString());
	}
}
