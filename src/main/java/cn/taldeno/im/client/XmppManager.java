package cn.taldeno.im.client;

import android.content.Context;

import cn.taldeno.im.client.listener.MessagePacketListener;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

/**
 * Joins the caller's Smack connection to the IM client: incoming messages on it go to a
 * MessagePacketListener.
 */
public class XmppManager {
	private final IMManager imManager;

	public XmppManager(IMManager imManager, Connection connection) {
		this.imManager = imManager;
		connection.addPacketListener(new MessagePacketListener(this), new PacketTypeFilter(Message.class));
	}

	public Context getContext() {
		return imManager.getContext();
	}

	public IMManager getImManager() {
		return imManager;
	}
}
