/*
 * Holds one message row. It is built either by a constructor for a new message, or empty and then
 * filled by readFromCursor from a query result. id is set only by readFromCursor or setId, so a
 * newly built message has id 0 until it is given one.
 */
package cn.taldeno.im.client.dto;

import android.database.Cursor;

/**
 * A row of the "message" table. type: 0 text, 1 image, 2 voice (message holds the file's url).
 */
public class MessageDto {
	private int id;
	private long starttime;
	private String fromuser;
	private String touser;
	private String subject;
	private String message;
	private int status;
	private int type;

	public MessageDto() {
	}

	public MessageDto(long starttime, String fromuser, String touser, String subject, String message, int status) {
		// The six-argument form makes a text message, with type 0.
		this(starttime, fromuser, touser, subject, message, status, 0);
	}

	public MessageDto(long starttime, String fromuser, String touser, String subject, String message, int status,
			int type) {
		this.starttime = starttime;
		this.fromuser = fromuser;
		this.touser = touser;
		this.subject = subject;
		this.message = message;
		this.status = status;
		this.type = type;
	}

	/**
	 * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
	 * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the query
	 * must select all eight columns by these names.
	 */
	public void readFromCursor(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
		starttime = cursor.getLong(cursor.getColumnIndexOrThrow("starttime"));
		fromuser = cursor.getString(cursor.getColumnIndexOrThrow("fromuser"));
		touser = cursor.getString(cursor.getColumnIndexOrThrow("touser"));
		subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
		message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
		status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getStarttime() {
		return starttime;
	}

	public String getFromuser() {
		return fromuser;
	}

	public String getTouser() {
		return touser;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}
}
