/*
 * Static app-wide values: edit menu labels, dictionary keys, a default phone number, and a Context
 * field that stays null until some code assigns it.
 */
package com.selnorio.dev.constant;

import android.content.Context;

public class AppArrays {
    public static String[] editMenu = {"删除"};
    public static final String DICT_HOME_TYPE = "home_type";
    public static final String DICT_REGION ="house_region";
    public static final String DICT_BANK = "bank_list";
    public static Context context;
    public static String default_tel = "400-000-0000";
    
}
