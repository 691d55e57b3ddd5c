/*
 * Stores chat messages in one SQLite table named message through a DataBaseService, and answers
 * the queries a chat screen needs: paged two-way history, contact lists, unread counts, latest
 * messages and status changes. getDBService creates one instance on first use and then keeps
 * returning it. The constructor supplies schema, index and upgrade callbacks, then turns every row
 * still in status 11 into status 12. The read-marking and counting queries treat status 0 as
 * unread and set 1 when marking read. Every insert passes its text columns through
 * TextUtil.getUTF8 before binding.
 */
package cn.taldeno.im.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.taldeno.core.util.TextUtil;
import cn.taldeno.core.util.db.DataBaseOpenHelper;
import cn.taldeno.core.util.db.DataBaseService;
import cn.taldeno.im.client.dto.MessageDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageDBService {

	/**
	 * Cached instance from the first getDBService call; the Context passed on any later call is
	 * ignored.
	 */
	private static MessageDBService instance;

	public static MessageDBService getDBService(Context context) {
		if (instance == null) {
			instance = new MessageDBService(context);
		}
		return instance;
	}

	public MessageDBService(Context context) {
		// Database "im" at version 2. A fresh database gets the subject column straight from the
		// create statement, while a version 1 database gains it through the upgrade callback.
		dbService = new DataBaseService(context, "im",
				2, new DataBaseOpenHelper.DataBaseOpenListener() {

					@Override
					public String[] getCreateSql() {
						String[] createSql = { ("CREATE TABLE IF NOT EXISTS message (id integer primary key autoincrement,"
								+ "starttime long,fromuser varchar(100), touser varchar(100)," + "message text, "
								+ "status int,type int,subject TEXT)") };
						return createSql;
					}

					@Override
					public String[] getIndexSql() {
						// fromuser and touser indexes back the equality filters used throughout,
						// and the starttime DESC index backs the newest-first ordering.
						String[] indexsqlArray = {
								"CREATE INDEX [IDX_MESSAGE_FROMUSER] ON [message]([fromuser]  ASC)",
								"CREATE INDEX [IDX_MESSAGE_TOUSER] ON [message]([touser]  ASC)",
								"CREATE INDEX [IDX_MESSAGE_STARTTIME] ON [message]([starttime]  DESC)" };
						return indexsqlArray;
					}

					@Override
					public void onVersionUpgrade(SQLiteDatabase db,
							int oldVersion, int newVersion) {
						// Only the step from 1 to 2 is handled, and any other version pair runs no
						// SQL.
						if (newVersion == 2 && oldVersion == 1) {
							String updateSqlV1_2 = "alter table message add subject TEXT";
							db.execSQL(updateSqlV1_2);
						}
					}
				});
		// Runs on each construction, so rows left in status 11 by an earlier run become 12 before
		// any query is served.
		updateSendMessageStatusFail();
	}

	/**
	 * Returns one page of the conversation between two users in oldest-first order. Both
	 * directions match, rows sort newest first, then limit skips firstResult and takes maxResult.
	 * A starttime above 0 keeps only strictly older rows, so passing the oldest loaded time pages
	 * backwards, while 0 or less sets no bound. Example: firstResult 0 and maxResult 20 select the
	 * 20 newest messages.
	 */
	public LinkedList<MessageDto> getMessageDtos(String you, String me,
			long starttime, int firstResult, int maxResult) {
		String sql = "select * from message where  ((fromuser= ? and  touser =? ) or ( fromuser= ? and  touser =? ))"
				+ (starttime > 0 ? " and starttime<" + starttime : "")
				+ " order by  starttime  desc limit ?,?";
		@SuppressWarnings("unchecked")
		LinkedList<MessageDto> ls = (LinkedList<MessageDto>) dbService.query(
				sql,
				new String[] { you, me, me, you,
						String.valueOf(firstResult), String.valueOf(maxResult) },
				new DataBaseService.DBQuery() {

					@Override
					public Object onQueryResult(Cursor cursor) {
						LinkedList<MessageDto> messageDtos = new LinkedList<MessageDto>();
						while (cursor.moveToNext()) {
							MessageDto messageDto = new MessageDto();
							messageDto.readFromCursor(cursor);
							messageDtos.add(messageDto);
						}
						return messageDtos;
					}
				});
		// The query yields newest first, so reversing puts the page in chronological order with
		// the newest message last.
		Collections.reverse(ls);
		return ls;
	}

	/**
	 * 获取聊天历史
	 */
	private List<String> getContactHistoryFrom(String me) {
		// Users that me has sent at least one message to.
		String sql = "select DISTINCT(touser) from message where  fromuser= ? ";
		@SuppressWarnings("unchecked")
		List<String> contacters = (List<String>) dbService.query(sql,
				new String[] { me }, new DataBaseService.DBQuery() {

					@Override
					public Object onQueryResult(Cursor cursor) {
						LinkedList<String> contacters = new LinkedList<String>();
						while (cursor.moveToNext()) {
							contacters.add(cursor.getString(0));
						}
						return contacters;
					}

				});
		return contacters;
	}

	private List<String> getContactHistoryTo(String me) {
		// Users who have sent at least one message to me.
		String sql = "select DISTINCT(fromuser) from message where  touser= ? ";
		@SuppressWarnings("unchecked")
		List<String> contacters = (List<String>) dbService.query(sql,
				new String[] { me }, new DataBaseService.DBQuery() {

					@Override
					public Object onQueryResult(Cursor cursor) {
						LinkedList<String> contacters = new LinkedList<String>();
						while (cursor.moveToNext()) {
							contacters.add(cursor.getString(0));
						}
						return contacters;
					}

				});
		return contacters;
	}

	/**
	 * 获取聊天历史
	 */
	public List<String> getContactHistory(String me) {
		// Merges both lists: senders come first, then recipients not already among them. Example:
		// froms [a, b] and tos [b, c] give [a, b, c]. The contains check scans the list on every
		// element.
		List<String> froms = getContactHistoryTo(me);
		List<String> tos = getContactHistoryFrom(me);
		List<String> temp = new ArrayList<String>();
		temp.addAll(froms);
		for (String t : tos) {
			if (!froms.contains(t)) {
				temp.add(t);
			}
		}
		return temp;
	}

	/**
	 * Issues one update per message, each on its own, with no shared transaction.
	 */
	public void setMessageReaded(LinkedList<MessageDto> dots) {
		for (MessageDto dto : dots) {
			setMessageReaded(dto);
		}
	}

	public void setMessageReaded(MessageDto dto) {
		// The status = 0 guard leaves rows in any other status untouched.
		String sql = "update message set status = 1 where id =" + dto.getId()
				+ " and status = 0";
		dbService.execute(sql, new Object[0]);
	}

	/**
	 * 将某个客户发送的所有未读消息改为已读
	 */
	public void setMessageReaded(String you, String me) {
		// Only messages sent from you to me are marked; the opposite direction is unchanged.
		String sql = "update message set status = 1 where fromuser= ? and  touser =? and status =0";
		dbService.execute(sql, new String[] { you, me });
	}

	public void updateSendMessageStatus(MessageDto dto, int status) {
		// Sets the status by row id whatever the current value is.
		String sql = "update message set status = " + status + " where id ="
				+ dto.getId();
		dbService.execute(sql, new Object[0]);
	}

	/**
	 * 将所有待发送改成发送失败（12）
	 */
	public void updateSendMessageStatusFail() {
		String sql = "update message set status = 12 where status =11";
		dbService.execute(sql, new Object[0]);
	}

	/**
	 * 在一个事务中保存多条消息
	 * 
	 * @param datas
	 */
	public void saveMessageDtos(LinkedList<MessageDto> datas) {
		// Uses the writable database directly instead of dbService.execute, so that every insert
		// can run inside one transaction.
		DataBaseOpenHelper dbo = dbService.getDbOpenHelper();
		SQLiteDatabase db = dbo.getWritableDatabase();
		try {
			// All inserts share one transaction and are committed together at endTransaction. An
			// SQLException rolls the whole batch back and is thrown on to the caller.
			db.beginTransaction();
			for (MessageDto m : datas) {
				String sql = "insert into message(starttime,fromuser, touser,message, status,type, subject)values(?,?,?,?,?,?,?)";
				db.execSQL(
						sql,
						new Object[] { m.getStarttime(),
								TextUtil.getUTF8(m.getFromuser()),
								TextUtil.getUTF8(m.getTouser()),
								TextUtil.getUTF8(m.getMessage()), m.getStatus(),
								m.getType(),
								TextUtil.getUTF8(m.getSubject()) });
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	public void saveMessageDto(MessageDto messageDto) {
		String sql = "insert into message(starttime,fromuser, touser,message, status,type,subject)values(?,?,?,?,?,?,?)";
		dbService.execute(
				sql,
				new Object[] { messageDto.getStarttime(),
						TextUtil.getUTF8(messageDto.getFromuser()),
						TextUtil.getUTF8(messageDto.getTouser()),
						TextUtil.getUTF8(messageDto.getMessage()),
						messageDto.getStatus(), messageDto.getType(),
						TextUtil.getUTF8(messageDto.getSubject()) });
	}

	/**
	 * Inserts the row, then looks its id up by fromuser, touser and starttime. If several rows
	 * share those three values the first one the cursor returns is used, and -1 comes back when
	 * none is found.
	 */
	public int saveMessageDtoWithId(MessageDto messageDto) {
		String sql = "insert into message(starttime,fromuser, touser,message, status,type,subject)values(?,?,?,?,?,?,?)";
		dbService.execute(
				sql,
				new Object[] { messageDto.getStarttime(),
						TextUtil.getUTF8(messageDto.getFromuser()),
						TextUtil.getUTF8(messageDto.getTouser()),
						TextUtil.getUTF8(messageDto.getMessage()),
						messageDto.getStatus(), messageDto.getType(),
						TextUtil.getUTF8(messageDto.getSubject()) });
		sql = "select id from message where  fromuser= ? and  touser =? and starttime = ?";
		// starttime is bound as a string, since the query arguments are a String array.
		int id = (Integer) dbService.query(sql, new String[] {
				messageDto.getFromuser(), messageDto.getTouser(),
				messageDto.getStarttime() + "" }, new DataBaseService.DBQuery() {

			@Override
			public Object onQueryResult(Cursor cursor) {
				int result = -1;
				if (cursor.moveToNext()) {
					result = cursor.getInt(0);
				}
				return result;
			}
		});
		return id;
	}

	/**
	 * 删除消息
	 */
	public void removeMessageDto(int id) {
		// The int id goes straight into the SQL text, and no row matching deletes nothing.
		String sql = "delete from  message where id  =  " + id;
		dbService.execute(sql, new Object[0]);
	}

	/**
	 * 根据id查 消息
	 */
	public MessageDto getMessageDtoById(int id) {
		String sql = "select * from message where id = ?";
		// Returns null when no row has that id.
		return (MessageDto) dbService.query(sql,
				new String[] { id + "" }, new DataBaseService.DBQuery() {

					@Override
					public Object onQueryResult(Cursor cursor) {
						MessageDto messageDto = null;
						if (cursor.moveToNext()) {
							messageDto = new MessageDto();
							messageDto.readFromCursor(cursor);
						}
						return messageDto;
					}
				});
	}

	/**
	 * 查找单方最新的消息
	 * 
	 * @param from
	 * @param to
	 */
	public MessageDto getLastMessageDtoSignle(String from, String to) {
		// Latest message in one direction only, from to to; null when there is none.
		String sql = "select * from message where  fromuser= ? and  touser =?  order by  starttime  desc limit 0,1";
		return (MessageDto) dbService.query(sql,
				new String[] { from, to }, new DataBaseService.DBQuery() {

					@Override
					public Object onQueryResult(Cursor cursor) {
						MessageDto messageDto = null;
						if (cursor.moveToNext()) {
							messageDto = new MessageDto();
							messageDto.readFromCursor(cursor);
						}
						return messageDto;
					}
				});
	}
	
	/**
	 *通过消息来源获取未读消息数量
	 */
	public int getUnreadMessageCountByFromUser(String you, String me) {
		// Counts unread rows sent from you to me.
		String sql = "select count(*) from message where fromuser = ? and touser = ? and status =0";
		return (Integer) dbService.query(sql, new String[] { you,
				me }, new DataBaseService.DBQuery() {
			@Override
			public Object onQueryResult(Cursor cursor) {
				if (cursor.moveToNext()) {
					return cursor.getInt(0);
				}
				return 0;
			}
		});
	}
	
	public int getUnreadMessageCountByFromUserAndSubject(String you, String me, String subject) {
		// Same count narrowed to rows whose subject equals the given one.
		String sql = "select count(*) from message where fromuser = ? and touser = ? and subject = ? and status =0";
		return (Integer) dbService.query(sql, new String[] { you,
				me, subject }, new DataBaseService.DBQuery() {
			@Override
			public Object onQueryResult(Cursor cursor) {
				if (cursor.moveToNext()) {
					return cursor.getInt(0);
				}
				return 0;
			}
		});
	}
	
	/**
	 * 获取未读消息数量
	 */
	public int getUnreadMessageCount(String me) {
		// Counts unread rows addressed to me from any sender.
		String sql = "select count(*) from message where status =0  and touser = ?";
		return (Integer) dbService.query(sql, new String[] { me },
				new DataBaseService.DBQuery() {
					@Override
					public Object onQueryResult(Cursor cursor) {
						if (cursor.moveToNext()) {
							return cursor.getInt(0);
						}
						return 0;
					}
				});
	}

	/**
	 * 查找双方最新的消息
	 * 
	 * @param you
	 * @param me
	 */
	public MessageDto getLastMessageDtoBoth(String you, String me) {
		// Latest message in either direction between the two users; null when they have none.
		String sql = "select * from message where  ((fromuser= ? and  touser =? ) or "
				+ "( fromuser= ? and  touser =? )) order by  starttime  desc limit 0,1";
		return (MessageDto) dbService.query(sql,
				new String[] { you, me, me, you }, new DataBaseService.DBQuery() {

					@Override
					public Object onQueryResult(Cursor cursor) {
						MessageDto messageDto = null;
						if (cursor.moveToNext()) {
							messageDto = new MessageDto();
							messageDto.readFromCursor(cursor);
						}
						return messageDto;
					}
				});
	}

	/**
	 * Set once in the constructor and used by every query and update here.
	 */
	protected DataBaseService dbService;

	public void clear() {
		// Removes every row but keeps the table and its indexes.
		dbService.execute("delete from message", new Object[0]);
	}

	public void updateMessageStatusByTime(long time, int status) {
		// Every row whose starttime equals time gets the new status, so starttime works as the key
		// here.
		String sql = "update message set status = " + status + " where starttime =" + time;
		dbService.execute(sql, new Object[0]);
	}

	public void removeMessageByFromUser(String fromUser) {
		// Deletes only messages sent by fromUser; messages sent to that user stay.
		String sql = "delete from  message where fromuser  =  ?";
		dbService.execute(sql, new Object[] { fromUser });
	}
}
