package com.selnorio.dev.ui.util;

/**
 * 第三方平台key池
 */
public class ThirdKeys {

	/**微信appId key池*/
	public static final String WEIXIN_KEYID="YOUR_WEIXIN_APP_ID";
	
}
