/*
 * Decides whether to offer a recommended-schedule popup and opens it. showHelpAppointPop goes
 * ahead only for a logged-in user whose scene passes checkAppoingCount, sends a recommendation
 * request built from the city, scene, optional store and last known location, and on a non-empty
 * reply hands it to showPop, which opens HelpAppointPopup over the whole window. checkAppoingCount
 * throttles per scene using an interval in hours from AppointConfig.helpDatingTimes and a
 * last-shown time kept in PreferenceStore; a passing check also stores the current time, so
 * calling it uses up the interval. pvAnalytics reports which scene and schedules were shown.
 */
package com.renmera.webview.appoint;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.common.business.bean.Address;
import com.common.business.event.PvAnalyticsEvent;
import com.common.business.manager.AmapLocationHelper;
import com.common.business.util.LocationUtil;
import com.common.business.manager.UserInfoManager;
import com.renmera.net.ApiCallback;
import com.renmera.net.model.CommonRequest;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.webview.appoint.api.AppointApi;
import com.renmera.webview.appoint.api.ScheduleRecommendReq;
import com.renmera.webview.appoint.api.ScheduleRecommendResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointManager {
    static final String TAG = "AppointU";

    /**
     * 展示智能帮我预约
     * @param finalActivity
     * @param appointParams 预约相关信息，包括预约场景，预约门店
     */
    public static void showHelpAppointPop(final Activity finalActivity,final AppointParams appointParams) {
        // Scene used when no params are given; it is also the key looked up in the interval table.
        String recommendSence="00001";
        if (appointParams!=null){
            //预约场景
            recommendSence=appointParams.sceneSource;
        }
        // The throttle check runs only after the login check passes, so a logged-out call never
        // writes a timestamp.
        if (UserInfoManager.isLogin()&&checkAppoingCount(recommendSence)) {
            CommonRequest<ScheduleRecommendReq> commonRequest = new CommonRequest<>();
            commonRequest.setUserId("");
            final ScheduleRecommendReq scheduleRecommendReq = new ScheduleRecommendReq();
            scheduleRecommendReq.cityId = LocationUtil.getCityId();
            scheduleRecommendReq.sceneSourceId = recommendSence;//预约场景
            // Only a single store id is sent, wrapped in a one-element list; with no store id the
            // field is left unset.
            if(appointParams!=null&&!TextUtils.isEmpty(appointParams.storeId)){
                ArrayList<String> storeIds=new ArrayList<>();
                storeIds.add(appointParams.storeId);
                scheduleRecommendReq.storeIdList=storeIds;
            }
            // Coordinates are sent only when a cached address exists; otherwise lat and lon keep
            // their defaults.
            Address add= AmapLocationHelper.getInstance().getAddress();
            if(add!=null){
                scheduleRecommendReq.lat=add.lat;
                scheduleRecommendReq.lon=add.lng;
            }
            commonRequest.setRequestData(scheduleRecommendReq);
            AppointApi.getScheduleRecommend(commonRequest, new ApiCallback<ScheduleRecommendResp>() {
                @Override
                public void onSuccess(ScheduleRecommendResp result) {
                    // The popup is skipped if the activity is already finishing or the reply has
                    // no schedules, so no window is attached to a closing activity and
                    // HelpAppointPopup never gets an empty list from here.
                    if (!finalActivity.isFinishing() && result != null && result.getData() != null && result.getData().getScheduleList() != null && result.getData().getScheduleList().size() > 0) {
                        showPop(result, finalActivity, scheduleRecommendReq);
                    }
                }

            });
        }
    }

    private static void showPop(ScheduleRecommendResp result, Activity activity, ScheduleRecommendReq scheduleRecommendReq) {
        // Gravity.FILL at offset 0,0 on the decor view, together with the popup's MATCH_PARENT
        // size, makes it cover the whole window.
        new HelpAppointPopup(activity, result ,scheduleRecommendReq.sceneSourceId).showAtLocation(activity.getWindow().getDecorView(), Gravity.FILL, 0 , 0);
    }

    /**
     * 智能预约推荐pv埋点
     */
    public static void pvAnalytics(String pageName,String recommendSence,ScheduleRecommendResp result){
        // Expects a non-null result with data and a schedule list; each schedule gets a 1-based
        // key, so two items give recommend_reserve_schedule_id_1 and
        // recommend_reserve_schedule_id_2.
        Map<String,String> bParams=new HashMap<>();
        bParams.put("recommend_reserve_scenes_id",recommendSence);
        List<ScheduleRecommendResp.ScheduleData.ScheduleItem> list = result.getData().getScheduleList();
        for (int i = 0; i < list.size(); i++) {
            bParams.put("recommend_reserve_schedule_id_"+(i+1),list.get(i).getScheduleId()+"");
        }
        EventBus.getInstance().post(new PvAnalyticsEvent(pageName,bParams));
    }

    /**
     * Returns true when the popup may be shown. Scenes absent from the interval table always pass
     * and record nothing.
     */
    public static boolean checkAppoingCount(String recommendSence) {
        //获取上次预约时间时间,判断时间间隔是否符合要求
        PreferenceStore spUtils=PreferenceStore.getInstance();
        if(spUtils!=null){
            if(AppointConfig.helpDatingTimes!=null && AppointConfig.helpDatingTimes.containsKey(recommendSence)){
                LogUtils.e(TAG,"1111111111");
                String helpDatingTimes=AppointConfig.helpDatingTimes.get(recommendSence);
                long intervalTime=0;
                try {
                    // Hours are converted to milliseconds, so "24" gives 24*60*60*1000 =
                    // 86,400,000. A value that fails to parse leaves the interval at 0.
                    intervalTime=Long.parseLong(helpDatingTimes.trim())* 60 * 60*1000;
                    LogUtils.e(TAG,"2222222222");
                }catch (NumberFormatException e){
                    LogUtils.e(TAG,"3333333333");
                    e.printStackTrace();
                }
                // A zero interval, whether configured as 0 or left by a parse failure, disables
                // throttling and stores no timestamp.
                if(intervalTime==0){
                    LogUtils.e(TAG,"44444444444");
                    return true;
                }
                // The key is built only from the user id, so every scene that has an interval
                // shares one stored time.
                long lastRecord= spUtils.getLong(UserIdHelper.getUserId()+"currentTime");
                LogUtils.e(TAG,"lastRecord == "+lastRecord);
                long currentTimeMillis=System.currentTimeMillis();
                LogUtils.e(TAG,"currentTimeMillis == "+currentTimeMillis);
                if(lastRecord>0){
                    LogUtils.e(TAG,"5555555555");
                    // The comparison is strict: with a 24-hour interval, a gap of exactly
                    // 86,400,000 ms still returns false. Only a passing check refreshes the stored
                    // time.
                    if(currentTimeMillis-lastRecord>intervalTime){
                        spUtils.setLong(UserIdHelper.getUserId()+"currentTime",currentTimeMillis);
                        LogUtils.e(TAG,"66666666666");
                        return true;
                    }else{
                        LogUtils.e(TAG,"77777777777");
                        return false;
                    }
                }else{
                    // When no positive time is stored, the first check passes and starts the
                    // interval from now.
                    LogUtils.e(TAG,"88888888888");
                    //未保存上一次记录
                    spUtils.setLong(UserIdHelper.getUserId()+"currentTime",currentTimeMillis);
                    return true;
                }
            }
            LogUtils.e(TAG,"9999999999");
        }
        LogUtils.e(TAG,"succeed");
        return true;
    }
}
