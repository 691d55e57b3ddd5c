package cn.taldeno.im.client;

import android.content.Context;
import android.media.MediaPlayer;

import cn.taldeno.core.R;
import cn.taldeno.im.client.dto.MessageDto;
import cn.taldeno.updown.download.Downloader;

import java.io.File;

/**
 * The IM client's settings, set up once by the caller with init(...); the caller then hands its
 * signed-in Smack connection to new XmppManager(IMManager.getIMManager(), connection).
 */
public class IMManager {
	private static IMManager instance;
	private final Context context;
	private final String appName;
	private final String rootActivity;
	private final String callbackActivityClassName;
	private final String callbackBrocastAction;
	private final boolean notificationBroadcastEnabled;

	private IMManager(Context context, String appName, String rootActivity, String callbackActivityClassName,
			String callbackBrocastAction, boolean notificationBroadcastEnabled) {
		this.context = context.getApplicationContext();
		this.appName = appName;
		this.rootActivity = rootActivity;
		this.callbackActivityClassName = callbackActivityClassName;
		this.callbackBrocastAction = callbackBrocastAction;
		this.notificationBroadcastEnabled = notificationBroadcastEnabled;
	}

	/**
	 * Sets up the one instance. rootActivity and callbackActivityClassName are activity class
	 * names; callbackBrocastAction is the action of the app broadcasts ("" sends none).
	 */
	public static IMManager init(Context context, String appName, String rootActivity,
			String callbackActivityClassName, String callbackBrocastAction, boolean notificationBroadcastEnabled) {
		instance = new IMManager(context, appName, rootActivity, callbackActivityClassName, callbackBrocastAction,
				notificationBroadcastEnabled);
		return instance;
	}

	public static IMManager getIMManager() {
		return instance;
	}

	/**
	 * Plays raw/msg2 for 2 (a new message), raw/beep otherwise.
	 */
	public static void playSound(int type) {
		MediaPlayer player = MediaPlayer.create(instance.context, type == 2 ? R.raw.msg2 : R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}

	/**
	 * Downloads the file whose url is the message text into files/im/ under its own name.
	 */
	public void downloadFile(MessageDto messageDto, Downloader.DownloadCompleteListener listener) {
		String url = messageDto.getMessage();
		File dir = new File(context.getFilesDir(), "im");
		dir.mkdirs();
		Downloader.download(url, new File(dir, url.substring(url.lastIndexOf('/') + 1)), listener);
	}

	public Context getContext() {
		return context;
	}

	public String getAppName() {
		return appName;
	}

	public String getRootActivity() {
		return rootActivity;
	}

	public String getCallbackActivityClassName() {
		return callbackActivityClassName;
	}

	public String getCallbackBrocastAction() {
		return callbackBrocastAction;
	}

	public boolean isNotificationBroadcastEnabled() {
		return notificationBroadcastEnabled;
	}
}
