/*
 * Web page addresses built on one base; NEWS_SHARE ends in "id=", so callers append the news ID.
 */
package com.selnorio.dev.constant;

public class Links {
    public static final String TOUCH_BASE_URL = "http://www.vendor.example";
   public static final String DONWLOAD = TOUCH_BASE_URL + "/index.php?m=touch&c=download&a=dev";
    public static final String NEWS_SHARE = TOUCH_BASE_URL+"/index.php?m=touch&c=share&a=news&id=";
    public static final String ABOUT = TOUCH_BASE_URL+"/index.php?m=touch&c=about";
}
