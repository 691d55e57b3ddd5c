/*
 * A serializable value for one received message: five fields fixed at construction, plus a time
 * set afterwards with setTime.
 */
package cn.taldeno.im.client.dto;

import java.io.Serializable;

/**
 * A received message as broadcast to the app under "NOTIFICATION_DATA"; namespace is its
 * "rick:message:..." kind.
 */
public class MessageData implements Serializable {
	/**
	 * A fixed version, so serialized copies read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String namespace;
	private String from;
	private String to;
	private String subject;
	private String body;
	/**
	 * Not set by the constructor; stays 0 until setTime is called.
	 */
	private long time;

	public MessageData(String namespace, String from, String to, String subject, String body) {
		this.namespace = namespace;
		this.from = from;
		this.to = to;
		this.subject = subject;
		this.body = body;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
