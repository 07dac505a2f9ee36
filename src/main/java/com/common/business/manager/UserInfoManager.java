/*
 * Keeps the logged-in user in memory, backed by an object persisted through AppConfig. It pushes
 * the session token into preferences, TokenHolder and both cookie stores, and the phone and id
 * into preferences and the push service's tag and alias. The static appContext setter must run
 * before getInstance, which throws otherwise. The static helpers isLogin, isCoachAccountLogin,
 * removeLoginData, refreshLoginState and isLoginOutOfTime also go through getInstance. Reads load
 * the stored user once and then serve the cached copy, and setters write the whole object back
 * under KEY_USER_INFO2. It also tracks per-version entry state as fastjson strings, a last-login
 * time and consumer group ids.
 */
package com.common.business.manager;

import android.content.Context;
import android.text.TextUtils;

import com.common.business.config.H5Config;
import com.common.business.bean.UserInfoBean;
import com.common.business.bean.WXUserInfoBean;
import com.common.business.event.UserEvents;
import com.common.business.util.CookieUtil;
import com.common.business.util.WebViewCookieHelper;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.renmera.net.auth.TokenHolder;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.AppConfig;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ProcessUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfoManager {
    /**
     * Twenty minutes in milliseconds: 20*60*1000 = 1,200,000, the idle limit used by
     * isLoginOutOfTime.
     */
    public final static int DEFAULT_LOGIN_OUT_OF_TIME=20*60*1000;
    private static UserInfoManager sInstance;
    private static Context appContext;
    static final  String KEY_USER_INFO = "com.renmera.user.login.info";
    static final  String KEY_USER_INFO2 = "com.renmera.user.login.info";
    static final String KEY_OLD_USER_NEW_VERSION="com.renmera.login.user.version";
    static final String KEY_WX_USER_INFO = "com.renmera.wx.user.login.info";
    static final String KEY_LAST_LOGIN_TIME="com.renmera.login.time";
    static final String TAG = "UserInfoManager";
    private UserInfoBean mUserInfo = null;
    private WXUserInfoBean mWXUserInfo=null;

    /**
     * Must be called before getInstance or any static helper. The same context serves every
     * AppConfig read and write, cookie sync and push call.
     */
    public static void appContext(Context appContext) {
        UserInfoManager.appContext = appContext;
    }

    /**
     * Throws whenever appContext is unset, even if an instance already exists. Otherwise the
     * single instance is created on the first call.
     */
    public static synchronized UserInfoManager getInstance() {
        if (appContext == null) {
            throw new UnsupportedOperationException("cannot be instantiated");
        }
        if (sInstance == null) {
            synchronized (UserInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads the stored user first so initConfig can reapply token, cookies and push binding. With
     * no stored user, initConfig returns at once.
     */
    public void init(){
        getUserInfo();
        initConfig();
    }

    public void setLoginUserInfo(UserInfoBean userInfo){
        setUserInfo(userInfo);
    }

    /**
     * A null argument is ignored. Otherwise the user is persisted and cached, then initConfig runs
     * the login side effects for it.
     */
    public void setUserInfo(UserInfoBean userInfo){
        if(userInfo != null) {
            AppConfig.getAppConfig(appContext).writeObj(KEY_USER_INFO2, userInfo);
            this.mUserInfo = userInfo;
            try {
                // Copies the top-level phone into the detail object. Any exception here, such as
                // from a null detail, is swallowed so the rest of the login setup still runs.
                mUserInfo.getUserInfoDetail().setPhone(mUserInfo.getPhone());
            }catch (Exception e){

            }
            initConfig();
            LogUtils.i(TAG, "===================setUserInfo");
        }
    }

    /**
     * Loads the stored user if nothing is cached. When no user exists at all, the detail is
     * dropped without being saved.
     */
    public void setUserDetail(UserInfoBean.UserInfoDetail userDetail){
        if(mUserInfo == null){
            getUserInfo();
        }
        if(mUserInfo != null) {
            mUserInfo.setUserInfoDetail(userDetail);
            AppConfig.getAppConfig(appContext).writeObj(KEY_USER_INFO2, mUserInfo);
            LogUtils.i(TAG, "===================setUserDetail");
        }
    }

    public UserInfoBean.UserInfoDetail getUserDetail(){
        if(mUserInfo == null){
            getUserInfo();
        }
        if(mUserInfo!=null) {
            return mUserInfo.getUserInfoDetail();
        }
        return null;
    }

    /**
     * Same load-then-save pattern as setUserDetail, writing the whole user object back under
     * KEY_USER_INFO2.
     */
    public void setUserStatus(UserInfoBean.UserInfoStatus userStatus){
        if(mUserInfo == null){
            getUserInfo();
        }
        if(mUserInfo != null) {
            mUserInfo.setUserInfoStatus(userStatus);
            AppConfig.getAppConfig(appContext).writeObj(KEY_USER_INFO2, mUserInfo);
            LogUtils.i(TAG, "===================setUserStatus");
        }
    }

    public UserInfoBean.UserInfoStatus getUserInfoStatus(){
        if(mUserInfo == null){
            getUserInfo();
        }
        if(mUserInfo!=null) {
            return mUserInfo.getUserInfoStatus();
        }
        return null;
    }

    /**
     * Returns at once with no user. An empty sso_token skips preferences, TokenHolder and cookies,
     * but setOtherInfo still runs.
     */
    private void initConfig(){
        if(mUserInfo == null){
            return;
        }

        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        String sso_token =  mUserInfo.getSso_token();
        if(!TextUtils.isEmpty(sso_token)) {
            preferenceStore.setString("sso_token",sso_token);

            TokenHolder.getInstance().setValue(sso_token);
            // The t_sso_token cookie name is used only in a debug build with H5Config.debugOnline
            // false; otherwise the cookie is named sso_token. The WebView and CookieUtil stores
            // get the same cookie for the H5Config domain.
            boolean isFree = AppContextHolder.isDebug() && !H5Config.debugOnline;
            LogUtils.i(TAG, "===================initConfig debugOnline = " + H5Config.debugOnline
                    + " SdkConfig.isDebug() = " + AppContextHolder.isDebug()
                    +" debugOnline = " + H5Config.debugOnline );
            if(isFree){
                WebViewCookieHelper.synCookies(appContext, H5Config.RENMERA_DOMAIN, "t_sso_token=" + sso_token);
                CookieUtil.synCookies(appContext, H5Config.RENMERA_DOMAIN, "t_sso_token=" + sso_token);
            }else{
                WebViewCookieHelper.synCookies(appContext, H5Config.RENMERA_DOMAIN, "sso_token=" + sso_token);
                CookieUtil.synCookies(appContext, H5Config.RENMERA_DOMAIN, "sso_token=" + sso_token);
            }
        }
        setOtherInfo(mUserInfo);
    }

    /**
     * Stores phone and user id in preferences, tags the push client with "register" and binds the
     * push alias to the phone number.
     */
    private void setOtherInfo(UserInfoBean userInfoBean){
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        preferenceStore.setString("phone_num",userInfoBean.getPhone());
        preferenceStore.setString("userid",userInfoBean.getUser_id());

        setGetuiTag("register");
        LogUtils.i(TAG, "===================bindAlias clientId = "+PreferenceStore.getInstance().getString("clientId")
                +" phone = "+userInfoBean.getPhone()
                +" userId = "+userInfoBean.getUser_id());
        PushManager.getInstance().bindAlias(appContext,userInfoBean.getPhone());
    }

    /**
     * Storage is read only while nothing is cached. A missing object or a failed read or cast
     * leaves the result null. Once loaded, the cached user is returned until reomveUserInfo clears
     * it.
     */
    public UserInfoBean getUserInfo() {
        if (mUserInfo == null) {
            try {
                Object obj = AppConfig.getAppConfig(appContext).readObj(KEY_USER_INFO2);
                if (null != obj) {
                    mUserInfo = (UserInfoBean) obj;
                    LogUtils.i(TAG, "===================getUserInfo");
                }
                LogUtils.i(TAG, "===================2 getUserInfo obj = "+obj);
            } catch (Exception e) {
                LogUtils.i(TAG, "===================3 getUserInfo");
            }
        }
        return mUserInfo;
    }

    public UserInfoBean.UserInfoDetail.CoachInfoBean getCoachInfo(){
        UserInfoBean.UserInfoDetail userInfoDetail=getUserDetail();
                if(userInfoDetail!=null){
                    return userInfoDetail.getCoach_info();
                }
                return null;
    }
    /**
     * True only for a logged-in user whose detail carries coach info. A null detail also yields
     * false.
     */
    public static boolean isCoachAccountLogin(){
        if(!isLogin()){
            return false;
        }
        return getInstance().getCoachInfo()!=null;
    }
    /**
     * Deletes the stored object and the cached copy, so isLogin turns false. Token, cookies and
     * push alias are cleared separately by removeLoginData.
     */
    public void reomveUserInfo(){
        AppConfig.getAppConfig(appContext).deteleObj(KEY_USER_INFO2);
        mUserInfo=null;
        LogUtils.i(TAG, "===================reomveUserInfo");
    }

    public void setWXUserInfo(WXUserInfoBean wxUserInfo) {
        if(wxUserInfo != null) {
            AppConfig.getAppConfig(appContext).writeObj(KEY_WX_USER_INFO, wxUserInfo);
            mWXUserInfo = wxUserInfo;
        }
    }

    public WXUserInfoBean getWXUserInfo() {
        if (mWXUserInfo == null) {
            try {
                Object obj = AppConfig.getAppConfig(appContext).readObj(KEY_WX_USER_INFO);
                if (null != obj) {
                    mWXUserInfo = (WXUserInfoBean) obj;
                }
            } catch (ClassCastException ce) {
                LogUtils.e(TAG,ce.toString());
            } catch (Exception e) {
                LogUtils.e(TAG,e.toString());
            }
        }
        return mWXUserInfo;
    }

    public void reomveWXUserInfo(){
        AppConfig.getAppConfig(appContext).deteleObj(KEY_WX_USER_INFO);
        mWXUserInfo = null;
    }

    public static boolean isLogin(){
        return getInstance().getUserInfo() != null;
    }

    /**
     * Clears the token preference, empties TokenHolder and removes both cookie stores before
     * touching the push alias.
     */
    public static void removeLoginData(){

        PreferenceStore.getInstance().remove("sso_token");

        TokenHolder.getInstance().setValue("");

        CookieUtil.removeCookie(appContext);
        WebViewCookieHelper.removeCookie(appContext);

        // The phone alias is unbound only while a user is still cached or readable from storage,
        // so this has to run before reomveUserInfo for that step to happen.
        if(UserInfoManager.isLogin()){
            UserInfoBean user=UserInfoManager.getInstance().getUserInfo();
            if(user!=null){
                PushManager.getInstance().bindAlias(appContext,"00000000000");
                PushManager.getInstance().unBindAlias(appContext,user.getPhone(),true);
            }
        }
        LogUtils.i(TAG, "===================removeLoginData");
    }

    public static void refreshLoginState(){
        if(UserInfoManager.isLogin()){
            UserInfoBean user=UserInfoManager.getInstance().getUserInfo();
            EventBus.getInstance().post(new UserEvents.UserInfoEvent(user));
        }
    }

    /**
     * Saved as a fastjson string under KEY_OLD_USER_NEW_VERSION rather than as a serialized
     * object.
     */
    private void saveUserVesionInfo(UserVesionInfo userVesion){
        AppConfig.getAppConfig(appContext).set(KEY_OLD_USER_NEW_VERSION,
                com.alibaba.fastjson.JSON.toJSONString(userVesion));
    }

    /**
     * Any exception during the read or the parse is logged and yields null.
     */
    public UserVesionInfo getUserVesionInfo(){
        UserVesionInfo userVesion=null;
        try {
            String josnStr=AppConfig.getAppConfig(appContext)
                    .get(KEY_OLD_USER_NEW_VERSION);
            if(LogUtils.DEBUG)
                LogUtils.i(TAG,"=============getUserVesionInfo josnStr = "+josnStr);
            userVesion =  com.alibaba.fastjson.JSON.parseObject(josnStr, UserVesionInfo.class);
        }catch (Exception ce) {
           LogUtils.e(TAG,ce.toString());
        }
        return userVesion;
    }

    /**
     * True only when a record exists and compareVersion of the running version against the
     * recorded one is positive. With no record the result is false.
     */
    public boolean isFirstEnterVersion(){
        UserVesionInfo userVesionInfo=getUserVesionInfo();
        if(userVesionInfo!=null){
            int result=ProcessUtil.compareVersion(ProcessUtil.getFullVersionInfo(appContext),userVesionInfo.version);
            if(result>0){
                return true;
            }
        }
        return false;
    }

    public void setUserEnter(boolean enter){
        String newVesion=ProcessUtil.getFullVersionInfo(appContext);
        UserVesionInfo oldUser=getUserVesionInfo();
        // Runs before the record is saved, so on a first-ever call it finds no record and stores
        // the running version as the first one.
        setUserFirstVersion();
        if(oldUser==null){
            oldUser=new UserVesionInfo();
            oldUser.version=newVesion;
            oldUser.hasEnter=enter;
        }else{
            String oldVesion=oldUser.version;
            // A positive result gives the record the running version and the given flag, whatever
            // hasEnter was. A zero result lets hasEnter change only from false, so once true it
            // stays true. A negative result leaves the record as it was.
            if(ProcessUtil.compareVersion(newVesion,oldVesion)>0){
                oldUser.version=newVesion;
                oldUser.hasEnter=enter;
            }else if(ProcessUtil.compareVersion(newVesion,oldVesion)==0){
                if(!oldUser.hasEnter){
                    oldUser.hasEnter=enter;
                }
            }
        }
        saveUserVesionInfo(oldUser);
    }

    public static class UserVesionInfo implements Serializable {
        public String version;
        public boolean hasEnter;
    }

    public static void saveLastLoginTime(){
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        preferenceStore.setLong(KEY_LAST_LOGIN_TIME,System.currentTimeMillis());
    }

    /**
     * True only for a logged-in user whose saved login time lies more than the limit in the past.
     * Saved at 1,000,000 ms with the clock at 2,200,001 ms, the gap is 1,200,001 > 1,200,000, so
     * the result is true.
     */
    public static boolean isLoginOutOfTime(){
        if(UserInfoManager.isLogin()) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            long lastLoginTime = preferenceStore.getLong(KEY_LAST_LOGIN_TIME);
            if(System.currentTimeMillis() -lastLoginTime>DEFAULT_LOGIN_OUT_OF_TIME){
                return true;
            }
        }
        return false;
    }
    /**
     * 首次记录的版本号
     */
    public static String getFirstVersion(){
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        return preferenceStore.getString("first_enter_version");
    }

    /**
     * Writes first_enter_version only while it is empty, preferring the saved record's version and
     * falling back to the running version. Once set, it is not changed here.
     */
    public void setUserFirstVersion(){
        String userFirstVersion=getFirstVersion();
        if(TextUtils.isEmpty(userFirstVersion)){
            UserVesionInfo oldUserVesionInfo = getUserVesionInfo();
            if(oldUserVesionInfo!=null){
                userFirstVersion=oldUserVesionInfo.version;
                PreferenceStore preferenceStore = PreferenceStore.getInstance();
                preferenceStore.setString("first_enter_version",userFirstVersion);
            }else{
                userFirstVersion=ProcessUtil.getFullVersionInfo(appContext);
                PreferenceStore preferenceStore = PreferenceStore.getInstance();
                preferenceStore.setString("first_enter_version",userFirstVersion);
            }
        }
    }

    /**
     * Wraps the single tag in a one-element Tag array and sets it for the client id stored in
     * preferences under clientId.
     */
    public static void setGetuiTag(String tag){
        String tagArray[] = new String[]{tag};
        Tag[] tags = new Tag[tagArray.length];
        for (int i = 0; i < tagArray.length; i++) {
            Tag t = new Tag();
            t.setName(tagArray[i]);
            tags[i] = t;
        }
        String clientId = PreferenceStore.getInstance().getString("clientId");
        PushManager.getInstance().setTag(appContext, tags,clientId);
        LogUtils.i(TAG, "===========================setGetuiTag tag = "+tag);
    }

    /**
     * Held only in this static field, so the value is not persisted and lasts for the process.
     */
    private static String s_soureId;
    public static void setSourceId(String sourceId){
        s_soureId=sourceId;
    }

    public static String getSourceId() {
        return s_soureId;
    }

    /**
     * Returns each group id as a string, or the single entry "0" when the user, the status or the
     * id list is null or empty. For ids [3, 7] the result is ["3", "7"].
     */
    public List<String> getConsumerGroup(){
        List<String> groupIds=new ArrayList<>();
        UserInfoBean userInfoBean=getUserInfo();
        if(userInfoBean!=null&&
                userInfoBean.getUserInfoStatus()!=null&&
                userInfoBean.getUserInfoStatus().getGroupIdArr()!=null &&
                userInfoBean.getUserInfoStatus().getGroupIdArr().size()>0){
             for(Integer groupId:userInfoBean.getUserInfoStatus().getGroupIdArr()){
                 groupIds.add(groupId+"");
             }
        }else{
            groupIds.add("0");
        }
        return groupIds;
    }

    /**
     * Same rules as getConsumerGroup but with Integer values, so a missing or empty list gives
     * [0].
     */
    public List<Integer> getConsumerGroupNew(){
        List<Integer> groupIds=new ArrayList<>();
        UserInfoBean userInfoBean=getUserInfo();
        if(userInfoBean!=null&&
                userInfoBean.getUserInfoStatus()!=null&&
                userInfoBean.getUserInfoStatus().getGroupIdArr()!=null &&
                userInfoBean.getUserInfoStatus().getGroupIdArr().size()>0){
            for(Integer groupId:userInfoBean.getUserInfoStatus().getGroupIdArr()){
                groupIds.add(groupId);
            }
        }else{
            groupIds.add(0);
        }
        return groupIds;
    }
}
