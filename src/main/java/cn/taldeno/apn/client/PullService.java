/*
 * Runs the push client as a started Android service. Each start intent from PullServiceManager
 * carries the configuration, the account and the two switches; onStartCommand stores them in
 * volatile fields and queues connect, and a later account-change broadcast queues connect again
 * with the stored configuration. Incoming messages reach processPacket through the listener that
 * open adds, which builds a NotificationData and then notifies, broadcasts, or both, depending on
 * the stored switches.
 */
package cn.taldeno.apn.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.taldeno.apn.client.dto.NotificationData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the push connection: an XMPP session (no TLS) to the configured host as the account,
 * registered in-band when it does not exist yet. Connecting and signing out run on one worker
 * thread. A push is a message whose body is JSON {"id":..,"title":..,"message":..,"uri":..}; it is
 * shown as a notification opening the configured activity with the NotificationData under
 * "NOTIFICATION_DATA", and broadcast to the app when that is enabled.
 */
public class PullService extends Service implements PacketListener {
	static final String EXTRA_CONFIGURATION = "configuration";
	static final String EXTRA_ACCOUNT = "account";
	static final String EXTRA_NOTIFICATION = "notification";
	static final String EXTRA_BROADCAST = "broadcast";
	private static final String TAG = "PullService";
	private static final String CHANNEL = "apn";

	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private volatile PullConfiguration configuration;
	private volatile boolean notificationEnable;
	private volatile boolean broadcastEnable;
	// Used on the worker thread only.
	private XMPPConnection connection;
	private String user;

	private final BroadcastReceiver accountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			PullAccount account = (PullAccount) intent.getSerializableExtra("ACTION_PULLACCOUNT_FIELD_ACCOUNT");
			// An account that arrives before any start intent has delivered a configuration is
			// dropped, since connect needs the configuration.
			if (account != null && configuration != null) {
				connect(account);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Constants.getActionPullaccountChange(this));
		// RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from delivering the
		// account broadcast.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(accountReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(accountReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(EXTRA_CONFIGURATION)) {
			configuration = (PullConfiguration) intent.getSerializableExtra(EXTRA_CONFIGURATION);
			notificationEnable = intent.getBooleanExtra(EXTRA_NOTIFICATION, true);
			broadcastEnable = intent.getBooleanExtra(EXTRA_BROADCAST, false);
			connect((PullAccount) intent.getSerializableExtra(EXTRA_ACCOUNT));
		}
		// If the process is killed, Android restarts the service and redelivers the last start
		// intent, so the configuration and account come back.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		// Unregistered before shutdown so no account broadcast can queue a connect on a worker
		// that no longer accepts tasks.
		unregisterReceiver(accountReceiver);
		// Queued behind any pending connect, because the connection is touched only on the worker;
		// shutdown still runs this queued task.
		worker.execute(new Runnable() {
			@Override
			public void run() {
				signOut();
			}
		});
		worker.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void connect(final PullAccount account) {
		// Captured now, so the task uses the configuration sent with this request even if a later
		// intent replaces the field.
		final PullConfiguration config = configuration;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// PullServiceManager resends the start intent whenever a switch changes; this
				// check keeps an authenticated session for the same name instead of reconnecting.
				if (connection != null && connection.isAuthenticated() && account.getName().equals(user)) {
					return;
				}
				signOut();
				// The resource is the app tag, or "apn" when the tag is null or empty.
				String resource = TextUtils.isEmpty(config.getAppTag()) ? "apn" : config.getAppTag();
				try {
					connection = open(config);
					try {
						connection.login(account.getName(), account.getPassword(), resource);
					} catch (XMPPException e) {
						// Sign-in refused: the account does not exist yet, so register it and sign in again.
						connection.disconnect();
						connection = open(config);
						connection.getAccountManager().createAccount(account.getName(), account.getPassword());
						connection.login(account.getName(), account.getPassword(), resource);
					}
					// Set only after a successful login, so the check at the top of the task
					// matches only a session signed in with this name.
					user = account.getName();
				} catch (XMPPException e) {
					Log.e(TAG, "push connection failed", e);
					// Drops the half-open connection; nothing retries until the next start intent
					// or account broadcast.
					signOut();
				}
			}
		});
	}

	private XMPPConnection open(PullConfiguration config) throws XMPPException {
		// The host is also used as the XMPP service name.
		ConnectionConfiguration cc = new ConnectionConfiguration(config.getHost(), config.getPort(), config.getHost());
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection c = new XMPPConnection(cc);
		c.connect();
		// Registered before sign-in so that messages stored while offline are not missed.
		c.addPacketListener(this, new PacketTypeFilter(Message.class));
		return c;
	}

	private void signOut() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
			user = null;
		}
	}

	@Override
	public void processPacket(Packet packet) {
		Message message = (Message) packet;
		// Error messages and messages without a body are ignored.
		if (message.getType() == Message.Type.error || message.getBody() == null) {
			return;
		}
		NotificationData data;
		try {
			JSONObject json = new JSONObject(message.getBody());
			// A missing "id" falls back to the packet ID; missing title, message or uri become "".
			data = new NotificationData(json.optString("id", message.getPacketID()), json.optString("title"),
					json.optString("message"), json.optString("uri"));
		} catch (JSONException e) {
			Log.w(TAG, "not a push: " + message.getBody());
			return;
		}
		if (notificationEnable) {
			showNotification(data);
		}
		if (broadcastEnable) {
			// setPackage limits the broadcast to this app.
			Intent intent = new Intent(configuration.getBroadcastAction()).setPackage(getPackageName());
			sendBroadcast(intent.putExtra("NOTIFICATION_DATA", data));
		}
	}

	private void showNotification(NotificationData data) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel whose id already exists makes no second channel, so calling this
			// on every push is harmless.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		// Used as both the notification id and the PendingIntent request code: a second push with
		// the same id replaces the first notification, and FLAG_UPDATE_CURRENT gives the existing
		// PendingIntent the new data.
		int id = data.getId().hashCode();
		Intent open = new Intent().setClassName(this, configuration.getNotificationActivityClassName())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("NOTIFICATION_DATA", data);
		builder.setSmallIcon(configuration.getIconResId()).setContentTitle(data.getTitle())
				.setContentText(data.getMessage()).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(
						this, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(id, builder.build());
	}
}
