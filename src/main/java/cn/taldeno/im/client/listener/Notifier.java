/*
 * Posts one notification per call through the system NotificationManager. It takes the app name
 * and the activity to open from the IMManager reached through xmppManager. On API 26 and up it
 * first creates the "im" channel, named after the app, before building.
 */
package cn.taldeno.im.client.listener;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.taldeno.im.client.IMManager;
import cn.taldeno.im.client.XmppManager;
import cn.taldeno.im.client.dto.NotificationData;

/**
 * Shows a new-message notification that opens the callback activity with the data under
 * "NOTIFICATION_DATA".
 */
public class Notifier {
	private static final String CHANNEL = "im";
	private final XmppManager xmppManager;

	public Notifier(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	public void notify(NotificationData data) {
		Context context = xmppManager.getContext();
		IMManager im = xmppManager.getImManager();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, im.getAppName(),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		// Equal ids give equal ints, so a repeat replaces the shown notice and reuses its
		// PendingIntent, whose extras FLAG_UPDATE_CURRENT refreshes; different ids can still
		// collide after hashing.
		int id = data.getId().hashCode();
		// 0 means the app declares no icon, so the platform chat icon is used instead.
		int icon = context.getApplicationInfo().icon;
		// FLAG_ACTIVITY_NEW_TASK is required because this context is the application context from
		// IMManager, not an activity.
		Intent open = new Intent().setClassName(context, im.getCallbackActivityClassName())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("NOTIFICATION_DATA", data);
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat).setContentTitle(data.getTitle())
				.setContentText(data.getMessage()).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(
						context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(id, builder.build());
	}
}
