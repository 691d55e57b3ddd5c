/*
 * Broadcast action strings shared by senders and receivers in the app, plus integer codes for the
 * avatar photo flow.
 */
package com.selnorio.dev.constant;

public class ActionCode {
	public static final String ACTION_CHANGE_CITY = "com.selnorio.action.CHANGE_CITY";
	public static final String ACTION_ALARM_BORADCAST = "com.selnorio.alarm";
	public static final String ACTION_ALARM_LIST_REFRESH = "com.selnorio.action.refresh_alarm_detail";
	public static final String ACTION_MENU_MESSAGE_COUNT_REFRESH = "com.selnorio.action.refresh_menu_message_count";
	/**
	 * The platform's boot-completed action, not an action defined by the app.
	 */
	public static final String ACTION_SYS_BOOT = "android.intent.action.BOOT_COMPLETED";
	public static final String ACTION_DAILY_LIST_REFRESH = "com.selnorio.action.refresh_daily_list";
	public static final String ACTION_REG_SUCCESS = "com.selnorio.action.reg_success";
	public static final String ACTION_USER_REFRESH = "com.selnorio.action.refresh_user";
	public static final String ACTION_CARD_LIST_REFRESH = "com.selnorio.action.refresh_card_list";
	public static final String ACTION_TREND_REFRESH = "com.selnorio.action.refresh_trend";
	public static final String ACTION_CHANGE_TAB = "com.selnorio.action.CHANGE_TAB";
	public static final String ACTION_CUSTOMER_REFRESH = "com.selnorio.action.refresh_customer";
	public static final String ACTION_CUSTOMER_DETAIL_REFRESH = "com.selnorio.action.refresh_customer_DETAIL";
	public static final String ACTION_CUSTOMER_DETAIL_CLOSE = "com.selnorio.action.refresh_customer_CLOSE";
	
	//修改头像action=照相、相册
	public static final int PHOTO_NONE = 0;
	/**
	 * 12, 13 and 14 differ from each other and from PHOTO_NONE, so a result handler can tell the
	 * camera, album and result steps apart.
	 */
	public static final int PHOTO_CAMERA = 12;
	public static final int PHOTO_ALBUM = 13;
	public static final int PHOTO_RESULT = 14;
	
	
}
