/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which Maven Central does not
 * serve: only the members this app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** The content of a message. */
	public interface IMediaObject {
		/** Puts the content into the extras sent to WeChat. */
		void serialize(Bundle extras);
	}
}
