/*
 * Shows a QR code for the app download page and sets the header's right button to open the share
 * panel. The download URL gets system parameters added, and its MD5 is the key for the generated
 * QR bitmap in the image cache, so later visits reuse the bitmap. Share content is set through
 * ShareOperation.shareMessage with the plain download URL.
 */
package com.selnorio.dev.ui.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.MD5Util;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.ui.util.QrcodeUtil;
import com.selnorio.dev.ui.util.ShareOperation;
import com.selnorio.dev.ui.web.CommonWebActivity;

/**
 * 分享App
 */

public class ShareAppActivity extends BaseCommonActivity{

	private HeadNavigateView head_view; //标题部分
	private ImageView iv_qrcode; // 二维码图片
	private FyApplication mApp;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share_app);
		
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView)findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		iv_qrcode = (ImageView)findViewById(R.id.iv_qrcode);
	}

	@Override
	protected void initData() {
		mApp = (FyApplication)mApplication;
		try {
			String url = CommonWebActivity.generateUrlWithSystemParam(this, "http://www.house-app.example/index.php?m=touch&c=download&a=dev");
			// The key hashes the full URL including system parameters, so different parameter
			// values produce separate cache entries.
			String keyMD5 = MD5Util.GetMD5Code(url);
			Bitmap bitmap = getImageLoader().getCachedBitMap(keyMD5);
			// A missing or recycled bitmap is regenerated at 300 by 300 pixels and put back under
			// the same key.
			if(bitmap == null || bitmap.isRecycled()){
				bitmap = QrcodeUtil.create2DCode(url, 300, 300);
				mAil.putCacheBitmap(keyMD5,bitmap);
			}
			iv_qrcode.setImageBitmap(bitmap);
		} catch (Exception e) {
			// Any failure while building the URL or QR code is only logged; the image stays empty
			// and sharing is still set up below.
			CorePreferences.ERROR("", e);
		}
		// An empty image URL means no thumbnail URL is set on the share.
		ShareOperation.shareMessage(this, findViewById(android.R.id.content), "安居新房", "卖房啊，选安居","", "http://www.house-app.example/index.php?m=touch&c=download&a=dev", head_view.getBtn_right(), mApplication);
	}

}
