package cn.taldeno.apn.client;

import java.io.Serializable;

/**
 * Fixed settings of the push client. broadcastAction is the action of the app broadcast of a push
 * (null: serviceAction); apiKey is not needed by the XMPP server.
 */
public class PullConfiguration implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String serviceAction;
	private final String appTag;
	private final String notificationActivityClassName;
	private final String broadcastAction;
	private final int iconResId;
	private final String host;
	private final int port;

	public PullConfiguration(String serviceAction, String appTag, String notificationActivityClassName,
			String broadcastAction, int iconResId, String apiKey, String host, int port) {
		this.serviceAction = serviceAction;
		this.appTag = appTag;
		this.notificationActivityClassName = notificationActivityClassName;
		this.broadcastAction = broadcastAction;
		this.iconResId = iconResId;
		this.host = host;
		this.port = port;
	}

	public String getServiceAction() {
		return serviceAction;
	}

	public String getAppTag() {
		return appTag;
	}

	public String getNotificationActivityClassName() {
		return notificationActivityClassName;
	}

	public String getBroadcastAction() {
		return broadcastAction != null ? broadcastAction : serviceAction;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
