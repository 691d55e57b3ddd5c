package cn.taldeno.apn.client;

import android.content.Context;

public class Constants {

	/**
	 * Action of the broadcast that hands PullService a new account (extra
	 * "ACTION_PULLACCOUNT_FIELD_ACCOUNT"); one per app package.
	 */
	public static String getActionPullaccountChange(Context context) {
		return context.getPackageName() + ".ACTION_PULLACCOUNT_CHANGE";
	}
}
