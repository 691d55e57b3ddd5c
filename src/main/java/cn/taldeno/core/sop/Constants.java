/*
 * Holds the mutable app id that ShareUtil.weixinApi passes to WXAPIFactory.
 */
package cn.taldeno.core.sop;

public class Constants {
    public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    //微信appId，填写你应用的id

    public static void setWEIXIN_APP_ID_Direct (String APP_ID) {
        WEIXIN_APP_ID = APP_ID;
    }
}
