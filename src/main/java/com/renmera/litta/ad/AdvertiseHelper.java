/*
 * Decides whether to show promotional pop-ups and shows them through the shared DialogQueue using
 * AdDialog. showAdvertise first asks judgeShowAdvertise. That method checks the ad's id and
 * show-frequency against values kept in PreferenceStore for its scene, and it also writes to them.
 * showNewPersonGift skips this check and relies only on the server's allowGuide flag. The file
 * also has small helpers for number parsing, rounding and formatting.
 */
package com.renmera.litta.ad;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.common.business.base.BaseActivity;
import com.common.business.listener.DialogQueue;
import com.common.business.router.UrlRouter;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.StringUtils;

import java.text.NumberFormat;
import java.util.Calendar;

public class AdvertiseHelper {

    /**
     *
     * 显示广告
     */
    public static void showAdvertise(final Activity mContext, final AdResponseBean.AdInfo responseBean, final AdDialog.AdDialogListener listener){

        DialogQueue dialogQueue = DialogQueue.getInstance();
        if (mContext.isFinishing()){
            return;
        }
        // The check has side effects: it records the ad id and the time in preferences, so each
        // call counts as a display attempt.
        if(!judgeShowAdvertise(responseBean,responseBean.getSceneCode())){
            return;
        }

        AdDialog dialog = new AdDialog(mContext);
        dialogQueue.add(dialog);
        String popupImg = responseBean.getPopupImg();
        // The image must be set before showNext, because AdDialog reads the path when it is shown.
        dialog.imgShow(popupImg);

        if (mContext.isFinishing()){
            return;
        }
        dialogQueue.showNext();
        // The button lookup happens in showSuspend, so hiding it here works only if showNext has
        // already shown this dialog.
        dialog.setBtnVisible(View.GONE);

        dialog.setCustomeClickListener(new AdDialog.AdDialogListener() {
            @Override
            public void closeClick() {
                if(listener != null){
                    listener.closeClick();
                }
            }

            @Override
            public void imgClick() {

                try {
                    // A popup URL that parses with a scheme is routed inside the app, and the
                    // caller's listener is not told. With no URL, or one without a scheme, the tap
                    // goes to the listener. Any exception is caught and ignored.
                    if (!StringUtils.isEmpty(responseBean.getPopupUrl())) {
                        Uri location = Uri.parse(responseBean.getPopupUrl());
                        if (location != null && !StringUtils.isEmpty(location.getScheme())) {
                            UrlRouter router = new UrlRouter(mContext);
                            router.router(responseBean.getPopupUrl());
                        } else {
                            if (listener != null) {
                                listener.imgClick();
                            }
                        }
                    }else {
                        if (listener != null) {
                            listener.imgClick();
                        }
                    }

                }catch (Exception e){

                }

            }

            @Override
            public void btnClick() {

            }
        });


    }


    public  final   static    String      POPUP_AD_SHOW = "popup_ad_show";


    public static void showNewPersonGift(final BaseActivity mContext, final NewUserGuideResponse.UserGuideData  guideData, final AdDialog.AdDialogListener listener){

        DialogQueue dialogQueue = DialogQueue.getInstance();
        if (mContext.isFinishing()){
            return;
        }
        // No frequency record is read or written for this gift pop-up; only the server flag
        // decides.
        if(!guideData.isAllowGuide()){
            return;
        }


        AdDialog dialog = new AdDialog(mContext);
        dialogQueue.add(dialog);
        String popupImg = guideData.getImgUrl();
        dialog.imgShow(popupImg);

        if (mContext.isFinishing()){
            return;
        }
        dialogQueue.showNext();
        dialog.setBtnVisible(View.GONE);

        dialog.setCustomeClickListener(new AdDialog.AdDialogListener() {
            @Override
            public void closeClick() {
                if(listener != null){
                    listener.closeClick();
                }
            }

            @Override
            public void imgClick() {
                if (listener != null) {
                    listener.imgClick();
                }

            }

            @Override
            public void btnClick() {

            }
        });


    }















    public static final  String   ADVERTISE_FREQUENCE  ="advertise_frequence" ;
    /**
     * Show-frequency codes compared against the ad's showFrequency in judgeShowAdvertise.
     */
    public static final  String   SHOWFREQUENCY_1  ="1" ;
    public static final  String   SHOWFREQUENCY_2  ="2" ;
    public static final  String   SHOWFREQUENCY_3  ="3" ;

    public static final  String   ADVERTISE_ID ="advertise_id" ;
    public static final  String   ADVERTISE_TIMESTAMMP ="advertise_timestammp" ;





    /**
     * 处理播放广告逻辑
     */

    public static   boolean    judgeShowAdvertise(AdResponseBean.AdInfo advertise,String ad_tag){
        // Each scene has its own keys: ad_tag + ADVERTISE_ID holds the last ad id, and
        // ADVERTISE_TIMESTAMMP + ad_tag holds the last time.
        String  advertise_id = getStringValue(ad_tag+ADVERTISE_ID);

        // The same ad as last time is judged by its frequency. A new or first-seen id falls to the
        // else branch, which records it and shows it.
        if (advertise_id.equals(advertise.getId())){
            if(SHOWFREQUENCY_1.equals(advertise.getShowFrequency())){
                //如果是一天一次 判断当前时间距上次显示是否超过一天
                long previous = getLongValue(ADVERTISE_TIMESTAMMP+ad_tag);
                long currentTime = Calendar.getInstance().getTimeInMillis();

                // One full calendar day must pass. Shown at 10:00, the ad is refused at 09:59 the
                // next day; at 10:01 it is allowed, and the timestamp moves to that time.
                if (currentTime > getDateAfter(previous,1)){
                    setLongValue(ADVERTISE_TIMESTAMMP+ad_tag,Calendar.getInstance().getTimeInMillis());
                    return  true ;
                }else {
                    return  false;
                }

            }else   if(SHOWFREQUENCY_2.equals(advertise.getShowFrequency())){
                //如果是只显示一次的的

                setLongValue(ADVERTISE_TIMESTAMMP+ad_tag,Calendar.getInstance().getTimeInMillis());
                // A repeat of a show-once ad is refused, so only the first sighting, recorded in
                // the else branch, displays.
                return  false;

            }else   if(SHOWFREQUENCY_3.equals(advertise.getShowFrequency())){
                long   longValue = getLongValue(ADVERTISE_TIMESTAMMP+ad_tag);
                // Both branches return true, so code "3" always shows; only an existing timestamp
                // is refreshed.
                if(longValue!=0L){
                    setLongValue(ADVERTISE_TIMESTAMMP+ad_tag,Calendar.getInstance().getTimeInMillis());
                    return  true ;
                }else {
                    return  true ;
                }
            }
        }else {
            setLongValue(ADVERTISE_TIMESTAMMP+ad_tag,Calendar.getInstance().getTimeInMillis());
            setStringValue(ad_tag+ADVERTISE_ID,advertise.getId());
            setStringValue(ad_tag+ADVERTISE_FREQUENCE,advertise.getShowFrequency());
            return  true;
        }
        // Reached by a known id with an unrecognised frequency, which is shown.
        return  true;



    }





    private static long getLongValue(String key){
        return PreferenceStore.getInstance().getLong(key);
    }

    private static void setLongValue(String key,long value){
        PreferenceStore.getInstance().setLong(key,value);
    }

    private static void setStringValue(String key,String value){
        PreferenceStore.getInstance().setString(key,value);
    }

    public static String getStringValue(String key){
        return PreferenceStore.getInstance().getString(key);
    }








    public static long getDateAfter(long date,int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Calendar is lenient by default, so going past a month's last day rolls into the next
        // month, for example from the 31st to the 1st.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + day);
        return calendar.getTimeInMillis();
    }






    public static   float      parseFloat(String  s){
        // Empty input gives 0; any other non-numeric text makes Float.parseFloat throw
        // NumberFormatException.
        if (StringUtils.isEmpty(s)){
            return  0 ;
        }else {
           return  Float.parseFloat(s);
        }
    }

    public static float     parseFloatWithLeftBit(float f){
        // Rounds to two decimal places: 3.14159 becomes 314.159, which rounds to 314, then 3.14.
        return  (float) (Math.round(f*100))/100;
    }

    public static String     getNumber(float   floatValue){
        // Uses the default locale, with grouping and at most three fraction digits; in an English
        // locale 1234.5678 becomes "1,234.568".
        NumberFormat numberFormat = NumberFormat.getInstance();
        return numberFormat.format(floatValue);

    }


















}
