/*
 * Sends one Share to WeChat as soon as it is constructed. The share's media object, title and
 * description go into a WXMediaMessage with an optional thumbnail, and the friend-circle flag
 * picks Moments or a chat.
 */
package cn.taldeno.core.sop.weixin;

import android.content.Context;

import cn.taldeno.core.sop.ShareUtil;
import cn.taldeno.core.sop.bean.Share;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * Sends the share to WeChat: a chat, or Moments when the share is for the friend circle.
 */
public class WXEntryApp {

	public WXEntryApp(Context context, Share share, IWXAPI api) {
		WXMediaMessage msg = new WXMediaMessage(share.getMediaObject());
		msg.title = share.getTitle();
		msg.description = share.getDescription();
		// Ready thumbData wins; otherwise the Thumb bitmap is converted only if it is not
		// recycled, else no thumbnail is sent.
		if (share.getThumbData() != null) {
			msg.thumbData = share.getThumbData();
		} else if (share.getThumb() != null && !share.getThumb().isRecycled()) {
			msg.thumbData = ShareUtil.getInstance().getThumbData(share.getThumb());
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = share.isFriendCircle() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
