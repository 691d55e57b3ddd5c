/*
 * Stores a user that has a nested project list through FyApplication.setUser, reads it back under
 * the key "user" from a separately built SharedPreferencesUtil on the package-named file, and then
 * clears it by setting null.
 */
package cn.taldeno.core.util.store;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selnorio.dev.TestSupport;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.model.ProjectInfo;
import com.selnorio.dev.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A User kept by FyApplication in its preferences reads back whole from a fresh SharedPreferencesUtil. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

	@Test
	public void userRoundTrip() {
		FyApplication app = TestSupport.app();
		ProjectInfo p = new ProjectInfo();
		p.setPrject_id("101");
		p.setPrject_name("滨江花园");
		User u = new User();
		u.setUserid("1");
		u.setPhone("13800000001");
		u.setRoleid(4);
		u.setProjectinfo(Arrays.asList(p));
		app.setUser(u);

		// This instance is built apart from the app's own, over the file named after the package,
		// so the app must have written the user there.
		SharedPreferencesUtil fresh = new SharedPreferencesUtil(app, app.getPackageName());
		User back = fresh.getObject("user", User.class);
		assertEquals("13800000001", back.getPhone());
		assertEquals(4, back.getRoleid());
		// A field that was never set reads back as null.
		assertNull(back.getCity());
		assertEquals("滨江花园", back.getProjectinfo().get(0).getPrject_name());

		// Setting null removes both the stored value and the current user.
		app.setUser(null);
		assertNull(fresh.getObject("user", User.class));
		assertNull(app.getCurrentUser());
	}
}
