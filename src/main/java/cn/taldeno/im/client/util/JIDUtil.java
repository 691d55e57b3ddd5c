package cn.taldeno.im.client.util;

public class JIDUtil {

	/**
	 * The name part of a JID: "bob@host/res" gives "bob"; text without '@' is returned as it is.
	 */
	public static String getNameOfJID(String jid) {
		if (jid == null) {
			return null;
		}
		int at = jid.indexOf('@');
		return at < 0 ? jid : jid.substring(0, at);
	}
}
