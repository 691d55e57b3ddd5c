/*
 * Checks the news detail screen: it loads a news item by INTENT_ID and shows its title, date,
 * source and web body. The app then reports that item, and no other, as read. The right header
 * button opens a share popup that cancel dismisses. For an id the server can't answer with a
 * usable item, the screen shows the parse-error toast, finishes, and marks nothing read.
 */
package com.selnorio.dev.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private NewsDetailActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra(NewsDetailActivity.INTENT_ID, id);
		return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
	}

	@Test
	public void showsNewsMarksReadAndShares() {
		NewsDetailActivity a = open("2");
		TextView title = a.findViewById(R.id.news_title);
		// Loading is asynchronous, so the test waits for a title before reading the fields.
		TestSupport.idleUntil(() -> title.length() > 0);
		assertEquals("滨江花园二期开盘", title.getText().toString());
		// LocalDate.toString gives yyyy-MM-dd, so this is yesterday at 09:00 in the screen's date
		// format.
		assertEquals(java.time.LocalDate.now().minusDays(1) + " 09:00",
				((TextView) a.findViewById(R.id.news_date)).getText().toString());
		assertEquals("来源:滨江花园", ((TextView) a.findViewById(R.id.news_source)).getText().toString());
		assertTrue(shadowOf(a.<android.webkit.WebView>findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("主力户型为89至120平方米"));
		// Only the opened item is marked read.
		assertTrue(TestSupport.app().isNewsRead("2"));
		assertFalse(TestSupport.app().isNewsRead("1"));

		((HeadNavigateView) a.findViewById(R.id.head_view)).getBtn_right().performClick();
		// The right header button shows the share popup.
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(cn.taldeno.core.R.id.share_poplayout_cancel).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void failedLoadToastsClosesAndMarksNothing() {
		// Id 999 does not exist in the stub data, and the server's answer for it leads to the
		// parse-error toast, not the request-error one.
		NewsDetailActivity activity = open("999");
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_http_parse_error),
				ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// A failed load marks nothing as read.
		assertFalse(TestSupport.app().isNewsRead("999"));
	}
}
