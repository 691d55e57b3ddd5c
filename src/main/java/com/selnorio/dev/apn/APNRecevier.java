/*
 * Restarts the push service when a broadcast arrives, but only if push is enabled and a user is
 * stored. On a connectivity change the old manager is stopped and dropped first, so startPNService
 * builds a new one. Any exception, including one from a null action, is only logged.
 */
package com.selnorio.dev.apn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.taldeno.core.constant.CorePreferences;

import com.selnorio.dev.application.FyApplication;

public class APNRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
	CorePreferences.ERROR("action:"+intent.getAction());
	try {
	    FyApplication mApplicaiton = (FyApplication)context.getApplicationContext();
	    boolean flag=mApplicaiton.isEnablePushNotification();
	    if(flag && mApplicaiton.getCurrentUser()!=null){
		PushServiceUtil pushServiceUtil=new PushServiceUtil();
		if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){
		    //网络状态发生变化
		    ((FyApplication)context.getApplicationContext()).removePullServiceManager();
		}
		pushServiceUtil.startPNService(context, ((FyApplication)context.getApplicationContext()));
	    }
	} catch (Exception e) {
	    CorePreferences.ERROR(e);
	}
    }

}
