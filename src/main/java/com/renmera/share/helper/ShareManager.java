/*
 * Starts third-party shares through the Umeng social SDK and sends WeChat mini-program cards
 * through the WeChat SDK. init must run first to register the platform keys. Callers then either
 * open ShareActivity with a JSON-serialized ShareTemp, or call the share/perform* methods
 * directly. Each perform* path asks for PermissionConstants.SHARE_PERMISSION and then picks an
 * image source: the network imageUrl first, then the local image path, then the bundled icon. It
 * builds a ShareAction, posts a "share" ShareEvent with page and content fields on EventBus, and
 * starts the share.
 */
package com.renmera.share.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.common.business.AppConfig;
import com.common.business.config.UrlConfig;
import com.common.business.event.ShareEvent;
import com.common.business.permission.PermissionConstants;
import com.common.business.permission.PermissionManager;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.utils.ImageLoadUtils;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.ToastUtils;
import com.renmera.sdk.common.utils.ImageUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.share.ShareActivity;
import com.renmera.share.R;
import com.renmera.share.bean.ShareTemp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 分享管理类
 */

public class ShareManager {

    private static final String TAG = "d";

    private static boolean isDebug = true;

    /**
     * Only checked for null in init so that platform registration happens once per process;
     * nothing else in this class reads it.
     */
    private static ShareManager mInstance;


    /**
     * Registers QQ, Sina Weibo and WeChat keys with PlatformConfig. Later calls after the first
     * are ignored entirely, including a different isDebug value.
     */
    public static void init(boolean isDebug,
                            String qqAppId, String qqAppKey,
                            String weiXinDebugAppId, String weiXinDebugAppSecret,
                            String weiXinReleaseAppId, String weiXinReleaseAppSecret,
                            String weiboAppKey, String weiboAppSecret) {
        // The instance is created before the keys are set, so a second call sees it non-null and
        // skips re-registration.
        if (mInstance == null) {
            mInstance = new ShareManager();
            ShareManager.isDebug = isDebug;
            LogUtils.i(TAG, "========init PlatformConfig ShareLibEnv.getInstance().isDebug = " + isDebug);
            PlatformConfig.setQQZone(qqAppId, qqAppKey);
            PlatformConfig.setSinaWeibo(weiboAppKey, weiboAppSecret, UrlConfig.weiboRequestUrl);

            // 调试环境与正式环境使用不同的微信 appId
            if (isDebug) {
                LogUtils.i(TAG, "================isDebug = " + isDebug + " weiXinDebugAppId = " + weiXinDebugAppId);
                PlatformConfig.setWeixin(weiXinDebugAppId, weiXinDebugAppSecret);
            } else {
                LogUtils.i(TAG, "================isDebug = " + isDebug + " weiXinReleaseAppId = " + weiXinReleaseAppId);
                PlatformConfig.setWeixin(weiXinReleaseAppId, weiXinReleaseAppSecret);
            }
        }
    }

    /**
     * Defaults: not WeChat-only, compression on, share mask shown; each overload adds one argument
     * to the next.
     */
    public static void goToShareActivity(Context context, ShareTemp shareData) {
        goToShareActivity(context, shareData, false);
    }

    public static void goToShareActivity(Context context, ShareTemp shareData, boolean isOnlyWX) {
        goToShareActivity(context, shareData, isOnlyWX, true);
    }

    public static void goToShareActivity(Context context, ShareTemp shareData, boolean isOnlyWX, boolean needCompress) {
        goToShareActivity(context, shareData, isOnlyWX, needCompress, true);
    }

    /**
     * Does nothing when context or shareData is null. For an Activity context it fills an empty
     * pageTitle from the activity title and an empty pageName from its class name. Because these
     * writes go into the caller's ShareTemp, they remain there after the call returns.
     */
    public static void goToShareActivity(Context context, ShareTemp shareData, boolean isOnlyWX, boolean needCompress, boolean showShareMask) {
        if (context != null && shareData != null) {
            if (context instanceof Activity && TextUtils.isEmpty(shareData.pageTitle)) {
                shareData.pageTitle = ((Activity) context).getTitle().toString();
            }
            if (context instanceof Activity && TextUtils.isEmpty(shareData.pageName)) {
                shareData.pageName = context.getClass().getName();
            }
            Intent intent = new Intent(context, ShareActivity.class);
            // ShareTemp travels as a JSON string under "shareData", so every field the receiving
            // screen needs must be serializable by fastjson.
            intent.putExtra("shareData", JSON.toJSONString(shareData));
            intent.putExtra("isOnlyWX", isOnlyWX);
            intent.putExtra("needCompress", needCompress);
            intent.putExtra("showShareMask", showShareMask);
            context.startActivity(intent);
        }
    }


    /**
     * 分享内容，未安装对应平台时给出提示
     *
     * @param act          分享Activity
     * @param needCompress 是否压缩
     * @param shareMedia   分享平台
     * @param shareData    分享内容
     */
    public static void share(Activity act, boolean needCompress, final SHARE_MEDIA shareMedia, ShareTemp shareData) {
        share(act, needCompress, shareMedia, shareData, null);
    }

    /**
     * Same as the listener-less overload with needCompress forced to true.
     */
    public static void share(Activity act, final SHARE_MEDIA shareMedia, ShareTemp shareData) {
        share(act, true, shareMedia, shareData, null);
    }

    /**
     * Stops silently when the platform has no registered app id. This covers keys missing from
     * init or passed empty. If the client app is not installed, it shows a toast instead of
     * sharing.
     */
    public static void share(Activity act, boolean needCompress, final SHARE_MEDIA shareMedia, ShareTemp shareData, final UMShareListener listener) {
        UMShareAPI umShareAPI = UMShareAPI.get(act);
        LogUtils.e("sharemanager", "分享渠道：  " + shareMedia + "   PlatformConfig.getPlatform(shareMedia) " + PlatformConfig.getPlatform(shareMedia).getAppid());
        // For example, if init passed an empty weiboAppKey, a SINA share returns here with no
        // toast and no callback to listener.
        if (TextUtils.isEmpty(PlatformConfig.getPlatform(shareMedia).getAppid())) {
            return;
        }
        final boolean isInstall = umShareAPI.isInstall(act, shareMedia);
        if (isInstall) {
            performShare(act, needCompress, shareMedia, shareData, listener);
        } else {
            ToastUtils.showShort(getTipsFromShareMedia(shareMedia));
        }
    }

    /**
     * Only WeChat (session or moments) and QQ (chat or Qzone) get a message; any other platform,
     * or a null one, yields the empty string, so the toast is blank.
     */
    private static CharSequence getTipsFromShareMedia(SHARE_MEDIA shareMedia) {
        String tips = "";
        if (shareMedia == null) {
            return tips;
        }
        switch (shareMedia) {
            case WEIXIN_CIRCLE:
            case WEIXIN:
                tips = "您未安装微信";
                break;
            case QZONE:
            case QQ:
                tips = "您未安装QQ";
                break;
            default:
                break;
        }
        return tips;
    }


    /**
     * Overload that always compresses the local image file.
     */
    public static void performShare(Activity activity, SHARE_MEDIA shareMedia, ShareTemp shareData, final UMShareListener listener) {
        performShare(activity, true, shareMedia, shareData, listener);
    }

    /**
     * Returns after a log line when activity, shareData or shareMedia is null. Otherwise it either
     * sends a mini-program card directly or defers the real work to applyPermissionForShare until
     * the permission result arrives.
     */
    public static void performShare(Activity activity, boolean needCompress, SHARE_MEDIA shareMedia, ShareTemp shareData, final UMShareListener listener) {
        if (activity != null && shareData != null && shareMedia != null) {
            final WeakReference<Activity> weakCtx = new WeakReference<>(activity);
            final Activity act = weakCtx.get();
            if (act == null) {
                return;
            }
            // Only a plain WeChat session share with mini-program params bypasses the permission
            // request; WEIXIN_CIRCLE always takes the Umeng path below.
            if (shareMedia == SHARE_MEDIA.WEIXIN) {
                if (shareData != null && shareData.wxminiProgramParamsBean != null) {
                    shareWXMiniPro(activity, shareData);
                    return;
                }
            }
            // The anonymous callback can only capture final locals, hence these copies of the
            // parameters.
            final ShareTemp wrapShareData = shareData;
            final SHARE_MEDIA wrapShareMedia = shareMedia;
            final UMShareListener wrapShareListener = listener;
            final boolean wrapNeedCompress = needCompress;
            // If permission is denied, nothing is shared and the listener is never called; only
            // the settings dialog appears.
            PermissionManager.requestPermission(activity, new PermissionManager.PermissionResultCallback() {

                @Override
                public void onGranted(List<String> permissionList) {
                    applyPermissionForShare(weakCtx, act, wrapNeedCompress, wrapShareMedia, wrapShareData, wrapShareListener);
                }

                @Override
                public void onDenied(List<String> permissionList) {
                    PermissionManager.showStoragePerssionSettingDialog(act);
                }

            }, PermissionConstants.SHARE_PERMISSION);
        } else {
            LogUtils.i(TAG, "performShare input params is null");
        }
    }

    /**
     * Runs after permission is granted. It picks the share image and wraps it in a web card when
     * shareUrl is set, otherwise it shares the image alone. It then posts the analytics event and
     * finally calls share().
     */
    private static void applyPermissionForShare(WeakReference<Activity> weakCtx, Activity activity, boolean needCompress, SHARE_MEDIA shareMedia, ShareTemp shareData, UMShareListener listener) {
        UMImage finalUrlImage = null;
        // A null listener is replaced by ShareResultListener so ShareAction always has a callback.
        if (listener == null) {
            listener = new ShareResultListener();
        }
        // Image source priority: imageUrl when non-empty, else the file at getImagePth(), else the
        // bundled share_renmera_icon drawable.
        if (TextUtils.isEmpty(shareData.imageUrl)) {
            if (TextUtils.isEmpty(shareData.getImagePth())) {
                finalUrlImage = new UMImage(weakCtx.get(), R.drawable.share_renmera_icon);
            } else {
                // The shared bitmap is decoded before compressImageFile runs, so the main image
                // comes from the uncompressed file. setPathImgThumb reads the file after
                // compression.
                Bitmap bm = BitmapFactory.decodeFile(shareData.getImagePth());
                UMImage image = new UMImage(weakCtx.get(), bm);
                finalUrlImage = image;
                File fileImage = new File(shareData.getImagePth());
                if (fileImage.exists()) {
                    // Passes the same 18 that ThumbnailUtils uses as THUMB_MAX_KB; the file on
                    // disk is modified in place.
                    if(needCompress){
                        ImageUtils.compressImageFile(fileImage, 18);
                    }
                    // Only reached when the path exists; for a missing file the UMImage gets no
                    // explicit thumbnail.
                    ThumbnailUtils.setPathImgThumb(weakCtx.get(), fileImage.getPath(), finalUrlImage);
                }
            }

        } else {
            UMImage image = new UMImage(weakCtx.get(), shareData.imageUrl);
            finalUrlImage = image;
            // Glide delivers the thumbnail asynchronously, so it is attached whenever the load
            // completes, independent of the share() call below.
            ThumbnailUtils.setNetImgUrlThumb(weakCtx.get(), shareData.imageUrl, finalUrlImage);
        }
        // ============= 分享链接
        ShareAction shareAction;
        // With a link, the chosen image becomes the card thumbnail alongside title and
        // description; without one, the platform receives just the image.
        if (!TextUtils.isEmpty(shareData.shareUrl)) {
            UMWeb web = new UMWeb(shareData.shareUrl);
            web.setTitle(shareData.shareTitle);
            web.setThumb(finalUrlImage);
            web.setDescription(shareData.content);
            shareAction = new ShareAction(activity).setPlatform(shareMedia).setCallback(listener).withMedia(web);
        } else {
            shareAction = new ShareAction(activity).setPlatform(shareMedia).setCallback(listener).withMedia(finalUrlImage);
        }

        // Analytics payload; null ShareTemp fields such as shareTitle or imageUrl are stored as
        // null values.
        HashMap<String, String> map = new HashMap<String, String>();

        // 分享页面标题
        if (TextUtils.isEmpty(shareData.pageTitle)) {
            // Falls back to the launching activity's title when pageTitle was not filled by
            // goToShareActivity or the caller.
            map.put("pageTitle", activity.getTitle().toString());
        } else {
            map.put("pageTitle", shareData.pageTitle);
        }

        // 分享页面名称
        if (TextUtils.isEmpty(shareData.pageName)) {
            map.put("pageName", activity.getClass().getName());
        } else {
            map.put("pageName", shareData.pageName);
        }

        // 分享页面url
        if (!TextUtils.isEmpty(shareData.webUrl)) {
            map.put("url", shareData.webUrl);
        }

        // 分享渠道
        map.put("shareChannel", shareMedia.toString());

        // 分享标题
        map.put("shareTitle", shareData.shareTitle);

        // 分享链接
        map.put("shareLink", shareData.shareUrl);

        // 分享描述
        map.put("shareDescribe", shareData.content);

        // 分享图片地址
        map.put("shareIcon", shareData.imageUrl);

        // 发送分享统计事件
        EventBus.getInstance().post(new ShareEvent("share", map));

        // The ShareEvent is posted before the share starts, so it is counted even if the user
        // later cancels or the share fails.
        shareAction.share();
    }

    /**
     * 发送小程序分享
     */
    public static void shareWXMiniPro(final Activity activity, ShareTemp shareData) {
        // Returns immediately without mini-program params. Otherwise it always registers and sends
        // with AppConfig.WX_APPID_RELEASE, whatever isDebug was at init.
        if (shareData.wxminiProgramParamsBean == null) {
            return;
        }
        final ShareTemp.WXMINIProgramParamsBean wxminiProgramParamsBean = shareData.wxminiProgramParamsBean;
        // registerApp must precede sendReq so the WeChat client accepts requests from this app id.
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConfig.WX_APPID_RELEASE);
        api.registerApp(AppConfig.WX_APPID_RELEASE);
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = wxminiProgramParamsBean.wxMiniProWebPageUrl;
        miniProgramObj.userName = wxminiProgramParamsBean.wxMiniProUserName;
        miniProgramObj.path = wxminiProgramParamsBean.wxMiniProPath;
        miniProgramObj.withShareTicket = wxminiProgramParamsBean.wxMiniProShareTicket;
        miniProgramObj.miniprogramType = wxminiProgramParamsBean.wxMiniProType;

        // Only the title is set on the message; ShareTemp.content is not used for mini-program
        // cards.
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareData.shareTitle; // 标题

        // =========== 加载小程序缩略图，失败时使用默认图标
        RequestOptions options = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The request exists only to obtain a thumbnail. The card is sent from whichever callback
        // finishes the load, so sending happens asynchronously after this method returns.
        Glide.with(AppContextHolder.getApplicationContext())
                .asBitmap()
                .load(ImageLoadUtils.handleUrl(IImage.OriginSize.NORMAL, wxminiProgramParamsBean.wxMiniProImageUrl))
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // On failure the card is still sent, using the lefit_icon mipmap as
                        // thumbnail, so a broken image URL never blocks the share.
                        msg.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.lefit_icon));
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "miniProgram";
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                        // Returning false lets Glide continue its normal failure handling; the
                        // target below overrides only onResourceReady, so this listener is the
                        // single send on failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false passes the bitmap on to the target's onResourceReady,
                        // which performs the send.
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Success path: the loaded bitmap becomes the card icon, then a
                        // session-scene request is sent exactly as in the failure path.
                        msg.setThumbImage(resource);    // 小程序消息 icon（缩略图）
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "miniProgram";
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到微信的会话
                        api.sendReq(req);
                    }
                });
    }

    /**
     * 分享图文内容
     *
     * @param activity   分享Activity
     * @param needCompress   是否压缩
     * @param shareMedia 分享平台
     * @param shareData     分享内容
     * @param listener   分享结果的回调
     */
    public static void performLinkShare(Activity activity, boolean needCompress, SHARE_MEDIA shareMedia, ShareTemp shareData, final UMShareListener listener) {
        // Link-card variant of performShare without the mini-program branch. On grant it calls
        // applyPermissionForLinkShare; on denial it only shows the settings dialog.
        final ShareTemp wrapShareData = shareData;
        final SHARE_MEDIA wrapShareMedia = shareMedia;
        final UMShareListener wrapShareListener = listener;
        final boolean wrapNeedCompress = needCompress;
        PermissionManager.requestPermission(activity, new PermissionManager.PermissionResultCallback() {
            @Override
            public void onGranted(List<String> permissionList) {
                applyPermissionForLinkShare(activity, wrapNeedCompress, wrapShareMedia, wrapShareData, wrapShareListener);
            }

            @Override
            public void onDenied(List<String> permissionList) {
                PermissionManager.showStoragePerssionSettingDialog(activity);
            }

        }, PermissionConstants.SHARE_PERMISSION);
    }

    /**
     * Same image selection as applyPermissionForShare, but it always shares a UMWeb card. It
     * starts the share before posting the analytics event.
     */
    private static void applyPermissionForLinkShare(Activity activity, boolean needCompress, SHARE_MEDIA shareMedia, ShareTemp shareData, UMShareListener listener) {
        if (activity != null && shareData != null && shareMedia != null) {

            // A link share without shareUrl is abandoned here, so no share starts and no
            // ShareEvent is posted.
            if (TextUtils.isEmpty(shareData.shareUrl)) {
                LogUtils.i(TAG, "performShare input params shareData.shareUrl is null");
                return;
            }

            final WeakReference<Activity> weakCtx = new WeakReference<>(activity);
            final Activity act = weakCtx.get();
            if (act == null) {
                return;
            }

            if (listener == null) {
                listener = new ShareResultListener();
            }

            UMImage finalUrlImage = null;
            if (TextUtils.isEmpty(shareData.imageUrl)) {
                if (TextUtils.isEmpty(shareData.getImagePth())) {
                    finalUrlImage = new UMImage(weakCtx.get(), R.drawable.share_renmera_icon);
                } else {
                    Bitmap bm = BitmapFactory.decodeFile(shareData.getImagePth());
                    UMImage image = new UMImage(weakCtx.get(), bm);
                    finalUrlImage = image;
                    File fileImage = new File(shareData.getImagePth());
                    if (fileImage.exists()) {
                        if(needCompress){
                            //压缩原图
                            ImageUtils.compressImageFile(fileImage, 18);
                        }

                        ThumbnailUtils.setPathImgThumb(weakCtx.get(), fileImage.getPath(), finalUrlImage);
                    }
                }
            } else {
                UMImage image = new UMImage(weakCtx.get(), shareData.imageUrl);
                finalUrlImage = image;
                ThumbnailUtils.setNetImgUrlThumb(weakCtx.get(), shareData.imageUrl, finalUrlImage);
            }

            // Link shares always carry the card, even when the image fell back to the bundled
            // icon.
            UMWeb web = new UMWeb(shareData.shareUrl);
            web.setTitle(shareData.shareTitle);
            web.setThumb(finalUrlImage);
            web.setDescription(shareData.content);

            // Unlike applyPermissionForShare, share() runs before the event below is posted.
            new ShareAction(activity).setPlatform(shareMedia).setCallback(listener).withMedia(web).share();


            // Analytics fields match those built in applyPermissionForShare.
            HashMap<String, String> map = new HashMap<String, String>();

            // 分享页面标题
            if (TextUtils.isEmpty(shareData.pageTitle)) {
                map.put("pageTitle", activity.getTitle().toString());
            } else {
                map.put("pageTitle", shareData.pageTitle);
            }

            // 分享页面名称
            if (TextUtils.isEmpty(shareData.pageName)) {
                map.put("pageName", activity.getClass().getName());
            } else {
                map.put("pageName", shareData.pageName);
            }

            //分享页面url
            if (!TextUtils.isEmpty(shareData.webUrl)) {
                map.put("url", shareData.webUrl);
            }

            // 分享渠道
            map.put("shareChannel", shareMedia.toString());

            // 分享标题
            map.put("shareTitle", shareData.shareTitle);

            // 分享链接
            map.put("shareLink", shareData.shareUrl);

            // 分享描述
            map.put("shareDescribe", shareData.content);

            // 分享图片地址
            map.put("shareIcon", shareData.imageUrl);

            // 发送分享统计事件
            EventBus.getInstance().post(new ShareEvent("share", map));

        } else {
            LogUtils.i(TAG, "performShare input params is null");
        }
    }

    /**
     * 分享图片
     *
     * @param activity   分享Activity
     * @param needCompress   是否压缩
     * @param shareMedia 分享平台
     * @param shareData     分享内容
     * @param listener   分享结果的回调
     */
    public static void performPictureShare(Activity activity, boolean needCompress, SHARE_MEDIA shareMedia, ShareTemp shareData, final UMShareListener listener) {
        // Image-only variant; on grant applyPermissionForPicShare runs, on denial only the
        // settings dialog appears.
        final ShareTemp wrapShareData = shareData;
        final SHARE_MEDIA wrapShareMedia = shareMedia;
        final UMShareListener wrapShareListener = listener;
        final boolean wrapNeedCompress = needCompress;
        PermissionManager.requestPermission(activity, new PermissionManager.PermissionResultCallback() {
            @Override
            public void onGranted(List<String> permissionList) {
                applyPermissionForPicShare(activity, wrapNeedCompress, wrapShareMedia, wrapShareData, wrapShareListener);
            }

            @Override
            public void onDenied(List<String> permissionList) {
                PermissionManager.showStoragePerssionSettingDialog(activity);
            }

        }, PermissionConstants.SHARE_PERMISSION);
    }

    /**
     * Same image selection and analytics as applyPermissionForShare, except that shareUrl is never
     * turned into a web card.
     */
    private static void applyPermissionForPicShare(Activity activity, boolean needCompress, SHARE_MEDIA shareMedia, ShareTemp shareData, UMShareListener listener) {
        if (activity != null && shareData != null && shareMedia != null) {

            final WeakReference<Activity> weakCtx = new WeakReference<>(activity);
            final Activity act = weakCtx.get();
            if (act == null) {
                return;
            }

            if (listener == null) {
                listener = new ShareResultListener();
            }

            UMImage finalUrlImage = null;
            if (TextUtils.isEmpty(shareData.imageUrl)) {
                if (TextUtils.isEmpty(shareData.getImagePth())) {
                    finalUrlImage = new UMImage(weakCtx.get(), R.drawable.share_renmera_icon);
                } else {
                    Bitmap bm = BitmapFactory.decodeFile(shareData.getImagePth());
                    UMImage image = new UMImage(weakCtx.get(), bm);
                    finalUrlImage = image;
                    File fileImage = new File(shareData.getImagePth());
                    if (fileImage.exists()) {
                        if(needCompress){
                            //压缩原图
                            ImageUtils.compressImageFile(fileImage, 18);
                        }

                        ThumbnailUtils.setPathImgThumb(weakCtx.get(), fileImage.getPath(), finalUrlImage);
                    }
                }
            } else {
                UMImage image = new UMImage(weakCtx.get(), shareData.imageUrl);
                finalUrlImage = image;
                ThumbnailUtils.setNetImgUrlThumb(weakCtx.get(), shareData.imageUrl, finalUrlImage);
            }
            // The image is shared alone; a non-empty shareUrl is still reported as shareLink in
            // the event.
            ShareAction shareAction = new ShareAction(activity).setPlatform(shareMedia).setCallback(listener).withMedia(finalUrlImage);

            HashMap<String, String> map = new HashMap<String, String>();

            // 分享页面标题
            if (TextUtils.isEmpty(shareData.pageTitle)) {
                map.put("pageTitle", activity.getTitle().toString());
            } else {
                map.put("pageTitle", shareData.pageTitle);
            }

            // 分享页面名称
            if (TextUtils.isEmpty(shareData.pageName)) {
                map.put("pageName", activity.getClass().getName());
            } else {
                map.put("pageName", shareData.pageName);
            }

            //分享页面url
            if (!TextUtils.isEmpty(shareData.webUrl)) {
                map.put("url", shareData.webUrl);
            }

            // 分享渠道
            map.put("shareChannel", shareMedia.toString());

            // 分享标题
            map.put("shareTitle", shareData.shareTitle);

            // 分享链接
            map.put("shareLink", shareData.shareUrl);

            // 分享描述
            map.put("shareDescribe", shareData.content);

            // 分享图片地址
            map.put("shareIcon", shareData.imageUrl);

            // 发送分享统计事件
            EventBus.getInstance().post(new ShareEvent("share", map));

            // As in applyPermissionForShare, the event precedes share().
            shareAction.share();

        } else {
            LogUtils.i(TAG, "performShare input params is null");
        }
    }
}
