/*
 * A mutable holder for one share's content, with a single shared instance from getInstance.
 * Callers fill in text, URLs and images; ShareUtil then sets mediaObject, shareType, thumb and
 * thumbData before passing it to the chosen target. clearData recycles both bitmaps and nulls most
 * fields so the same instance can be reused. shareType, width, height, app and
 * activityResultListener survive the clear.
 */
package cn.taldeno.core.sop.bean;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class Share {
	
	public static final int RESULT_ID = 10;
	/**
	 * The single instance returned by getInstance, created on first use and reused afterwards.
	 */
	private static Share share;

	private String title;
	private String description;
	private byte[] mediaObjects;
	private String urlImage;
	private String urlContent;
	/**
	 * Set true by the moments button and false by the chat button in ShareUtil.onClick.
	 */
	private boolean isFriendCircle;
	/**
	 * ShareUtil treats null like WEBPAGE. Since clearData keeps this value, a non-webpage type set
	 * earlier still holds.
	 */
	private ShareType shareType;
	private String extInfo;
	/**
	 * Bitmap thumbnail, set from getThumbData or the launcher icon; shareToApp inserts it into
	 * MediaStore.
	 */
	private Bitmap thumb;
	private Bitmap originalBitmap;
	/**
	 * Built by initWeiXin as a WXWebpageObject whose URL comes from webpageUrl.
	 */
	private WXMediaMessage.IMediaObject mediaObject;
	private PreferenceManager.OnActivityResultListener activityResultListener;
	/**
	 * Plain text sent by SMS and by the apps reached through shareToApp.
	 */
	private String systemMsg;
	private int width;
	private int height;
	private String app;
	private String webpageUrl;
	/**
	 * When non-empty, initWeiXin downloads this address into thumbData, taking precedence over an
	 * existing thumbData.
	 */
	private String thumbUrl;
	private byte[] thumbData;
	
	public static  Share getInstance(){
		if(share == null) share = new Share();
		return share;
	}
	
	/**
	 * Recycles the thumb and the original bitmap, so a caller must not keep using either bitmap
	 * after clearing.
	 */
	public void clearData(){
		if(thumb != null) thumb.recycle();
		if(originalBitmap != null) originalBitmap.recycle();
		title = null;
		description = null;
		mediaObjects = null;
		urlImage = null;
		urlContent = null;
		isFriendCircle = false;
		extInfo = null;
		mediaObject = null;
		systemMsg = null;
		
		thumbUrl = null;
		thumbData = null;
		webpageUrl = null;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public byte[] getMediaObjects() {
		return mediaObjects;
	}
	public void setMediaObjects(byte[] mediaObjects) {
		this.mediaObjects = mediaObjects;
	}
	public String getUrlImage() {
		return urlImage;
	}
	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}
	public String getUrlContent() {
		return urlContent;
	}
	public void setUrlContent(String urlContent) {
		this.urlContent = urlContent;
	}
	public boolean isFriendCircle() {
		return isFriendCircle;
	}
	public void setFriendCircle(boolean isFriendCircle) {
		this.isFriendCircle = isFriendCircle;
	}
	public ShareType getShareType() {
		return shareType;
	}
	public void setShareType(ShareType shareType) {
		this.shareType = shareType;
	}
	public String getExtInfo() {
		return extInfo;
	}
	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
	public Bitmap getThumb() {
		return thumb;
	}
	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}

	public WXMediaMessage.IMediaObject getMediaObject() {
		return mediaObject;
	}

	public void setMediaObject(WXMediaMessage.IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}

	public void setOriginalBitmap(Bitmap originalBitmap) {
		this.originalBitmap = originalBitmap;
	}

	public PreferenceManager.OnActivityResultListener getActivityResultListener() {
		return activityResultListener;
	}

	public void setActivityResultListener(
			PreferenceManager.OnActivityResultListener activityResultListener) {
		this.activityResultListener = activityResultListener;
	}

	public String getSystemMsg() {
		return systemMsg;
	}

	public void setSystemMsg(String systemMsg) {
		this.systemMsg = systemMsg;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getWebpageUrl() {
		return webpageUrl;
	}

	public void setWebpageUrl(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public byte[] getThumbData() {
		return thumbData;
	}

	public void setThumbData(byte[] thumbData) {
		this.thumbData = thumbData;
	}
	
}
