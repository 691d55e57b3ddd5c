/*
 * Checks the notice detail screen: it loads a notice by the "id" extra as the signed-in user. On
 * success, it fills the title, the date and the web content; on a failed request, it shows a toast
 * and finishes. It reuses text and day from HomeActivityTest.
 */
package com.selnorio.dev.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.selnorio.dev.R;
import com.selnorio.dev.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startBackend();
		TestSupport.signIn("13800000002");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private NoticeDetailActivity open(String id) {
		Intent intent = new Intent(TestSupport.app(), NoticeDetailActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
	}

	@Test
	public void showsTitleDateAndContent() {
		NoticeDetailActivity a = open("2");
		// The content arrives asynchronously, so the test waits for a non-empty title.
		TestSupport.idleUntil(() -> HomeActivityTest.text(a, R.id.news_title).length() > 0);
		assertEquals("到访登记须客户现场验证", HomeActivityTest.text(a, R.id.news_title));
		// The stub notice is dated two days before today at 09:00.
		assertEquals(HomeActivityTest.day(-2) + " 09:00", HomeActivityTest.text(a, R.id.news_date));
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals("<p>到访登记须由客户现场提供短信验证码，不得代填。</p>",
				shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertFalse(a.isFinishing());
	}

	@Test
	public void failedLoadToastsAndCloses() {
		// Stopping the server first makes the request fail, which brings up the request-error
		// toast rather than the parse-error one.
		server.stop();
		NoticeDetailActivity a = open("2");
		TestSupport.idleUntil(a::isFinishing);
		assertEquals(a.getString(R.string.text_http_request_error), ShadowToast.getTextOfLatestToast());
		// The screen finishes with its title still empty.
		assertEquals("", HomeActivityTest.text(a, R.id.news_title));
	}
}
