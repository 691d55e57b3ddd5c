/*
 * Routes a tapped push notification to a screen. initData reads the NotificationData extra and
 * parses its URI as JSON with a type key and an object key. It then starts the web, customer
 * detail or news detail screen, or the splash screen for any other type. On any failure it opens
 * the menu if that is not already in the foreground, and the activity finishes in every case.
 */
package com.selnorio.dev.apn;

import android.content.Intent;
import android.os.Bundle;

import cn.taldeno.apn.client.dto.NotificationData;
import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.ActivityUtil;

import com.selnorio.dev.ui.custom.CustomerDetailActivity;
import com.selnorio.dev.ui.home.MenuActivity;
import com.selnorio.dev.ui.home.SplashActivity;
import com.selnorio.dev.ui.news.NewsDetailActivity;
import com.selnorio.dev.ui.web.CommonWebActivity;

import org.json.JSONObject;

public class APNActivity extends BaseCommonActivity {
	public static final String TYPE_LINK="l";
	public static final String TYPE_CUSTOMER="c";
	public static final String TYPE_NEWS="n";
	
	/**
	 * Keys read from the notification JSON; for example {"t":"n","o":"42"} opens the news detail
	 * screen with id "42".
	 */
	private String APN_TYPE="t";
	private String APN_OBJECT="o";
	
	    @Override
	    protected void preparedCreate(Bundle savedInstanceState) {
	
	    }
	
	    @Override
	    protected void initView() {
	
	    }
	
	    @Override
	    protected void initData() {
		NotificationData data=(NotificationData) this.getIntent().getSerializableExtra("NOTIFICATION_DATA");
		try {
		    JSONObject json=new JSONObject(data.getUri());
		    String type=json.getString(APN_TYPE);
		    String object=json.getString(APN_OBJECT);
		    // Types are compared ignoring case, so "L" also opens the link.
		    if (TYPE_LINK.equalsIgnoreCase(type)) {
			//跳转到链接	
			Intent toWebview = new Intent(this,CommonWebActivity.class);
			toWebview.putExtra(CommonWebActivity.INTENT_URL, object);
			startActivity(toWebview);
		    }else if(TYPE_CUSTOMER.equalsIgnoreCase(type)){
			//跳转到详情
			Intent to = new Intent(this, CustomerDetailActivity.class);
			to.putExtra("client_id", object);
			startActivity(to);
		    }else if(TYPE_NEWS.equalsIgnoreCase(type)){
			//跳转到新闻详情
			Intent to = new Intent(this,NewsDetailActivity.class);
			to.putExtra("id", object);
			startActivity(to);
		    }else{
			//打开应用
			Intent intent = new Intent(APNActivity.this,SplashActivity.class);
			startActivity(intent);
		    }
		} catch (Exception e) {
		    // A missing extra, a URI that is not JSON, or an absent "t" or "o" key all land here.
		    CorePreferences.ERROR(e);
		    if (!ActivityUtil.isAppOnForeground(APNActivity.this,MenuActivity.class.getName())) {
			Intent main=new Intent(APNActivity.this,MenuActivity.class);
			startActivity(main);
		    }
		} finally{
		    // Runs on every path, so this activity never stays on the back stack after routing.
		    finish();
		}
	    }
	
	
}
