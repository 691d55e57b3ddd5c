/*
 * Each test checks one helper through what it leaves behind: a toast, a file, a broadcast, a table
 * row, a dialog or a started intent.
 */
package com.selnorio.dev;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.selnorio.dev.db.SelnorioDBService;
import com.selnorio.dev.model.Ad;
import com.selnorio.dev.model.Photo;
import com.selnorio.dev.task.SaveImageAsync;
import com.selnorio.dev.tools.CustomToastUtil;
import com.selnorio.dev.tools.TelUtil;

/** The first commit's public calls that no screen here makes. */
@RunWith(RobolectricTestRunner.class)
public class LeftoversTest {

	@Test
	public void saveImageDownloadsThePhotoIntoTheAlbum() throws Exception {
		BackendServer server = TestSupport.startBackend();
		try {
			new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs(); // there on a device
			Activity a = Robolectric.buildActivity(Activity.class).setup().get();
			// The Photo's name, not the URL, becomes the saved file name. The second argument is
			// the cache directory the task is given.
			new SaveImageAsync(a, a.getCacheDir().getPath())
					.execute(new Photo("room.jpg", "http://www.realty-api.example/pic/room.png"));
			// The task works off the main thread, so the test waits for its first toast.
			TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
			File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/room.jpg");
			assertTrue(saved.length() > 0);
			// After saving, the task broadcasts a media-scan request for the file's URI.
			Intent scan = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
			assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
			assertEquals(Uri.fromFile(saved), scan.getData());
		} finally {
			server.stop();
		}
	}

	@Test
	public void saveImageFromTheCacheStoresItOrSaysItFailed() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// This writes a real 4×4 JPEG into the cache. No backend runs in this test, so the later
		// success can only come from the cache.
		try (FileOutputStream out = new FileOutputStream(new File(a.getCacheDir(), "hall.jpg"))) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Photo cached = new Photo("hall", "http://www.realty-api.example/pic/none.png"); // not fetched
		new SaveImageAsync(a, a.getCacheDir().getPath()).execute(cached); // no DCIM folder yet
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The save fails without DCIM, and the failure toast is shown.
		assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
		new SaveImageAsync(a, a.getCacheDir().getPath()).execute(cached);
		// The wait counts toasts, because the latest text is already set from the first one.
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		// The file keeps the Photo's name exactly, with no extension added.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/hall").length() > 0);
	}

	@Test
	public void customToastShowsTitleAndMessageCentred() {
		Application app = TestSupport.app();
		CustomToastUtil.showToast(app, "提示", "保存成功", Toast.LENGTH_LONG);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Gravity.CENTER, toast.getGravity());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals("提示", ((TextView) toast.getView().findViewById(R.id.title)).getText().toString());
		TextView content = toast.getView().findViewById(R.id.content);
		assertEquals("保存成功", content.getText().toString());
		int width = app.getResources().getDisplayMetrics().widthPixels;
		// The message width is capped at three quarters of the screen width. For example, a 480 px
		// width gives 480 − 120 = 360.
		assertEquals(width - width / 4, content.getMaxWidth());
	}

	@Test
	public void alarmTableWithItsIndexes() {
		// Constructing the service is enough for the alarm table to be present.
		SelnorioDBService db = new SelnorioDBService(TestSupport.app());
		db.execute("insert into alarm(addtime,message,customer_id,customer_name,status,uid) values(?,?,?,?,?,?)",
				new Object[] { 1000L, "回访", "1001", "张三", 0, "1" });
		// query returns whatever the cursor callback returns.
		assertEquals("张三", db.query("select customer_name from alarm where customer_id = ?", new String[] { "1001" },
				c -> c.moveToNext() ? c.getString(0) : null));
		List<String> indexes = new ArrayList<>();
		db.query("select name from sqlite_master where type = 'index' and tbl_name = ? order by name",
				new String[] { "alarm" }, c -> {
					while (c.moveToNext()) {
						indexes.add(c.getString(0));
					}
					return null;
				});
		// Sorted by name, exactly these two indexes exist on alarm.
		assertEquals(List.of("IDX_ALARM_ADDTIME", "IDX_ALARM_C_ID"), indexes);
	}

	@Test
	public void adListFromTheBackend() throws Exception {
		BackendServer server = TestSupport.startBackend();
		try {
			// The list is fetched through HttpApi from the backend replacement.
			List<Ad> ads = TestSupport.app().getApi().getAdList();
			assertEquals(2, ads.size());
			assertEquals("滨江花园二期火热认购", ads.get(0).getAd_title());
			assertEquals("http://www.realty-api.example/pic/ad1.png", ads.get(0).getPic());
			assertEquals(Ad.TYPE_URL, ads.get(0).getAd_type());
			assertEquals(Ad.TYPE_HOUSE_DETAIL, ads.get(1).getAd_type());
			assertEquals("102", ads.get(1).getRelated());
		} finally {
			server.stop();
		}
	}

	@Test
	public void callAfterConfirmingWithTheNumberCleaned() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A number is still produced for text with no digits, as the last assert shows, so a
		// dialog opens. Cancelling it starts nothing.
		TelUtil.getCallIntent("暂无", a, "1");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// The cleaning of this number works as follows: only the part before "/" is kept, dashes
		// and spaces are dropped, and the extension after 转 becomes a ",12" pause-dial.
		TelUtil.getCallIntent("025-8888 6666转12/025-8888 7777", a, "1");
		assertEquals("拨打电话",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02588886666,12", call.getDataString());
		// Pressing OK also dismisses the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("4008", TelUtil.filterTel("暂无"));
	}
}
