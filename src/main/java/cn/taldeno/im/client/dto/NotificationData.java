/*
 * A serializable value for one notification, which lets it travel as an Intent extra.
 */
package cn.taldeno.im.client.dto;

import java.io.Serializable;

/**
 * A new-message notification; handed to the callback activity under "NOTIFICATION_DATA".
 */
public class NotificationData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Notifier hashes this id for the notification id and request code, so a later notice with the
	 * same id replaces the earlier one.
	 */
	private String id;
	private String title;
	private String message;
	private String uri;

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

	public void setUri(String uri) {
		this.uri = uri;
	}
}
