/*
 * Connects the app to the push server. startPNService builds a PullServiceManager once and keeps
 * it on FyApplication so later calls reuse it, then sets an account from getPullAccount and starts
 * the service. getPullAccount chooses the login identity by type. resetPullAccountToPushServer
 * sends that account in a broadcast whose action comes from Constants.
 */
package com.selnorio.dev.apn;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.taldeno.apn.client.Constants;
import cn.taldeno.apn.client.PullAccount;
import cn.taldeno.apn.client.PullConfiguration;
import cn.taldeno.apn.client.PullServiceManager;
import cn.taldeno.core.constant.CorePreferences;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.constant.ServerInfo;

public class PushServiceUtil {
    /**
     * 初始化消息推送服务
     * 
     * @param context
     * @param application
     */
    public void startPNService(Context context, FyApplication application) {
        try {
            PullServiceManager serviceManager;
            // Null on first start and after removePullServiceManager. The new configuration takes
            // the app tag, APNActivity's class name, the notify icon and the host and port from
            // ServerInfo.
            if (application.getPullServiceManager() == null) {
                serviceManager = new PullServiceManager(context, new PullConfiguration(
                        "com.selnorio.apn.client.dev_notification_service", CorePreferences.getInstance(context)
                                .getCoreConfig().getAppTag(), APNActivity.class.getName(), null,
                        R.drawable.ic_notify, "1234567890", ServerInfo.APN_SERVER,
                        ServerInfo.APN_PORT));
            } else {
                serviceManager = application.getPullServiceManager();
            }

            // Type 3 selects the user-ID account, so getCurrentUser() must be non-null here;
            // APNRecevier checks this before calling.
            PullAccount initAaccount = getPullAccount(context, application, 3);
            // 设置账户信息
            serviceManager.setAccount(initAaccount);
            serviceManager.startService();
            serviceManager.setNotificationBroadCastenable(false);
            serviceManager.setNotificationEnable(true);
            // Stored back even when reused, so the application always holds the manager that was
            // just started.
            application.setPullServiceManager(serviceManager);
            CorePreferences.DEBUG("Login:startPullService");
        } catch (Exception e) {
            // Failures are only printed, so the caller gets no sign that the service did not
            // start.
            e.printStackTrace();
        }
    }

    /**
     * 重置推送服务器
     * 
     * @param context
     * @param application
     * @param type
     */
    private void resetPullAccountToPushServer(Context context, FyApplication application, int type) {
        PullAccount account = getPullAccount(context, application, type);
        Intent intent = new Intent();
        // The action string is derived from the context by Constants, so it matches what the push
        // client listens for in this app.
        intent.setAction(Constants.getActionPullaccountChange(context));
        intent.putExtra("ACTION_PULLACCOUNT_FIELD_ACCOUNT", account);
        context.sendBroadcast(intent);
    }

    /**
     * 获取推送账号对象
     * 
     * @param context
     * @param application
     * @param type 2:电话号码 1:设备号 其他:用户ID
     * @return
     */
    private PullAccount getPullAccount(Context context, FyApplication application, int type) {
        PullAccount account;
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // All three types share the same password string and the app tag, and differ only in the
        // account name and type number.
        if (2 == type) {
            // 使用电话号码作为登录账号

            String subscriberId = telManager.getLine1Number();
            // getLine1Number can return null, and a fixed fallback number is then used as the
            // account name.
            if (subscriberId == null) {
                subscriberId = "13000000000";
            }
            account = new PullAccount(subscriberId, "123456",
                    2, CorePreferences
                            .getInstance(context).getCoreConfig().getAppTag());
        } else if (1 == type) {
            // Type 1 uses the device ID as the account name.
            String deviceId = telManager.getDeviceId();
            account = new PullAccount(deviceId, "123456", 1,
                    CorePreferences.getInstance(context).getCoreConfig().getAppTag());
        } else {
            // Any other type uses the stored user's ID; startPNService passes 3 and lands here.
            account = new PullAccount(application.getCurrentUser().getUserid(), "123456",
                    3, CorePreferences
                            .getInstance(context).getCoreConfig().getAppTag());
        }
        return account;
    }
}
