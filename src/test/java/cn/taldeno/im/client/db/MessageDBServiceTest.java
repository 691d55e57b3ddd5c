/*
 * Exercises MessageDBService paging over a two-way conversation, along with the contact list,
 * unread counts, last-message lookups, all-or-nothing batch saves, status changes and deletes. The
 * rows are built as MessageDto(time, from, to, subject, text, status), and status 0 is counted as
 * unread.
 */
package cn.taldeno.im.client.db;

import static org.junit.Assert.*;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.taldeno.im.client.dto.MessageDto;

@RunWith(RobolectricTestRunner.class)
public class MessageDBServiceTest {
	private MessageDBService db;

	@Before
	public void open() {
		db = new MessageDBService(RuntimeEnvironment.getApplication());
	}

	private static List<String> texts(List<MessageDto> rows) {
		List<String> out = new ArrayList<>();
		for (MessageDto m : rows) {
			out.add(m.getMessage());
		}
		return out;
	}

	private int status(int id) {
		return db.getMessageDtoById(id).getStatus();
	}

	@Test
	public void conversationPagesContactsAndUnreadCounts() {
		LinkedList<MessageDto> rows = new LinkedList<>();
		// Odd t gives you→me with status 0, and even t gives me→you with status 1.
		for (int t = 1; t <= 5; t++) { // you -> me unread (odd), me -> you (even)
			rows.add(new MessageDto(t * 1000L, t % 2 == 1 ? "you" : "me", t % 2 == 1 ? "me" : "you", "s", "m" + t, (t + 1) % 2));
		}
		rows.add(new MessageDto(6000, "bob", "me", "s2", "b", 0));
		rows.add(new MessageDto(7000, "me", "ann", "s", "a", 1));
		db.saveMessageDtos(rows);

		// The conversation holds m1 to m5 in both directions. Offset 0 with limit 2 returns the
		// newest two, m4 and m5, in ascending time order.
		assertEquals(List.of("m4", "m5"), texts(db.getMessageDtos("you", "me", 0, 0, 2)));
		// The argument order does not matter here. Offset 2 skips m4 and m5, so the result is m2
		// and m3.
		assertEquals(List.of("m2", "m3"), texts(db.getMessageDtos("me", "you", 0, 2, 2)));
		// A time of 4000 keeps only the rows strictly earlier than it, so m4 is left out.
		assertEquals(List.of("m1", "m2", "m3"), texts(db.getMessageDtos("you", "me", 4000, 0, 10)));
		List<String> contacts = db.getContactHistory("me");
		// Each partner appears once, even though there are five rows with "you". The order is not
		// checked.
		assertEquals(3, contacts.size());
		assertEquals(Set.of("you", "bob", "ann"), Set.copyOf(contacts));

		// The unread rows from you to me are m1, m3 and m5.
		assertEquals(3, db.getUnreadMessageCountByFromUser("you", "me"));
		assertEquals(0, db.getUnreadMessageCountByFromUser("me", "you"));
		// Bob's only row has subject s2, so asking with subject s counts nothing.
		assertEquals(1, db.getUnreadMessageCountByFromUserAndSubject("bob", "me", "s2"));
		assertEquals(0, db.getUnreadMessageCountByFromUserAndSubject("bob", "me", "s"));
		// The total is three unread from you plus one from bob. The ann row was sent by me.
		assertEquals(4, db.getUnreadMessageCount("me"));
		// Signle looks only at me→you rows, so its newest is m4. Both looks at either direction,
		// so its newest is m5.
		assertEquals("m4", db.getLastMessageDtoSignle("me", "you").getMessage());
		assertEquals("m5", db.getLastMessageDtoBoth("me", "you").getMessage());
		assertNull(db.getLastMessageDtoBoth("ann", "bob"));
	}

	@Test
	public void aFailedBatchStoresNothingAndSaysSo() {
		// The same "im" file is opened directly to add a trigger that aborts any insert whose text
		// is "bad".
		SQLiteDatabase other = RuntimeEnvironment.getApplication().openOrCreateDatabase("im", 0, null);
		other.execSQL("create trigger refuse before insert on message when new.message = 'bad' "
				+ "begin select raise(abort, 'refused'); end");
		other.close();
		LinkedList<MessageDto> rows = new LinkedList<>();
		rows.add(new MessageDto(1000, "you", "me", "s", "good", 0));
		rows.add(new MessageDto(2000, "you", "me", "s", "bad", 0));
		// The second row of the batch fails, and the whole call throws.
		assertThrows(SQLException.class, () -> db.saveMessageDtos(rows));
		// A single save still works after the failed batch.
		db.saveMessageDto(new MessageDto(3000, "you", "me", "s", "later", 0));
		// A fresh service sees only "later", so "good" from the failed batch was not kept.
		assertEquals(List.of("later"), texts(new MessageDBService(RuntimeEnvironment.getApplication())
				.getMessageDtos("you", "me", 0, 0, 10)));
	}

	@Test
	public void readAndStatusUpdatesAndDeletes() {
		// saveMessageDtoWithId returns the id of the stored row.
		int a = db.saveMessageDtoWithId(new MessageDto(1000, "you", "me", "s", "a", 0));
		int b = db.saveMessageDtoWithId(new MessageDto(2000, "you", "me", "s", "b", 11));
		int c = db.saveMessageDtoWithId(new MessageDto(3000, "you", "me", "s", "c", 0));
		int d = db.saveMessageDtoWithId(new MessageDto(4000, "me", "you", "s", "d", 11));

		db.setMessageReaded(db.getMessageDtoById(a));
		db.setMessageReaded(db.getMessageDtoById(b)); // only an unread message becomes read
		assertEquals(1, status(a));
		assertEquals(11, status(b));
		// This marks every row from you to me as read, which turns c into 1.
		db.setMessageReaded("you", "me");
		assertEquals(1, status(c));
		assertEquals(0, db.getUnreadMessageCount("me"));
		db.updateSendMessageStatus(db.getMessageDtoById(a), 3);
		// The row is picked by its start time, so c at 3000 becomes 10.
		db.updateMessageStatusByTime(3000, 10);
		assertEquals(3, status(a));
		assertEquals(10, status(c));
		new MessageDBService(RuntimeEnvironment.getApplication()); // reopening fails what was still sending
		// Rows b and d were at 11 before the reopen.
		assertEquals(12, status(b));
		assertEquals(12, status(d));

		db.removeMessageDto(a);
		assertNull(db.getMessageDtoById(a));
		// The only row left in the conversation is d, which was sent by me.
		db.removeMessageByFromUser("you");
		assertEquals(List.of("d"), texts(db.getMessageDtos("you", "me", 0, 0, 10)));
		db.clear();
		assertNull(db.getMessageDtoById(d));
	}
}
