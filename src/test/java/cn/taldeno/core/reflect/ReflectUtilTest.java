package cn.taldeno.core.reflect;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;

import com.selnorio.dev.model.Client;
import com.selnorio.dev.model.ProjectInfo;
import com.selnorio.dev.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** ReflectUtil.copy with nested beans and lists, and the bean-to-JSON direction it is paired with. */
@RunWith(RobolectricTestRunner.class)
public class ReflectUtilTest {

	@Test
	public void fillsNestedListsAndConvertsScalars() throws Exception {
		User user = ReflectUtil.copy(User.class, new JSONObject("{\"userid\":1,\"roleid\":\"4\",\"phone\":null,"
				+ "\"extra\":\"x\",\"projectinfo\":[{\"prject_id\":\"101\",\"prject_name\":\"滨江花园\",\"project_isok\":1},"
				+ "{\"prject_id\":102,\"project_isok\":\"0\"}]}"));
		assertEquals("1", user.getUserid());
		assertEquals(4, user.getRoleid());
		assertNull(user.getPhone());
		assertNull(user.getCity());
		assertEquals(2, user.getProjectinfo().size());
		ProjectInfo p = user.getProjectinfo().get(0);
		assertEquals("101", p.getPrject_id());
		assertEquals("滨江花园", p.getPrject_name());
		assertEquals(1, p.getProject_isok());
		assertEquals("102", user.getProjectinfo().get(1).getPrject_id());

		Client c = ReflectUtil.copy(Client.class, new JSONObject("{\"c_id\":\"1002\",\"c_status\":\"-2\","
				+ "\"c_agentuserid\":\"\",\"c_log\":{},\"c_oplog\":[{\"addtime\":\"2024-01-02 10:00\",\"opusername\":\"王\","
				+ "\"opcontent\":\"已报备\"},{\"opcontent\":\"预约到访\"}]}"));
		assertEquals(-2, c.getC_status());
		assertEquals(0, c.getC_agentuserid());
		assertNotNull(c.getC_log());
		assertEquals(2, c.getC_oplog().size());
		assertEquals("王", c.getC_oplog().get(0).getOpusername());
		assertEquals("2024-01-02 10:00", c.getC_oplog().get(0).getAddtime());
		assertEquals("预约到访", c.getC_oplog().get(1).getOpcontent());
		assertNull(ReflectUtil.copy(Client.class, new JSONObject("{\"c_oplog\":null}")).getC_oplog());

		for (String bad : new String[] {"{\"projectinfo\":\"101\"}", "{\"roleid\":\"四\"}", "{\"projectinfo\":[1]}"}) {
			try {
				ReflectUtil.copy(User.class, new JSONObject(bad));
				fail(bad);
			} catch (JSONException expected) {
			}
		}
	}

	@Test
	public void beanToJsonAndBack() throws Exception {
		ProjectInfo p = new ProjectInfo();
		p.setPrject_id("101");
		p.setProject_isok(1);
		User u = new User();
		u.setUserid("7");
		u.setRoleid(9);
		u.setProjectinfo(Arrays.asList(p));
		JSONArray array = new JSONArray(Arrays.asList(u, u));
		assertEquals(2, array.length());
		User back = ReflectUtil.copy(User.class, array.getJSONObject(1));
		assertEquals("7", back.getUserid());
		assertEquals(9, back.getRoleid());
		assertNull(back.getPhone());
		assertEquals("101", back.getProjectinfo().get(0).getPrject_id());
		assertEquals(1, back.getProjectinfo().get(0).getProject_isok());
		assertEquals(new JSONObject(u).toString(), new JSONObject(back).toString());
	}
}
