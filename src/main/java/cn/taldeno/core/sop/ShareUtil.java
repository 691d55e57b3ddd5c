/*
 * Shows a full-screen share popup anchored at the bottom and sends the current Share to whichever
 * target is tapped. Callers set content with setShare, then call show; onClick reads that shared
 * Share. The two WeChat buttons work on a background thread: initWeiXin fills in the webpage media
 * object and thumbnail, then weixinApi hands the Share and an IWXAPI to WXEntryApp, or posts a
 * toast through handler when the app is absent. The other app buttons go through shareToApp, which
 * finds the package among ACTION_SEND image handlers and starts it directly; the SMS button passes
 * the text to SystemMessage.
 */
package cn.taldeno.core.sop;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.taldeno.core.R;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.sop.bean.Share;
import cn.taldeno.core.sop.bean.ShareType;
import cn.taldeno.core.sop.message.SystemMessage;
import cn.taldeno.core.sop.weixin.WXEntryApp;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.net.URL;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ShareUtil implements View.OnClickListener , PreferenceManager.OnActivityResultListener {
	private static final String TAG = "ShareUtil";
	private Context context;
	/**
	 * Static, so the popup and its views are built on the first show only and reused by later
	 * calls, even with a different context.
	 */
	private static PopupWindow shareWindow;
	private View contentView; 
	private static ShareUtil shareUtil;
	/**
	 * Text shown by handler; it is set on the worker thread just before the message is posted.
	 */
	private String toastText;
	/**
	 * Must be set through setShare before any button is tapped, because onClick and the WeChat
	 * path dereference it without a null check.
	 */
	private Share share;
	//===============================控件==========================================//
	private TextView weixin;
	private TextView friendCircle;
	private TextView sinaWeibo;
	private TextView system_sms;
	private TextView qqzone;
	private TextView tencentWeibo;
	private Button cancelButton;
	
	
	public static Object syncObj = new Object();
	
	/**
	 * The first call constructs the object and, with it, handler, which binds to the Looper of the
	 * calling thread.
	 */
	public static ShareUtil getInstance(){
		if(shareUtil == null){
			shareUtil = new ShareUtil();
		}
		return shareUtil;
	}
	
	/**
	 * Updates context on every call, but inflates and wires the views only while shareWindow is
	 * null; it shows the popup only if it is not already visible.
	 */
	public void show(Context context,View view){
		this.context = context;
		if (shareWindow == null) {
			contentView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.sop_share_poplayout, null);
			// Both sizes are -1 (MATCH_PARENT), so the popup covers the window and the shadow view
			// can catch taps outside the panel.
			shareWindow = new PopupWindow(contentView, -1, -1);
			shareWindow.setFocusable(true);
			shareWindow.setTouchable(true);

			shareWindow.setBackgroundDrawable(context.getApplicationContext().getResources().getDrawable(android.R.color.transparent));
			shareWindow.setOutsideTouchable(false);
			
			sinaWeibo = (TextView) contentView.findViewById(R.id.sina_weibo);
			sinaWeibo.setOnClickListener(this);
			weixin = (TextView) contentView.findViewById(R.id.weixin);
			weixin.setOnClickListener(this);
			friendCircle = (TextView) contentView.findViewById(R.id.friend_circle);
			friendCircle.setOnClickListener(this);
			system_sms = (TextView) contentView.findViewById(R.id.system_msg);
			system_sms.setOnClickListener(this);
			qqzone = (TextView) contentView.findViewById(R.id.qqzone);
			qqzone.setOnClickListener(this);
			tencentWeibo = (TextView) contentView.findViewById(R.id.tencent_weibo);
			tencentWeibo.setOnClickListener(this);
			
			WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
			// Usable width is the display width minus the screen_width dimension resource.
			int screenWidth = (int) (wm.getDefaultDisplay().getWidth() - context.getResources().getDimension(R.dimen.screen_width));
	        int cancelBtnHeight = 0;
			
	        cancelButton = (Button) contentView.findViewById(R.id.share_poplayout_cancel);
	        // Scales a 49-unit height against a 388-unit reference width. For example, a usable
	        // width of 776 px gives 49 * 2 = 98 px.
	        cancelBtnHeight = (int) (49d * ((double)screenWidth / (double)388));
	        cancelButton.getLayoutParams().height = cancelBtnHeight;
	        cancelButton.setOnClickListener(this);
	        
			
	        // Outside touches are turned off above, so tapping this shaded area is what closes the
	        // popup.
	        View shadowView = contentView.findViewById(R.id.share_shadow);
	        shadowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareWindow.dismiss();
				}
			});
		}

		if(!shareWindow.isShowing()){
			shareWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Each disable method hides one button. They work only after show has run once, because the
	 * views are null until then.
	 */
	public void setSinaWeiboDisable(){
		sinaWeibo.setVisibility(View.GONE);
	}
	
	public void setWeixinDisable(){
		weixin.setVisibility(View.GONE);
	}
	
	public void setFriendCircleDisable(){
		friendCircle.setVisibility(View.GONE);
	}
	
	public void setSmsDisable(){
		system_sms.setVisibility(View.GONE);
	}
	public void setQqzoneDisable(){
		qqzone.setVisibility(View.GONE);
	}
	public void setTencentWeiboDisable(){
		tencentWeibo.setVisibility(View.GONE);
	}
	
	
	/**
	 * Re-encodes shrinking copies of bmp until the bytes fit under 32,000, and stores the
	 * resulting bitmap as the Share thumb.
	 */
	public byte[] getThumbData(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        
        byte[] result = Util.bmpToByteArray(bmp, false);

        Bitmap thumbBmp = null;
        // Each pass quarters both sides and scales from the original. For example, 800x600 goes to
        // 200x150 and then 50x37, until the encoded size fits.
        while (result.length > 32*1000) {
        	
        	width = width / 4;
            height = height / 4;
            thumbBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
            
            result = Util.bmpToByteArray(thumbBmp, false);
        }
        
        // When a scaled copy was made, it becomes the thumb and the original is recycled, so
        // callers must not reuse bmp afterwards.
        if(thumbBmp != null && !thumbBmp.isRecycled() ){
        	share.setThumb(thumbBmp);
            bmp.recycle();//回收已使用的位图
        }else{
        	share.setThumb(bmp);
        	if(thumbBmp != null){
        		thumbBmp.recycle();
        	}
        }
        
        return result;
    }
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.weixin){
			new Thread(){
				@Override
				public void run() {
					share.setFriendCircle(false);
					// A null type is treated as WEBPAGE. Any other type keeps the media object the
					// caller already set.
					if(share.getShareType() == null || share.getShareType() == ShareType.WEBPAGE){
						initWeiXin();
					}
					ShareUtil.this.weixinApi();
				}
			}.start();
		}else if(v.getId() == R.id.sina_weibo){
			shareToApp(context, "com.sina.weibo", "", share.getSystemMsg(), "", "");
		}else if(v.getId() == R.id.system_msg){
			SystemMessage.sendMsg(context, share.getSystemMsg());
		}else if(v.getId() == R.id.friend_circle){
			// Unlike the chat button, the moments path always rebuilds the webpage content.
			share.setFriendCircle(true);
	        new Thread(){
	            @Override
	            public void run() {
	            	initWeiXin();
	            	ShareUtil.this.weixinApi();
	            }
	        }.start();
		}else if(v.getId() == R.id.qqzone){
			shareToApp(context, "com.qzone", "", share.getSystemMsg(), "", "");
		}else if(v.getId() == R.id.tencent_weibo){
			shareToApp(context, "com.tencent.WBlog", "", share.getSystemMsg(), "", "");
		}
		// Runs for every button, including cancel. The popup closes at once while any WeChat
		// thread keeps running.
		shareWindow.dismiss();
	}

	/**
	 * Does network I/O when thumbUrl is set, so it is only called from the worker threads in
	 * onClick.
	 */
	private  void initWeiXin(){
		WXWebpageObject mediaObject = new WXWebpageObject();
		mediaObject.webpageUrl = share.getWebpageUrl();
        share.setMediaObject(mediaObject);
        share.setShareType(ShareType.WEBPAGE);
        
        try {
        	CorePreferences.DEBUG("share thumb url:"+ share.getThumbUrl());
        	// The thumbnail source is, in order: the downloaded thumbUrl, any existing thumbData,
        	// then the launcher icon as a bitmap thumb.
        	if(!StringUtils.isEmpty(share.getThumbUrl())){
        		byte[] data = Util.compressInputStreamToByte(new URL(share.getThumbUrl()).openStream(),20);
        		share.setThumbData(data);
        	}else{
        		if(share.getThumbData() == null){
        			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        			share.setThumb(bmp);
        		}
        	}
        	
        }catch(Exception e) {
        	// On any failure the bitmap thumb is cleared, but thumbData set earlier is left as it
        	// was.
        	CorePreferences.ERROR("",e);
        	share.setThumb(null);
        }
	}
	
	/**
	 * Runs on a worker thread, so the toast for a missing app is routed through handler rather
	 * than shown directly.
	 */
	public void  weixinApi() {
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WEIXIN_APP_ID);
        if (!api.isWXAppInstalled() ) {
        	toastText = context.getString(R.string.not_install_weixin);
			handler.sendMessage(handler.obtainMessage());
        }else {
        	new WXEntryApp(context, share, api);
        }
    }
	
	private synchronized void tencentWeiboApi() {
	}
	
	//=======================校验区======================//
	 
	private boolean validateTencentWeibo(){
		return true;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
	 /**
	  * Shows toastText on the thread the handler was created on; the message content itself is
	  * ignored.
	  */
	 Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
		}
	};

	public void setShare(Share share) {
		this.share = share;
	}

	/**
	 * Returns the activities that accept ACTION_SEND with an image MIME type, which is the pool
	 * shareToApp searches.
	 */
	public static List<ResolveInfo> getShareList(Context ctx) {
		final Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("image/*");

		final PackageManager pm = ctx.getPackageManager();
		return pm.queryIntentActivities(intent, 0);
	}

	/**
	 * 直接分享到指定应用
	 * 
	 * @param ctx
	 *            上下文
	 * @param packageName
	 *            应用包名
	 * @param textMsg
	 *            分享内容
	 * @param imagePath
	 *            为空时附带当前分享的缩略图
	 * @return 是否已启动分享
	 * 
	 * */
	public boolean shareToApp(Context ctx, String packageName, String activityInfoName, String textMsg, String imagePath,
			String lastSelectedQQTree) {
		List<ResolveInfo> resList = getShareList(ctx);
		if (resList == null || resList.size() == 0) {
			return false;
		}
		boolean hasApp = false;
		ResolveInfo targetR = null;
		for (ResolveInfo rinfo : resList) {
			// Takes the first activity from the given package. An app with several matching
			// activities is opened at that one.
			if (packageName.equals(rinfo.activityInfo.packageName)) {
				hasApp = true;
				targetR = rinfo;
				break;
			}
		}
		
		if (!hasApp){
			Toast.makeText(ctx, "您还没有安装该应用哦，请先下载安装后再分享", Toast.LENGTH_SHORT).show();
			return false;
		}

		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		Uri uri = null;
		// With no image path, the current thumb is inserted into MediaStore and attached as
		// EXTRA_STREAM. If the insert fails, the text is sent without an image.
		if (TextUtils.isEmpty(imagePath)) {
			try {
				String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), share.getThumb(), null, null);
				uri = Uri.parse(url);
			} catch (Exception e) {
				CorePreferences.ERROR(e);
			}
			if(uri != null){
				sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			}
		}

		sendIntent.setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_TEXT, textMsg);
		// The text goes both in EXTRA_TEXT and in sms_body, so messaging apps that read either key
		// get it.
		sendIntent.putExtra("sms_body", textMsg);
		//添加分享内容
		// 设置分享特定的Activity， 微信朋友圈、邮件、蓝牙等
		sendIntent.setClassName(targetR.activityInfo.packageName, targetR.activityInfo.name);
		// Needed because ctx may not be an Activity, and starting an activity from a non-activity
		// context requires a new task.
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(sendIntent);
		return true;
	}

	/**
	 * Replaces the context used for the WeChat API, toasts and the MediaStore insert, without
	 * touching the popup.
	 */
	public void setActivity(Context activity) {
		this.context = activity;
	}
	
}
