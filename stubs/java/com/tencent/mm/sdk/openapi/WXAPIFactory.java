/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which Maven Central does not
 * serve: only the members this app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WXAPIFactory {
	private static final String WX_PACKAGE = "com.tencent.mm";
	private static final String ACTION_SEND_MESSAGE = "com.tencent.mm.sdk.openapi.SEND_MESSAGE";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				// The WeChat SDK returns false when req fails its checks, such as a null message;
				// this stub reads req.message unchecked, so a null message throws.
				Bundle extras = new Bundle();
				extras.putString("appId", appId);
				extras.putString("transaction", req.transaction);
				extras.putInt("scene", req.scene);
				extras.putString("title", req.message.title);
				extras.putString("description", req.message.description);
				extras.putByteArray("thumbData", req.message.thumbData);
				if (req.message.mediaObject != null) {
					req.message.mediaObject.serialize(extras);
				}
				Intent intent = new Intent(ACTION_SEND_MESSAGE).setPackage(WX_PACKAGE).putExtras(extras)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
