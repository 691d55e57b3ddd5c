/*
 * Exercises each backend call group through the app's HttpApi against a backend server that setUp
 * starts and tearDown stops for every test, asserting on the parsed result objects. Tests that
 * need a session call TestSupport.signIn first, while the news, notice, ad and user-recovery calls
 * run without one. Rejected calls are checked by the shared failed helper, and customer state
 * after an action is re-read through the detail helper. Expected counts and values come from the
 * backend's fixture data, so the two have to change together.
 */
package com.selnorio.dev.api;

import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.taldeno.core.bean.VersionInfo;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HttpParseException;

import com.selnorio.dev.TestSupport;
import com.selnorio.dev.model.Ad;
import com.selnorio.dev.model.Agent;
import com.selnorio.dev.model.AgentCountInfo;
import com.selnorio.dev.model.ChartInfo;
import com.selnorio.dev.model.Client;
import com.selnorio.dev.model.LoginResultInfo;
import com.selnorio.dev.model.News;
import com.selnorio.dev.model.NoticeInfo;
import com.selnorio.dev.model.ProjectInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Each method group of the backend driven through the app's HttpApi (stubs/server/data.json). */
@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
	private BackendServer server;
	private HttpApi api;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startBackend();
		// The api comes from the application object, so TestSupport calls that change the app,
		// such as signIn and setProjectInfo, affect the calls made through it.
		api = TestSupport.app().getApi();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void user() throws Exception {
		String phone = "13800000002";
		// An unregistered number gets result 0 while a known one gets 1; the code that was sent is
		// then read back from the server rather than guessed.
		assertEquals(0, api.getVerifyCode("13899999999").getResult());
		assertEquals(1, api.getVerifyCode(phone).getResult());
		String code = server.lastCode(phone);
		// This picks a code that always differs from the real one: if the real code is "000000",
		// "111111" is sent, otherwise "000000", so this reset must fail.
		failed(api.resetPassword(phone, "654321", code.equals("000000") ? "111111" : "000000"));
		assertEquals(1, api.resetPassword(phone, "654321", code).getResult());
		// Reusing the same code after a successful reset fails, so one code allows one reset.
		failed(api.resetPassword(phone, "777777", code));

		// After the reset the old password is rejected with result 0 and a message, and only the
		// new one signs in.
		LoginResultInfo wrong = api.login(phone, TestSupport.PASSWORD, false);
		assertEquals(0, wrong.getResult());
		assertFalse(wrong.getMsg().isEmpty());
		LoginResultInfo ok = api.login(phone, "654321", true);
		assertEquals(1, ok.getResult());
		assertEquals("2", ok.getData().getUserid());
		assertEquals(5, ok.getData().getRoleid());
		assertEquals("shenzhen", ok.getData().getCity());
		assertEquals(1, ok.getData().getProjectinfo().size());
		ProjectInfo p = ok.getData().getProjectinfo().get(0);
		assertEquals("101", p.getPrject_id());
		assertEquals("滨江花园", p.getPrject_name());
		assertEquals(1, p.getProject_isok());
	}

	@Test
	public void statistics() throws Exception {
		TestSupport.signIn("13800000001");
		LocalDate today = LocalDate.now();
		// Dates are sent as LocalDate.toString strings. The range from today minus 6 to today
		// gives seven ChartInfo entries, one per day in ascending order, so index 6 is today.
		List<ChartInfo> days = api.getChartInfo("" + today.minusDays(6), "" + today);
		assertEquals(7, days.size());
		assertEquals("" + today.minusDays(6), days.get(0).getYmd());
		ChartInfo last = days.get(6);
		assertEquals("" + today, last.getYmd());
		assertEquals(1, last.getValidnum());
		assertEquals(1, last.getVisitnum());
		assertEquals(1, last.getTrannum());
		assertEquals(2, days.get(5).getValidnum());
		assertEquals(1, days.get(2).getVisitnum());
		// A start date after the end date yields an empty list, not an error.
		assertTrue(api.getChartInfo("" + today, "" + today.minusDays(1)).isEmpty());
		// Setting the app's current project to id 102 scopes the chart to that project. Resetting
		// it to null afterwards returns later calls to the signed-in user's default.
		ProjectInfo other = new ProjectInfo();
		other.setPrject_id("102");
		TestSupport.app().setProjectInfo(other);
		assertEquals(1, api.getChartInfo("" + today.minusDays(1), "" + today).get(0).getVisitnum());
		TestSupport.app().setProjectInfo(null);

		// The third argument selects the ranking type ("2" puts the shop with a deal first), and
		// the last two are page and page size. With three shops, page 2 of size 2 holds one.
		List<AgentCountInfo> shops = api.getAgentChartInfo("" + today.minusDays(6), "" + today, "0", 1, 20);
		assertEquals(3, shops.size());
		assertEquals("链家滨江店", shops.get(0).getShopname());
		assertEquals(3, shops.get(0).getBbdata());
		assertEquals(1, shops.get(0).getDfdata());
		shops = api.getAgentChartInfo("" + today.minusDays(6), "" + today, "2", 1, 20);
		assertEquals("中原地产南山店", shops.get(0).getShopname());
		assertEquals(1, shops.get(0).getCjdata());
		assertEquals(1, api.getAgentChartInfo("" + today.minusDays(6), "" + today, "0", 2, 2).size());
	}

	@Test
	public void customers() throws Exception {
		TestSupport.signIn("13800000001");
		// With a null keyword and a null status, all seven fixture customers come back. A keyword
		// matches either the name or the phone number.
		List<Client> all = api.getCustomerList(null, null, 1, 20);
		assertEquals(7, all.size());
		assertEquals("1001", all.get(0).getC_id());
		assertEquals("1002", api.getCustomerList("李四", null, 1, 20).get(0).getC_id());
		assertEquals("1004", api.getCustomerList("13512340004", null, 1, 20).get(0).getC_id());
		List<Client> visited = api.getCustomerList(null, "103", 1, 20);
		assertEquals(1, visited.size());
		assertEquals("已到访登记", visited.get(0).getC_statusdesc());
		// Page 3 of size 3 over seven customers holds only the seventh.
		assertEquals(1, api.getCustomerList(null, null, 3, 3).size());

		Client c = api.getCustomerDetail("1002");
		assertEquals("李四", c.getC_name());
		assertEquals(4, c.getC_status());
		assertEquals("预约到访", c.getC_statusdesc());
		assertEquals("陈晓明", c.getC_agentusername());
		assertEquals("滨江花园", c.getC_prjname());
		// The op log is newest first, so index 0 is the latest action.
		assertEquals(3, c.getC_oplog().size());
		assertEquals("预约到访", c.getC_oplog().get(0).getOpcontent());
		List<Agent> agents = api.getAgentList();
		assertEquals(3, agents.size());
		assertEquals("黄磊", agents.get(1).getUsername());
		assertEquals(13, agents.get(1).getUserid());

		// For an unknown customer, the visit-code request returns a failure result, while the
		// detail call throws HttpParseException.
		failed(api.getDateCode("9999"));
		try {
			api.getCustomerDetail("9999");
			fail("an unknown customer has no detail");
		} catch (HttpParseException expected) {
		}
	}

	/**
	 * Walks customer 1002 through visit registration, confirmation, comment, deal and
	 * reassignment, checking the status text and newest log entry after each step. Each step
	 * relies on the status the previous one left.
	 */
	@Test
	public void customerActionsChangeStatusAndLog() throws Exception {
		TestSupport.signIn("13800000001");
		assertEquals(1, api.getDateCode("1002").getResult());
		String code = server.visitCode("1002");
		failed(api.dateReg("1002", code.equals("000000") ? "111111" : "000000"));
		assertEquals(1, api.dateReg("1002", code).getResult());
		Client c = detail("1002", "已到访登记", "已到访登记");
		assertEquals("王开发", c.getC_oplog().get(0).getOpusername());
		// A successful registration stamps a positive visit time.
		assertTrue(c.getC_visittime() > 0);
		assertEquals(1, api.dateConfirm("1002").getResult());
		// c_xypj is 1 after the visit is confirmed and 2 once a comment is recorded.
		assertEquals(1, detail("1002", "已到访", "确认已到访").getC_xypj());
		assertEquals(1, api.comment("1002", "1", "意向强").getResult());
		assertEquals(2, detail("1002", "已到访", "评价：好评，意向强").getC_xypj());
		// A second comment on the same customer is rejected.
		failed(api.comment("1002", "1", "again"));
		assertEquals(1, api.dealConfirm("1002", "3", "2", "1201", "300万").getResult());
		assertEquals(12, detail("1002", "已成交", "确认成交：3栋2单元1201室，成交价300万").getC_status());
		assertEquals(1, api.arrangement("1002", "12").getResult());
		assertEquals("刘洋", detail("1002", "已成交", "重新分配经纪人：刘洋").getC_agentusername());
		// Refusing a customer that already has a deal fails.
		failed(api.refuse("1002", -2, "重复", null, null));

		assertEquals(1, api.refuse("1001", -2, "重复报备", null, null).getResult());
		assertEquals(-2, detail("1001", "无效客户", "无效客户：重复报备").getC_status());
		// After these actions, today's counts are valid 0, visit 2, transaction 2, unlike the
		// untouched fixture's 1/1/1 in statistics. Customer actions therefore feed the statistics.
		ChartInfo today = api.getChartInfo("" + LocalDate.now(), "" + LocalDate.now()).get(0);
		assertEquals(0, today.getValidnum());
		assertEquals(2, today.getVisitnum());
		assertEquals(2, today.getTrannum());
	}

	@Test
	public void newsNoticesAds() throws Exception {
		List<News> news = api.getNewsList(1, 2);
		assertEquals(2, news.size());
		assertEquals("1", news.get(0).getId());
		// The list leaves content null; only getNewsDetail fills it.
		assertNull(news.get(0).getContent());
		assertEquals("3", api.getNewsList(2, 2).get(0).getId());
		News n = api.getNewsDetail("2", 480);
		assertEquals("滨江花园二期开盘", n.getTitle());
		assertTrue(n.getContent().length() > 0);
		assertTrue(n.getPic().startsWith("http://www.realty-api.example/pic/"));

		List<NoticeInfo> notices = api.getNotice();
		assertEquals(3, notices.size());
		assertEquals(1, notices.get(0).getId());
		NoticeInfo about = api.getNoticeDetail("3", 480);
		assertEquals("关于我们", about.getTitle());
		assertTrue(about.getUrl().startsWith("http://www.vendor.example/"));

		List<Ad> ads = api.getAdList();
		assertEquals(2, ads.size());
		assertEquals(2, ads.get(1).getAd_type());
		assertEquals("102", ads.get(1).getRelated());
	}

	@Test
	public void feedbackAndUpdate() throws Exception {
		TestSupport.signIn("13800000003");
		assertEquals(1, api.feedback("列表加载慢").getResult());
		// The server records each feedback as "phone: text" for the signed-in user.
		assertEquals("[13800000003: 列表加载慢]", server.feedback().toString());
		// Whitespace-only feedback is rejected.
		failed(api.feedback(" "));

		VersionInfo v = api.getAppNewVersion();
		assertEquals("1.0", v.getVersion());
		assertEquals("http://www.realty-api.example/download/selnorio-dev.apk", v.getUrl());
		// version() exposes the server's map, and editing it changes the next version response.
		server.version().put("version", "2.0");
		assertEquals("2.0", api.getAppNewVersion().getVersion());
	}

	/**
	 * Fetches a customer, asserts its status description and newest log entry, and returns it for
	 * further checks.
	 */
	private Client detail(String id, String statusDesc, String lastLog) throws Exception {
		Client c = api.getCustomerDetail(id);
		assertEquals(statusDesc, c.getC_statusdesc());
		assertEquals(lastLog, c.getC_oplog().get(0).getOpcontent());
		return c;
	}

	/**
	 * The shape every rejected call shares here: result 0 with a non-empty message.
	 */
	private static void failed(CommonResultInfo r) {
		assertEquals(0, r.getResult());
		assertFalse(r.getMsg().isEmpty());
	}
}
