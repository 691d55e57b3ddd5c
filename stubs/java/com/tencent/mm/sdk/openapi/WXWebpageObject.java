/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which Maven Central does not
 * serve: only the members this app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	@Override
	public void serialize(Bundle extras) {
		extras.putString("webpageUrl", webpageUrl);
	}
}
