/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which Maven Central does not
 * serve: only the members this app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
	public byte[] emojiData;

	@Override
	public void serialize(Bundle extras) {
		extras.putByteArray("emojiData", emojiData);
	}
}
