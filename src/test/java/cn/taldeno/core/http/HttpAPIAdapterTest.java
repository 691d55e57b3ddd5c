package cn.taldeno.core.http;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.taldeno.core.R;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.CommonAsyncTask;

import com.selnorio.dev.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Request and answer handling of HttpAPIAdapter, and how CommonAsyncTask routes its failures. */
@RunWith(RobolectricTestRunner.class)
public class HttpAPIAdapterTest {
	private HttpServer server;
	private String base;
	private HttpAPIAdapter api;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = (path.equals("/bad") ? "<html>busy</html>"
					: "{\"result\":1,\"msg\":\"" + body + "\",\"data\":{\"n\":[1,2]}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(path.equals("/500") ? 500 : 200, out.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(out);
			}
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
		api = TestSupport.app().getApi();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void postsFormAndReadsAnswer() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>(Arrays.asList(
				new BasicNameValuePair("method", "user.login"), new BasicNameValuePair("name", "中文 a&b")));
		CommonResultInfo r = api.getWithObject(base + "/echo", params, new CommonResultInfo());
		assertEquals(1, r.getResult());
		assertEquals("method=user.login&name=%E4%B8%AD%E6%96%87+a%26b", r.getMsg());
		assertEquals("{\"n\":[1,2]}", r.getData());

		List<CommonResultInfo> list = api.getListWithString("[{\"result\":\"1\",\"msg\":\"a\"},{\"result\":0}]",
				new CommonResultInfo());
		assertEquals(2, list.size());
		assertEquals(1, list.get(0).getResult());
		assertEquals("a", list.get(0).getMsg());
		assertEquals(0, list.get(1).getResult());
		assertTrue(api.getListWithString("", new CommonResultInfo()).isEmpty());
		assertTrue(api.getListWithString(null, new CommonResultInfo()).isEmpty());
		try {
			api.getListWithString("{\"result\":1}", new CommonResultInfo());
			fail("an object is not a list");
		} catch (HttpParseException expected) {
		}
	}

	@Test
	public void commonAsyncTaskRoutesEachFailure() {
		assertEquals("ok:1", run(base + "/echo"));
		fails(base + "/500", R.string.text_http_request_error);
		fails(base + "/bad", R.string.text_http_parse_error);
		server.stop(0);
		fails(base + "/echo", R.string.text_http_request_error);
		ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		fails(base + "/echo", R.string.text_network_unavailable);
	}

	private void fails(String url, int toast) {
		assertEquals("dealt", run(url));
		assertEquals(TestSupport.app().getString(toast), ShadowToast.getTextOfLatestToast());
	}

	/** Runs a task fetching url; gives what it ended with: "ok:" + result, or "dealt" for commonDealError. */
	private String run(final String url) {
		ShadowToast.reset();
		final List<String> events = new ArrayList<String>();
		new CommonAsyncTask<CommonResultInfo>(TestSupport.app()) {
			@Override
			public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
					HttpParseException {
				return api.getWithObject(url, new ArrayList<NameValuePair>(), new CommonResultInfo());
			}

			@Override
			public void onAfterDoInBackgroup(CommonResultInfo result) {
				events.add("ok:" + result.getResult());
			}

			@Override
			protected void commonDealError() {
				events.add("dealt");
			}
		}.execute();
		TestSupport.idleUntil(() -> !events.isEmpty());
		assertEquals(1, events.size());
		return events.get(0);
	}
}
