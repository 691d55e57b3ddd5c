/*
 * Client for a single JSON endpoint where every call goes to the same URL and a "method" parameter
 * names the server operation. Each public method builds a name/value list, appends the shared
 * identity parameters through addCommonParams, and sends it with the inherited getWithObject,
 * which yields a CommonResultInfo or LoginResultInfo envelope. Methods that return models then
 * take the envelope's data string and turn it into a list with getListWithString, or into one
 * object with ReflectUtil.copy over a JSONObject. A small cache layer keyed by string sits
 * alongside it, and entries count as stale once their stored date is a day old.
 */
package com.selnorio.dev.api;

import android.text.TextUtils;

import cn.taldeno.core.bean.VersionInfo;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.HttpAPIAdapter;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.reflect.ReflectUtil;
import cn.taldeno.core.util.TimeUtil;
import cn.taldeno.core.util.store.SharedPreferencesUtil;

import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.model.Ad;
import com.selnorio.dev.model.Agent;
import com.selnorio.dev.model.AgentCountInfo;
import com.selnorio.dev.model.ChartInfo;
import com.selnorio.dev.model.Client;
import com.selnorio.dev.model.LoginResultInfo;
import com.selnorio.dev.model.News;
import com.selnorio.dev.model.NoticeInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class HttpApi extends HttpAPIAdapter {
	
	/**
	 * Supplies the city key, version, device id, current user and selected project that
	 * addCommonParams reads on every request.
	 */
	private FyApplication mApplication;

	private SharedPreferencesUtil mPrefs;
	
	/**
	 * Fixed value sent as api_key with every request, including getVerifyCode, which adds it by
	 * hand.
	 */
	private final String API_KEY = "android";
	
	/**
	 * Fixed value sent as appkey, in the same places as API_KEY.
	 */
	private final String APP_KEY = "dev";

	/**
	 * Every request here goes to this one URL, so the operation is chosen only by the "method"
	 * parameter and never by the path.
	 */
	private String baseUrl = "https://www.realty-api.example/developer.php";

	/**
	 * @param pres
	 * @param application
	 */
	public HttpApi(SharedPreferencesUtil pres,FyApplication application) {
		// The parent adapter gets the application first, and the fields are set after it; they are
		// read only later, when a request is built.
		super(application);
		this.mPrefs = pres;
		this.mApplication = application;
	}

	@Override
	public VersionInfo getAppNewVersion() {
		// Returns null rather than throwing. Any network, parse or reflection failure is logged
		// through CorePreferences.ERROR, and the initial null is kept.
		VersionInfo versionInfo = null;
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		String dataString;
		try {
			olist.add(new BasicNameValuePair("method", "common.update"));
			addCommonParams(olist);
			CommonResultInfo resultInfo = this.getWithObject(baseUrl, olist, new CommonResultInfo());
			dataString = resultInfo.getData();
			// The envelope's data string must hold a JSON object, whose keys ReflectUtil.copy maps
			// onto a new VersionInfo.
			versionInfo = ReflectUtil.copy(VersionInfo.class, new JSONObject(dataString));
		} catch (Exception e) {
			CorePreferences.ERROR(e);
		}
		return versionInfo;
	}

	/**
	 * Writes the shared page size from CorePreferences.avgpage into a map as text, while the list
	 * requests below send their own pagesize argument.
	 */
	private void addPageInfo(Map<String, String> params) {
		params.put("pagesize", "" + CorePreferences.avgpage);
	}

	/**
	 * Appends the identity keys each request carries. userid and phone are added only while a user
	 * is logged in, and project_id only when a project is set, so otherwise those keys are absent
	 * rather than empty.
	 */
	private void addCommonParams(List<NameValuePair> olist) {
		// Resets the adapter's encoding to UTF-8 each time the list form of common parameters is
		// built.
		this.setEncode("UTF-8");
		olist.add(new BasicNameValuePair("city", mApplication.getCityKey()));
		olist.add(new BasicNameValuePair("api_key", API_KEY));
		olist.add(new BasicNameValuePair("ver", mApplication.getVersion()));
		olist.add(new BasicNameValuePair("deviceid", mApplication.getAppDeviceId()));
		olist.add(new BasicNameValuePair("appkey", APP_KEY));
		if (null != mApplication.getCurrentUser()) {
			olist.add(new BasicNameValuePair("userid", mApplication.getCurrentUser().getUserid()));
			olist.add(new BasicNameValuePair("phone", mApplication.getCurrentUser().getPhone()));
		}
		if(null != mApplication.getProjectInfo()){
			olist.add(new BasicNameValuePair("project_id", mApplication.getProjectInfo().getPrject_id()));
		}
	}
	
	/**
	 * Multipart form of the method above, with the same keys and conditions, wrapping each value
	 * in a StringBody in the adapter's CHARENCODE charset; it does not call setEncode.
	 */
	private void addCommonParams(MultipartEntity entity) throws UnsupportedEncodingException {
		entity.addPart("city", new StringBody(mApplication.getCityKey(), Charset.forName(CHARENCODE)));
		entity.addPart("api_key", new StringBody(API_KEY, Charset.forName(CHARENCODE)));
		entity.addPart("ver", new StringBody(mApplication.getVersion(), Charset.forName(CHARENCODE)));
		entity.addPart("deviceid", new StringBody(mApplication.getAppDeviceId(), Charset.forName(CHARENCODE)));
		entity.addPart("appkey", new StringBody(APP_KEY, Charset.forName(CHARENCODE)));
		if (null != mApplication.getCurrentUser()) {
			entity.addPart("userid", new StringBody(mApplication.getCurrentUser().getUserid(), Charset.forName(CHARENCODE)));
			entity.addPart("phone", new StringBody(mApplication.getCurrentUser().getPhone(), Charset.forName(CHARENCODE)));
		}
		if(null != mApplication.getProjectInfo()){
			entity.addPart("project_id", new StringBody(mApplication.getProjectInfo().getPrject_id(), Charset.forName(CHARENCODE)));		}
	}
	
	/**
	 * Writes the common keys by hand instead of calling addCommonParams, so no userid or
	 * project_id is sent and setEncode is not called. The only phone sent is the argument given.
	 */
	public CommonResultInfo getVerifyCode(String phone) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "user.sendAuthcode"));
		olist.add(new BasicNameValuePair("city", mApplication.getCityKey()));
		olist.add(new BasicNameValuePair("api_key", API_KEY));
		olist.add(new BasicNameValuePair("ver", mApplication.getVersion()));
		olist.add(new BasicNameValuePair("deviceid", mApplication.getAppDeviceId()));
		olist.add(new BasicNameValuePair("appkey", APP_KEY));
		olist.add(new BasicNameValuePair("phone", phone));
		return this.getWithObject(baseUrl, olist, new CommonResultInfo());
	}
		
	public LoginResultInfo login(String phone, String password,boolean isneedtime) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "user.login"));
		list.add(new BasicNameValuePair("phone", phone));
		list.add(new BasicNameValuePair("password", password));
		addCommonParams(list);
		// When isneedtime is true, the getWithObject overload taking an extra 2000 argument is
		// used; otherwise the plain call is used.
		return isneedtime?this.getWithObject(baseUrl, list, new LoginResultInfo(),2000):this.getWithObject(baseUrl, list, new LoginResultInfo());
	}
	
	/**
	 * 重置密码
	 * @param phone
	 * @param password
	 * @param code
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo resetPassword(String phone, String password, String code) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "user.changepass"));
		list.add(new BasicNameValuePair("phone", phone));
		// The new password is sent under the key newpass, together with the code the caller
		// supplies.
		list.add(new BasicNameValuePair("newpass", password));
		list.add(new BasicNameValuePair("code", code));
		addCommonParams(list);
		return this.getWithObject(baseUrl, list, new CommonResultInfo());
	}
	
	/**
	 * 返回统计资料
	 * @param start_time
	 * @param end_time
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<ChartInfo> getChartInfo(String start_time, String end_time) throws HtppApiException, NetworkUnavailableException, HttpParseException { 
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "statistics.getCustomerNum"));
		list.add(new BasicNameValuePair("start_time", start_time));
		list.add(new BasicNameValuePair("end_time", end_time));
		addCommonParams(list);
		// Gets the envelope first, then parses its data string into a list, with a fresh ChartInfo
		// passed along for the element type. Transport and parse failures propagate as the
		// declared exceptions.
		CommonResultInfo resultInfo = this.getWithObject(baseUrl, list, new CommonResultInfo());
		String dataString = resultInfo.getData();
		return this.getListWithString(dataString, new ChartInfo());
	}
	
	/**
	 * 平台经纪人统计
	 * @param start_time
	 * @param end_time
	 * @param oderby
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<AgentCountInfo> getAgentChartInfo(String start_time, String end_time, String oderby, int page, int pagesize) throws HtppApiException, NetworkUnavailableException, HttpParseException { 
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "statistics.getAgentCustomerNum"));
		list.add(new BasicNameValuePair("start_time", start_time));
		list.add(new BasicNameValuePair("end_time", end_time));
		// Concatenating with "" turns a null oderby into the text "null" instead of leaving the
		// value null. page and pagesize become decimal text, so page 2 is sent as "2".
		list.add(new BasicNameValuePair("order_by", oderby + ""));
		list.add(new BasicNameValuePair("pagesize", "" + pagesize));
		list.add(new BasicNameValuePair("page", "" + page));
		addCommonParams(list);
		CommonResultInfo resultInfo = this.getWithObject(baseUrl, list, new CommonResultInfo());
		String dataString = resultInfo.getData();
		return this.getListWithString(dataString, new AgentCountInfo());
	}
		
	/**
	 * 获取咨询新闻列表
	 * @param page
	 * @param pagesize
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException 
	 */
	public List<News> getNewsList(int page,int pagesize) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "news.getNewsList"));
		// Paging is given by the caller. For example, page 3 with pagesize 10 sends "3" and "10",
		// and nothing here checks that either is positive.
		list.add(new BasicNameValuePair("pagesize", "" + pagesize));
		list.add(new BasicNameValuePair("page", "" + page));
		addCommonParams(list);
		CommonResultInfo resultInfo = this.getWithObject(baseUrl, list, new CommonResultInfo());
		String dataString = resultInfo.getData();
		return this.getListWithString(dataString, new News());
	}
	
	public News getNewsDetail(String id,int imgWidth) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "news.getNewsDetail"));
		// As with oderby, a null id becomes the text "null" through the "" concatenation.
		list.add(new BasicNameValuePair("id", ""+ id));
		list.add(new BasicNameValuePair("imgWidth", imgWidth + ""));
		addCommonParams(list);
		CommonResultInfo resultInfo = this.getWithObject(baseUrl, list, new CommonResultInfo());
		String dataString = resultInfo.getData();
		// Unlike the list calls, single-object parsing is wrapped here, so any failure, including
		// data that is not a JSON object, reaches the caller as HttpParseException.
		try {
			return ReflectUtil.copy(News.class, new JSONObject(dataString));
		} catch (Exception e) {
			throw new HttpParseException(e);
		}
	}
	
	/**
	 * 客户列表
	 */
	public List<Client> getCustomerList(String keyword,String status,int page,int pagesize) throws HtppApiException, NetworkUnavailableException, HttpParseException{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "customer.getCustomerList"));
		// keyword and status are omitted entirely when null or empty (TextUtils.isEmpty), so an
		// unfiltered search sends neither key.
		if(!TextUtils.isEmpty(keyword)) {
			list.add(new BasicNameValuePair("keyword", keyword));
		}
		if(!TextUtils.isEmpty(status)) {
			list.add(new BasicNameValuePair("status", status));
		}
		list.add(new BasicNameValuePair("pagesize", "" + pagesize));
		list.add(new BasicNameValuePair("page", "" + page));
		addCommonParams(list);
		CommonResultInfo resultInfo = this.getWithObject(baseUrl, list, new CommonResultInfo());
		String dataString = resultInfo.getData();
		return this.getListWithString(dataString, new Client());
	}
	
	/**
	 * 客户详情
	 */
	
	public Client getCustomerDetail(String c_id) throws HtppApiException, NetworkUnavailableException, HttpParseException{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "customer.getCustomerDetail"));
		// A null c_id is sent as the text "null", through the same concatenation.
		list.add(new BasicNameValuePair("c_id", "" + c_id));
		addCommonParams(list);
		CommonResultInfo resultInfo = this.getWithObject(baseUrl, list, new CommonResultInfo());
		String dataString = resultInfo.getData();
		try {
			// Same wrapping as getNewsDetail: a reflection or JSON failure is rethrown as
			// HttpParseException.
			return ReflectUtil.copy(Client.class, new JSONObject(dataString));
		} catch (Exception e) {
			throw new HttpParseException(e);
		}
	}
	
	public List<Agent> getAgentList() throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Sends only the method and the common parameters, so the user and project sent there are
		// the only context the request carries.
		list.add(new BasicNameValuePair("method", "customer.getAgentList"));
		addCommonParams(list);
		CommonResultInfo resultInfo = this.getWithObject(baseUrl, list, new CommonResultInfo());
		String dataString = resultInfo.getData();
		return this.getListWithString(dataString, new Agent());
	}
		
	/**
	 * 拒绝
	 * @param c_id
	 * @param status
	 * @param reason
	 * @param vphone
	 * @param vtime
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo refuse(String c_id, int status, String reason, String vphone, String vtime) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "customer.jj"));
		list.add(new BasicNameValuePair("c_id", c_id));
		// status is sent as decimal text. reason, vphone and vtime are each added only when
		// non-empty, so callers can pass null for those that do not apply.
		list.add(new BasicNameValuePair("status", status+""));
		if(!TextUtils.isEmpty(reason)) {
			list.add(new BasicNameValuePair("reason", reason));
		}
		if(!TextUtils.isEmpty(vphone)) {
			list.add(new BasicNameValuePair("vphone", vphone));
		}
		if(!TextUtils.isEmpty(vtime)) {
			list.add(new BasicNameValuePair("vtime", vtime));
		}
		addCommonParams(list);
		return this.getWithObject(baseUrl, list, new CommonResultInfo());
	}
	
	/**
	 * 获取代码
	 * @param cid
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo getDateCode(String cid) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "customer.dfdx"));
		// Only the customer id is sent, and the raw envelope is returned without reading its data
		// string.
		olist.add(new BasicNameValuePair("c_id", cid));
		addCommonParams(olist);
		return this.getWithObject(baseUrl, olist, new CommonResultInfo());
	}
	
	/**
	 * 带看登记
	 * @param cid
	 * @param code
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo dateReg(String cid, String code) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "customer.dfdj"));
		olist.add(new BasicNameValuePair("c_id", cid));
		// The code is passed through exactly as the caller gives it, alongside the customer id.
		olist.add(new BasicNameValuePair("code", code));
		addCommonParams(olist);
		return this.getWithObject(baseUrl, olist, new CommonResultInfo());
	}
	
	/**
	 * 分配客户
	 * @param clientid
	 * @param agentid
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo arrangement(String clientid, String agentid) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "customer.fp"));
		// Argument order differs from key order: agentid goes as agent_userid and clientid as
		// c_id.
		list.add(new BasicNameValuePair("agent_userid", agentid));
		list.add(new BasicNameValuePair("c_id", clientid));
		addCommonParams(list);
		return this.getWithObject(baseUrl, list, new CommonResultInfo());
	}
	
	/**
	 * 成交确认
	 * @param c_id
	 * @param building_no
	 * @param unit_no
	 * @param room_no
	 * @param money
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo dealConfirm(String c_id, String building_no, String unit_no, String room_no, String money) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "customer.cjsh"));
		list.add(new BasicNameValuePair("c_id", c_id));
		list.add(new BasicNameValuePair("building_no", building_no));
		list.add(new BasicNameValuePair("unit_no", unit_no));
		list.add(new BasicNameValuePair("room_no", room_no));
		// All values, money included, are sent as the strings given, with no formatting or check
		// here.
		list.add(new BasicNameValuePair("money", money));
		addCommonParams(list);
		return this.getWithObject(baseUrl, list, new CommonResultInfo());
	}
	
	/**
	 * 代值确认
	 * @param cid
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo dateConfirm(String cid) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "customer.dfsh"));
		// Sends only c_id plus the common keys and returns the envelope as-is.
		list.add(new BasicNameValuePair("c_id", cid));
		addCommonParams(list);
		return this.getWithObject(baseUrl, list, new CommonResultInfo());
	}
	
	/**
	 * 评价
	 * @param c_id
	 * @param grade
	 * @param desc
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo comment(String c_id, String grade, String desc) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "customer.pj"));
		list.add(new BasicNameValuePair("c_id", c_id));
		// grade and desc are always added, even when null or empty, unlike the optional fields in
		// refuse.
		list.add(new BasicNameValuePair("grade", grade));
		list.add(new BasicNameValuePair("desc", desc));
		addCommonParams(list);
		return this.getWithObject(baseUrl, list, new CommonResultInfo());
	}
	
	/**
	 * 公告列表
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<NoticeInfo> getNotice() throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "notice.getList"));
		addCommonParams(list);
		// No paging is sent, so the server's data string is parsed as the whole list.
		CommonResultInfo resultInfo = this.getWithObject(baseUrl, list, new CommonResultInfo());
		String dataString = resultInfo.getData();
		return this.getListWithString(dataString, new NoticeInfo());
	}
	
	/**
	 * 公告详情
	 * @param id
	 * @param imgWidth
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public NoticeInfo getNoticeDetail(String id, int imgWidth) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "notice.getDetail"));
		list.add(new BasicNameValuePair("id", id));
		list.add(new BasicNameValuePair("imgWidth", imgWidth + ""));
		addCommonParams(list);
		CommonResultInfo resultInfo = this.getWithObject(baseUrl, list, new CommonResultInfo());
		String dataString = resultInfo.getData();
		try {
			// Wrapped like the other detail calls, so a bad data string surfaces as
			// HttpParseException.
			return ReflectUtil.copy(NoticeInfo.class, new JSONObject(dataString));
		} catch (Exception e) {
			throw new HttpParseException(e);
		}
	}
	
	/**
	 * 反馈
	 */
	public CommonResultInfo feedback(String feedback) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "common.feedback"));
		// The feedback text is sent unchanged, with the common identity keys.
		olist.add(new BasicNameValuePair("feedback", feedback));
		addCommonParams(olist);
		return this.getWithObject(baseUrl, olist, new CommonResultInfo());
	}
	
	/**
	 * 缓存
	 */
	private String getCacheResult(String key) {
		// Reads the value and its stored date under prefixed keys. When useableCache rejects the
		// date, because it is missing, unparsable or a day old, an empty string is returned, so a
		// stale entry looks the same as an empty one.
		String resultString = mApplication.getCacheService().getCache("apicache_" + key);
		String timeString = mApplication.getCacheService().getCache("apicache_" + "last_request_date_" + key);
		if (!useableCache(timeString))
			resultString = "";
		return resultString;
	}

	/**
	 * 添加到缓存
	 * 
	 * @param key
	 * @param value
	 */
	private void setCacheResult(String key, String value) {
		// Writes under the key scheme getCacheResult reads: apicache_<key> for the value and
		// apicache_last_request_date_<key> for the stamp. useableCache parses the stamp as
		// yyyy-MM-dd, so TimeUtil.toDate() must produce that form.
		mApplication.getCacheService().addCache("apicache_" + key, value);
		mApplication.getCacheService().addCache("apicache_" + "last_request_date_" + key, TimeUtil.toDate());
	}

	/**
	 * 判断缓存有效性
	 * 
	 * @param lastDate
	 * @return
	 */
	private boolean useableCache(String lastDate) {
		boolean useable = false;
		// "".endsWith(lastDate) is true only when lastDate is empty, so this test lets through
		// only non-null, non-empty dates.
		if ((null != lastDate) && ("".endsWith(lastDate)) == false) {
			try {
				// Only the day is parsed, so the stamp means midnight of that day in the default
				// time zone, and the 24 hours count from that midnight rather than from the write.
				// An entry written at 23:00 is parsed as 00:00 of that day and expires at 00:00
				// the next day, one hour after it was written.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date lastRequestDate = formatter.parse(lastDate);
				Date requestDate = new Date();
				if ((requestDate.getTime() - lastRequestDate.getTime()) < 24 * 60 * 60 * 1000) {
					useable = true;
				}
			} catch (Exception e) {
				// An unparsable date is logged and leaves useable false, so the entry is treated
				// as stale.
				CorePreferences.ERROR(e);
			}
		}
		
		return useable;
	}
	
	/**
	 * 首页广告接口
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<Ad> getAdList() throws HtppApiException, NetworkUnavailableException, HttpParseException{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "common.getAdList"));
		// position is fixed at "1", so callers cannot request any other ad position.
		list.add(new BasicNameValuePair("position", "1"));
		addCommonParams(list);
		CommonResultInfo result = this.getWithObject(baseUrl, list, new CommonResultInfo());
		String data = result.getData();
		return this.getListWithString(data, new Ad());
	}
	
}
