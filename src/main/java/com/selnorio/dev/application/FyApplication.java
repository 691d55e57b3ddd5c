/*
 * Application object that holds session state in memory and mirrors it in shared preferences
 * through sharedPrefsUtil. That state covers the logged-in user, project info, the saved login
 * name and password, the auto-login flag and a record of read news. User and project info load
 * lazily on the first get, and the setters write to both places, so the values survive a process
 * restart. It also owns the push manager that PushServiceUtil creates and APNRecevier removes, and
 * it supplies HttpApi and the splash screen used on restart.
 */
package com.selnorio.dev.application;

import android.text.TextUtils;

import cn.taldeno.apn.client.PullServiceManager;
import cn.taldeno.core.application.BaseApplicationWithMapService;
import cn.taldeno.core.constant.CorePreferences;

import com.selnorio.dev.api.HttpApi;
import com.selnorio.dev.model.ProjectInfo;
import com.selnorio.dev.model.User;
import com.selnorio.dev.ui.home.SplashActivity;

public class FyApplication extends BaseApplicationWithMapService<HttpApi>{
    
    public static final String KEY_NEWS_ID="news_id";
    public final String KEY_CITY ="city";  
    /**
     * Prefix for cached API data; the news-read key below also starts with it, so it falls under
     * the same prefix that clearPrefsCache passes.
     */
    public final String KEY_APICACHE = "apicache_";
    public final String KEY_LAST_DATE = "last_request_date_";
    public final int CACHE_MAX_SIZE=50;
    public final String KEY_REG_XIEYI = "cache_reg_xieyi";
    private static final String PREFERENCE_USER = "user";
    private static final String PREFERENCE_PROJECT_INFO = "project_info";
    private static final String PREFERENCE_USERNAME = "username";
    private static final String PREFERENCE_PASSWORD = "password";
    private static final String PREFERENCE_REM_PASSWORD = "rem_password";
    private User user;
    private ProjectInfo projectInfo;

    @Override
    protected void onAppCreate() {
    
    }
    
    @Override
    protected void onAppDestory() {
        
    }
    
    @Override
    public void onAppCancel() {
        
    }
    
    /**
     * Set by PushServiceUtil after starting the service; stays null until then.
     */
    private PullServiceManager pullServiceManager=null;
    @Override
    protected HttpApi instanceApi(){
	return new HttpApi(sharedPrefsUtil,this);
    }
    public PullServiceManager getPullServiceManager(){
	return pullServiceManager;
    }
    public void setPullServiceManager(PullServiceManager pullServiceManager){
	this.pullServiceManager = pullServiceManager;
    }
    /**
     * 停止并移除推送服务
     */
    public void removePullServiceManager(){
	if(pullServiceManager!=null){
	    // Stopped before being cleared so no running service is left without a reference; the next
	    // startPNService then builds a new one.
	    pullServiceManager.stopService();
	    pullServiceManager=null;
	}
    }
    /**
     * 清除请求缓存
     */
    public void clearPrefsCache(){
        sharedPrefsUtil.cleanContain(KEY_APICACHE);
    }
    
    /**
     * 存入用户信息对象
     *
     */
    @SuppressWarnings("unchecked")
    public void setUser(User user) {
        // Clearing the stored copy as well keeps getCurrentUser from reloading the old user.
        if (user == null) {
            sharedPrefsUtil.clean(PREFERENCE_USER);
        } else {
            sharedPrefsUtil.putObject(PREFERENCE_USER, user);
        }
        this.user = user;
    }
    /**
     * 获取用户信息对象
     *
     */
    @SuppressWarnings("unchecked")
    public User getCurrentUser() {
        // Loads the stored user only while the field is null. If reading fails, the failure is
        // logged and null is returned, and the next call tries again.
        if (user == null) {
            try {
                user = sharedPrefsUtil.getObject(
                        PREFERENCE_USER, User.class);
            } catch (Exception e) {
                e.printStackTrace();
                CorePreferences.ERROR("",e);
            }
        }
        return user;
    }
    
    public String getUsername(){
        return sharedPrefsUtil.getString(PREFERENCE_USERNAME, "");
    }
    
    public String getPassword(){
        return sharedPrefsUtil.getString(PREFERENCE_PASSWORD, "");
    }
    
    public void setUserPass(String username,String password){
        sharedPrefsUtil.putString(PREFERENCE_USERNAME, username);
        sharedPrefsUtil.putString(PREFERENCE_PASSWORD, password);
    }
    
    public boolean canAutoLogin(){
        // Both the saved name and password must be non-empty.
        return !TextUtils.isEmpty(getUsername()) && !TextUtils.isEmpty(getPassword());
    }
    
    public boolean getAutoLogin(){
        // Defaults to true when the flag was never saved.
        return sharedPrefsUtil.getBoolean(PREFERENCE_REM_PASSWORD, true);
    }
    
    public void setAutoLogin(boolean b){
        sharedPrefsUtil.putBoolean(PREFERENCE_REM_PASSWORD,b);
    }
    
    /**
     * 获取城市名称
     * 
     * @return
     */
    @Override
    public  String getCityName() {
    	return "南京"; 	
    }
    
 
	@Override
	public Class getRestartClass() {
		return SplashActivity.class;
	}

	public String getCityKey() {
		// Falls back to "sz" when no user is stored.
		return getCurrentUser()==null?"sz":getCurrentUser().getCity();
	}
	
	private final String KEY_NEWS_READ="news_read";
    public void saveNewsReadRecord(String id) {
	String key=KEY_APICACHE+KEY_NEWS_READ;
	// The record is a string of IDs, each followed by '|', and starts with '|'; the default "|"
	// makes the first save produce "|id|".
	String cached=sharedPrefsUtil.getString(key, "|");
	// 只保留最近约1000个字符的记录
	if (cached.length()>1000 ) {
	    // Keeps the tail from the first '|' among the last 1000 characters, so only whole IDs
	    // remain and the tail still starts with '|'. Example: at length 1005 the search starts at
	    // index 5, and the oldest IDs before that separator are dropped.
	    cached=cached.substring(cached.indexOf('|', cached.length()-1000),cached.length());
	}
	 cached=cached+id+"|";
	 sharedPrefsUtil.putString(key, cached);
    }
    
    public boolean isNewsRead(String id) {
	String key = KEY_APICACHE + KEY_NEWS_READ;
	String cached = sharedPrefsUtil.getString(key, "|");
	// Matches the ID with a separator on each side; for example "|7|" is found in "|17|7|" but
	// "|1|" is not.
	return cached.indexOf("|" + id + "|") >= 0;
    }

    public ProjectInfo getProjectInfo() {
        // Same lazy load as getCurrentUser: a failed read logs the error and returns null, and the
        // next call retries.
        if (projectInfo == null) {
            try {
                projectInfo = sharedPrefsUtil.getObject(PREFERENCE_PROJECT_INFO, ProjectInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                CorePreferences.ERROR("", e);
            }
        }
        return projectInfo;
    }

    public void setProjectInfo(ProjectInfo info) {
        if (info == null) {
            sharedPrefsUtil.clean(PREFERENCE_PROJECT_INFO);
        } else {
            sharedPrefsUtil.putObject(PREFERENCE_PROJECT_INFO, info);
        }
        this.projectInfo = info;
    }

    /**
     * 是否加密
     *
     */
    public boolean isEncryPhone() {

        return getCurrentUser().getRoleid() == 4 || getCurrentUser().getRoleid() == 5;
    }

   

}
