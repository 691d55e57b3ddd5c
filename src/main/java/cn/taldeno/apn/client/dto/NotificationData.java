/*
 * Holds one push's fields as PullService reads them from the message JSON; being Serializable lets
 * it travel as an intent extra.
 */
package cn.taldeno.apn.client.dto;

import java.io.Serializable;

/**
 * One received push; handed to the notification's activity under "NOTIFICATION_DATA".
 */
public class NotificationData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The JSON "id", or the packet ID; its hashCode keys the notification and its PendingIntent.
	 */
	private final String id;
	private final String title;
	private final String message;
	private final String uri;

	public NotificationData(String id, String title, String message, String uri) {
		this.id = id;
		this.title = title;
		this.message = message;
		this.uri = uri;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getUri() {
		return uri;
	}
}
