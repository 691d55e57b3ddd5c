/*
 * Checks which broadcasts MessageReceiver.onReceive passes on to dealMessage. Each receiver gives
 * a namespace and a chat partner, and the bodies that get through are collected in order.
 */
package cn.taldeno.im.client.receiver;

import static org.junit.Assert.*;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.taldeno.im.client.dto.MessageData;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
	private final List<String> dealt = new ArrayList<>();

	private MessageReceiver receiver(final String namespace, final String chater) {
		return new MessageReceiver() {
			public String getNamespace() {
				return namespace;
			}

			public String getChater() {
				return chater;
			}

			public void dealMessage(MessageData data) {
				dealt.add(data.getBody());
			}
		};
	}

	private void send(MessageReceiver r, String namespace, String from, String body) {
		Intent intent = new Intent("com.selnorio.dev.IM_MESSAGE");
		// A null namespace sends the intent with no MessageData at all, which must be ignored
		// without throwing.
		if (namespace != null) {
			intent.putExtra("NOTIFICATION_DATA", new MessageData(namespace, from, "me@h", "s", body));
		}
		r.onReceive(RuntimeEnvironment.getApplication(), intent);
	}

	@Test
	public void dealsOnlyWithItsNamespaceAndChatPartner() {
		MessageReceiver chat = receiver("rick:message:text", "you");
		send(chat, "rick:message:text", "you@h/app", "1");
		send(chat, "rick:message:image", "you@h/app", "no: namespace");
		send(chat, "rick:message:text", "other@h/app", "no: partner");
		send(chat, null, null, null);
		// rick:message:all accepts any namespace. The partner "you" matches the sender "you@h" by
		// its name before the host.
		send(receiver("rick:message:all", "you"), "rick:message:voice", "you@h", "2");
		// An empty partner accepts any sender.
		send(receiver("rick:message:all", ""), "rick:message:image", "other@h", "3");
		// A null partner also accepts any sender.
		send(receiver("rick:message:text", null), "rick:message:text", "other@h", "4");
		// Only the first send to chat gets through, and every one of the later four does.
		assertEquals(List.of("1", "2", "3", "4"), dealt);
	}
}
