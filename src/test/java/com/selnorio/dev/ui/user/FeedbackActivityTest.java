/*
 * Drives FeedbackActivity for a signed-in user against a backend started for each test. Pressing
 * submit with empty content gives a prompt toast. After text is typed, a second press goes through
 * the backend, shows the thanks toast and finishes the activity, and the backend then holds
 * exactly one feedback entry.
 */
package com.selnorio.dev.ui.user;

import static com.selnorio.dev.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.selnorio.dev.R;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Each test starts its own backend and stops it in tearDown, so the feedback list checked
		// below counts only this test's entries.
		server = startBackend();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void emptyRefusedSentTextGetsServerMessageAndCloses() throws Exception {
		signIn("13800000001");
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		a.findViewById(R.id.btn_shensu).performClick();
		assertEquals("请填写返回内容", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_content)).setText("列表加载慢");
		a.findViewById(R.id.btn_shensu).performClick();
		// The toast and the backend record are read only after the activity begins finishing, so
		// the loopers are idled until then.
		idleUntil(a::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.feedback().size());
		// Only the suffix after ": " is asserted, so whatever prefix the stored entry carries is
		// not pinned.
		assertTrue(server.feedback().get(0).endsWith(": 列表加载慢"));
	}
}
