package cn.taldeno.apn.client;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops PullService (declared in the app's manifest) and hands it the configuration,
 * the account and the notification switches.
 */
public class PullServiceManager {
	private final Context context;
	private final PullConfiguration configuration;
	private PullAccount account;
	private boolean notificationEnable = true;
	private boolean broadcastEnable;
	private boolean started;

	public PullServiceManager(Context context, PullConfiguration configuration) {
		this.context = context.getApplicationContext();
		this.configuration = configuration;
	}

	public void setAccount(PullAccount account) {
		this.account = account;
	}

	/**
	 * Connects the service as the account, creating the account on the server if needed.
	 */
	public void startService() {
		started = true;
		send();
	}

	/**
	 * Signs out and stops the service.
	 */
	public void stopService() {
		started = false;
		context.stopService(new Intent(context, PullService.class));
	}

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
		if (started) {
			send();
		}
	}

	public void setNotificationBroadCastenable(boolean enable) {
		broadcastEnable = enable;
		if (started) {
			send();
		}
	}

	private void send() {
		Intent intent = new Intent(context, PullService.class).setAction(configuration.getServiceAction());
		intent.putExtra(PullService.EXTRA_CONFIGURATION, configuration);
		intent.putExtra(PullService.EXTRA_ACCOUNT, account);
		intent.putExtra(PullService.EXTRA_NOTIFICATION, notificationEnable);
		intent.putExtra(PullService.EXTRA_BROADCAST, broadcastEnable);
		context.startService(intent);
	}
}
