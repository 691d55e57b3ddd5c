/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which Maven Central does not
 * serve: only the members this app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** Whether WeChat's package is installed. */
	boolean isWXAppInstalled();

	/** Hands the request to WeChat; false when it could not be delivered. */
	boolean sendReq(SendMessageToWX.Req req);
}
