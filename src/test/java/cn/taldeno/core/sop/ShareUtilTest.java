package cn.taldeno.core.sop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.taldeno.core.R;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.TestSupport;
import com.selnorio.dev.ui.user.ShareAppActivity;

/** The share pop-up as the share-app screen's share button opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
	static final String LINK = "http://www.house-app.example/index.php?m=touch&c=download&a=dev";
	private ShadowActivity screen;
	private PopupWindow popup;

	@Before
	public void setUp() {
		ShareAppActivity a = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
		screen = shadowOf(a);
		((HeadNavigateView) a.findViewById(com.selnorio.dev.R.id.head_view)).getBtn_right().performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void click(int id) {
		popup.getContentView().findViewById(id).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void smsCarriesTextAndLink() {
		click(R.id.system_msg);
		Intent sms = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("卖房啊，选安居" + LINK, sms.getStringExtra("sms_body"));
	}

	@Test
	public void weixinNotInstalledToasts() {
		click(R.id.weixin);
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_install_weixin),
				ShadowToast.getTextOfLatestToast());
		assertEquals(null, screen.getNextStartedActivity());
	}

	@Test
	public void installedWeixinGetsTheMessage() {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		click(R.id.friend_circle);
		TestSupport.idleUntil(() -> screen.peekNextStartedActivity() != null);
		Intent msg = screen.getNextStartedActivity();
		assertEquals("com.tencent.mm", msg.getPackage());
		assertEquals(1, msg.getIntExtra("scene", -1));
		assertEquals("安居新房", msg.getStringExtra("title"));
		assertEquals(LINK, msg.getStringExtra("webpageUrl"));
		assertNotNull(msg.getByteArrayExtra("thumbData"));
	}

	@Test
	public void otherAppsOnlyWhenInstalled() {
		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = "com.qzone";
		other.activityInfo.name = "com.qzone.Share";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*"), other);
		click(R.id.sina_weibo);
		assertEquals("您还没有安装该应用哦，请先下载安装后再分享", ShadowToast.getTextOfLatestToast());
		setUp();
		click(R.id.qqzone);
		Intent send = screen.getNextStartedActivity();
		assertEquals("com.qzone.Share", send.getComponent().getClassName());
		assertEquals("卖房啊，选安居" + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
