/*
 * Feeds XMPP chat packets to MessagePacketListener and checks the rows it stores, the broadcasts
 * it sends to the app's own package, and its notifications, sounds and downloaded files. Tests
 * that do not call APNActivityTest.front expect the background behaviour: a notification and no
 * sound. With the app in front, a text gives a broadcast and a sound but no notification. Image
 * and voice rows store the URL as type 1 or 2, and a later "downloaded" broadcast follows once the
 * file lands under files/im. A history body stores every entry and notifies only the count of text
 * entries.
 */
package cn.taldeno.im.client.listener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.BackendServer;
import cn.taldeno.im.client.IMManager;
import cn.taldeno.im.client.XmppManager;
import cn.taldeno.im.client.db.MessageDBService;
import cn.taldeno.im.client.dto.MessageData;
import cn.taldeno.im.client.dto.MessageDto;
import cn.taldeno.im.client.dto.NotificationData;

import com.selnorio.dev.TestSupport;
import com.selnorio.dev.apn.APNActivityTest;
import com.selnorio.dev.ui.home.MenuActivity;
import com.selnorio.dev.ui.home.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class MessagePacketListenerTest {
	/**
	 * This action is handed to IMManager.init, and broadcasts() keeps only intents that carry it.
	 */
	private static final String ACTION = "com.selnorio.dev.IM_MESSAGE";
	private static final String PIC = "http://www.realty-api.example/pic/";
	/**
	 * This gets one entry for each data source a MediaPlayer is given, so its size counts the
	 * sounds played.
	 */
	private final List<Object> sounds = new ArrayList<>();
	private Application app;
	private MessagePacketListener listener;
	private MessageDBService db;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The store is one per process; each test has a fresh app and database.
		Field store = MessageDBService.class.getDeclaredField("instance");
		store.setAccessible(true);
		store.set(null, null);
		db = MessageDBService.getDBService(app);
		// The app name passed here becomes the notification title, and MenuActivity becomes the
		// target of a tap on it.
		IMManager.init(app, "置业助手", SplashActivity.class.getName(), MenuActivity.class.getName(), ACTION, true);
		listener = new MessagePacketListener(new XmppManager(IMManager.getIMManager(),
				new XMPPConnection(new ConnectionConfiguration("push.vendor.example", 5222))));
		// A 100 ms media entry lets the player prepare without a real file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
	}

	/**
	 * The sender has a resource part, but only() queries the bare "you". The namespace of the
	 * extension picks how the body is handled.
	 */
	private void feed(String namespace, String body) {
		Message m = new Message("me@push.vendor.example", Message.Type.chat);
		m.setFrom("you@push.vendor.example/app");
		m.setSubject("s1");
		m.setBody(body);
		m.addExtension(new DefaultPacketExtension("x", namespace));
		listener.processPacket(m);
	}

	private List<MessageData> broadcasts() {
		List<MessageData> out = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (ACTION.equals(i.getAction())) {
				// Every broadcast on the action must be limited to the app's package.
				assertEquals(app.getPackageName(), i.getPackage());
				out.add((MessageData) i.getSerializableExtra("NOTIFICATION_DATA"));
			}
		}
		return out;
	}

	private List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	private MessageDto only() {
		List<MessageDto> rows = db.getMessageDtos("you", "me", 0, 0, 10);
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	@Test
	public void textInFrontIsStoredAndBroadcastWithASound() {
		APNActivityTest.front(SplashActivity.class.getName());
		feed("rick:message:text", "你好");
		MessageDto row = only();
		assertEquals("你好", row.getMessage());
		assertEquals("s1", row.getSubject());
		// Type 0 marks a text row, and status 0 marks it unread.
		assertEquals(0, row.getType());
		assertEquals(0, row.getStatus());
		MessageData sent = broadcasts().get(0);
		assertEquals("rick:message:text", sent.getNamespace());
		assertEquals("你好", sent.getBody());
		// The broadcast carries the same time as the stored row.
		assertEquals(row.getStarttime(), sent.getTime());
		assertEquals(1, sounds.size());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void textInBackgroundIsNotified() {
		feed("rick:message:text", "在吗");
		assertEquals("在吗", only().getMessage());
		Notification n = notifications().get(0);
		assertEquals("置业助手", shadowOf(n).getContentTitle().toString());
		// The content text carries the count of new messages, here one.
		assertEquals("你有1条新信息", shadowOf(n).getContentText().toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MenuActivity.class.getName(), tap.getComponent().getClassName());
		// The text body travels to the tapped screen as the uri of NotificationData.
		assertEquals("在吗", ((NotificationData) tap.getSerializableExtra("NOTIFICATION_DATA")).getUri());
		assertEquals("rick:message:text", broadcasts().get(0).getNamespace());
		assertTrue(sounds.isEmpty());
	}

	@Test
	public void imageAndVoiceAreStoredAndTheirFilesDownloaded() throws Exception {
		BackendServer server = TestSupport.startBackend();
		try {
			feed("rick:message:image", "aGVsbG8="); // old Base64 image: ignored
			assertTrue(db.getMessageDtos("you", "me", 0, 0, 10).isEmpty());

			// A voice body is a URL. The row gets type 2, and in the background it is notified
			// rather than played.
			feed("rick:message:voice", PIC + "hello.amr");
			assertEquals(2, only().getType());
			assertEquals("你有1条新信息", shadowOf(notifications().get(0)).getContentText().toString());
			assertEquals("rick:message:voice", broadcasts().get(0).getNamespace());
			// The second broadcast comes only after the file, named by the URL's last segment, has
			// been saved.
			TestSupport.idleUntil(() -> broadcasts().size() == 2);
			assertEquals("rick:message:downloaded", broadcasts().get(1).getNamespace());
			assertTrue(new File(app.getFilesDir(), "im/hello.amr").length() > 0);
			// The table is cleared so that only() sees just the image row. The broadcasts are not
			// cleared, so the new ones start at index 2.
			db.clear();

			// The app is now in front, so the image plays the one sound counted at the end, while
			// the voice message played none.
			APNActivityTest.front(MenuActivity.class.getName());
			feed("rick:message:image", PIC + "room.png");
			assertEquals(1, only().getType());
			assertEquals("rick:message:image", broadcasts().get(2).getNamespace());
			TestSupport.idleUntil(() -> broadcasts().size() == 4);
			// The downloaded broadcast's body is the original URL.
			assertEquals(PIC + "room.png", broadcasts().get(3).getBody());
			assertTrue(new File(app.getFilesDir(), "im/room.png").length() > 0);
			assertEquals(1, sounds.size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void historyStoresEveryEntryAndNotifiesTheTexts() throws Exception {
		BackendServer server = TestSupport.startBackend();
		try {
			// fromuser is bare and touser has a resource part, and both end up under you and me.
			String entry = "{\"starttime\":%d,\"fromuser\":\"you@push.vendor.example\",\"touser\":\"me@push.vendor.example/a\","
					+ "\"subject\":\"s\",\"message\":\"%s\",\"type\":%d}";
			feed("rick:message:history", "[" + String.format(entry, 1000, "早", 0) + ","
					+ String.format(entry, 2000, "好", 0) + "," + String.format(entry, 3000, PIC + "h.png", 1) + "]");
			List<MessageDto> rows = db.getMessageDtos("you", "me", 0, 0, 10);
			assertEquals(3, rows.size());
			assertEquals("早", rows.get(0).getMessage());
			assertEquals(PIC + "h.png", rows.get(2).getMessage());
			// Only the two text entries are counted. The image entry is stored but not counted.
			assertEquals("你有2条新消息", shadowOf(notifications().get(0)).getContentText().toString());
			// The history itself sends no broadcast. The single one is the image's downloaded
			// notice.
			TestSupport.idleUntil(() -> broadcasts().size() == 1);
			assertEquals("rick:message:downloaded", broadcasts().get(0).getNamespace());
			assertTrue(new File(app.getFilesDir(), "im/h.png").length() > 0);
		} finally {
			server.stop();
		}
	}
}
