/*
 * Binds a share button to a share panel built from the app-wide ShareUtil and Share singletons,
 * after registering the WeChat app id. shareMedia fills an emoji share on every click, with its
 * thumbnail fetched at that moment through DataInterface. shareMessage fills a webpage share at
 * once and the click only opens the panel. Both methods write to the same Share object, so the
 * most recently filled content is what gets shared.
 */
package com.selnorio.dev.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.sop.Constants;
import cn.taldeno.core.sop.ShareUtil;
import cn.taldeno.core.sop.bean.Share;
import cn.taldeno.core.sop.bean.ShareType;

import com.tencent.mm.sdk.openapi.WXEmojiObject;

/**
 * 分享操作工具
 */
public class ShareOperation {
	public static void shareMedia(final Context context,final View contentView,final byte[] mediadata,final String title,final String description,final String url,final View shareButton,final BaseApplication mApplication,final DataInterface datainterface) {
		Constants.setWEIXIN_APP_ID_Direct(ThirdKeys.WEIXIN_KEYID);
		final ShareUtil shareUtil = ShareUtil.getInstance();
		final Share share = Share.getInstance();

		// Screen size is copied only while width or height is still zero, so it is set once for
		// the singleton.
		if (share.getWidth() == 0 || share.getHeight() == 0) {
			share.setWidth(mApplication.getScreenWidth());
			share.setHeight(mApplication.getScreenHeight());
		}
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareUtil.show(context, contentView);

				// The panel is shown first, then the QQ Zone, Sina Weibo, SMS and Tencent Weibo
				// channels are turned off on each click.
				shareUtil.setQqzoneDisable();
				shareUtil.setSinaWeiboDisable();
				shareUtil.setSmsDisable();
				shareUtil.setTencentWeiboDisable();

				// Clears data left by earlier shares on the shared singleton before filling in
				// emoji content.
				share.clearData();
				share.setDescription(description);
				share.setTitle(title);
				share.setSystemMsg(description);
				
				WXEmojiObject obj = new WXEmojiObject();
				obj.emojiData = mediadata;
				
				share.setShareType(ShareType.EMOJI);
				share.setMediaObject(obj);
				// The thumbnail is requested from datainterface at click time, not when the
				// listener is bound.
				share.setThumb(datainterface.getThumd());
				if (!TextUtils.isEmpty(url)) {
					share.setWebpageUrl(url);
				}
				shareUtil.setShare(share);
			}
		});
	}
	
	public static void shareMessage(final Context context,final View contentView,final String title,final String description,final String imageUrl,final String url,final View shareButton,final BaseApplication mApplication) {
		Constants.setWEIXIN_APP_ID_Direct(ThirdKeys.WEIXIN_KEYID);
		final ShareUtil shareUtil = ShareUtil.getInstance();
		final Share share = Share.getInstance();

		share.clearData();
		if (share.getWidth() == 0 || share.getHeight() == 0) {
			share.setWidth(mApplication.getScreenWidth());
			share.setHeight(mApplication.getScreenHeight());
		}
		share.setShareType(ShareType.WEBPAGE);
		// setShare runs before and after the fields are filled; the panel shows the final values
		// because filling finishes before any click.
		shareUtil.setShare(share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareUtil.show(context, contentView);
			}
		});

		share.setDescription(description);
		share.setTitle(title);
		// The system message is the description followed by the URL, e.g. "abc" and "u" give
		// "abcu"; with an empty URL it is just the description.
		share.setSystemMsg(description+(TextUtils.isEmpty(url) ? "" : url));
		if (!TextUtils.isEmpty(imageUrl)) {
			share.setThumbUrl(imageUrl);
		}
		if (!TextUtils.isEmpty(url)) {
			share.setWebpageUrl(url);
		}
		shareUtil.setShare(share);
	}
	
	/**
	 * Supplies the emoji share's thumbnail bitmap when the share button is clicked.
	 */
	public interface DataInterface{
		public Bitmap getThumd();
	}
}
