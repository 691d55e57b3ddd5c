/*
 * Push server host and port, read by PushServiceUtil.
 */
package com.selnorio.dev.constant;

public class ServerInfo {
	public final static String APN_SERVER="push.vendor.example";
	public final static int APN_PORT=5222; 
}
