/*
 * Shows a bottom sheet of share channels configured from Intent extras. The user's choice goes
 * either to ShareManager with the Umeng share API or to a save-image action. onCreate parses the
 * extras before building the UI, because initUI reads the parsed flags and shareData. A single
 * umShareListener turns each share outcome into a toast, a possible broadcast, closing the
 * activity and a LeoLog event. The static helpers map between channel name strings, SHARE_MEDIA
 * values and integer path codes.
 */
package com.renmera.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.common.business.base.BaseActivity;
import com.common.business.router.UrlRouter;
import com.common.business.util.photo.PhotoNavigator;
import com.renmera.log.LeoLog;
import com.renmera.log.annotation.Logable;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtils;
import com.renmera.share.adapter.ShareChannelAdapter;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.constants.ShareHolder;
import com.renmera.share.helper.ShareManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

@Logable(id = "ShareChannels")
public class ShareActivity extends BaseActivity implements ShareChannelAdapter.OnButtonClickListener {

    private static final String TAG = "ShareActivity";

    /**
     * These are the codes returned by parseSharePath. 6 is the fallback for null or for any
     * SHARE_MEDIA not matched there.
     */
    private static final int SHARE_WEIXIN = 1;
    private static final int SHARE_WEIXIN_CIRCLE = 2;
    private static final int SHARE_QQ = 3;
    private static final int SHARE_QZONE = 4;
    private static final int SHARE_WEIBO = 5;
    private static final int SHARE_COPY_LINK = 6;


    /**
     * Obtained in onCreate before the UI is built and released in onDestroy.
     */
    UMShareAPI umShareAPI; // 友盟分享代理

    private FrameLayout outsideFramelayout; // 外层布局
    private LinearLayout bottomLinearLayout;
    private RecyclerView lv_share_channel;
    private LinearLayout ll_activity_region;
    /**
     * Stays null when the extras hold no shareData or the JSON does not yield an object. initUI
     * and onButtonClick check for null before they read its fields.
     */
    private ShareTemp shareData = null;
    private boolean isOnlyWX = false;
    /**
     * Defaults to true and is passed unchanged to ShareManager.share.
     */
    private boolean needCompress = true;
    /**
     * Defaults to true, which gives the semi-transparent mask in initUI. Only an explicit false
     * extra makes the frame transparent.
     */
    private boolean showShareMask = true;
    private boolean isBottom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.alpha_in_100, 0);
        umShareAPI = UMShareAPI.get(this);
        // Must run before setContentView and initUI, because initUI reads showShareMask and
        // shareData.
        parseData();
        setContentView(R.layout.share_act_bottom_style);
        initUI();
        logEnter();
    }


    // 解析数据参数
    private void parseData() {

        Intent intent = getIntent();
        // A missing Intent or missing extras leave every field at its declared default.
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey("isOnlyWX")) {
            isOnlyWX = bundle.getBoolean("isOnlyWX");
        }

        if (bundle.containsKey("needCompress")) {
            // The default of true applies when the key is present but does not hold a boolean.
            needCompress = bundle.getBoolean("needCompress", true);
        }

        if (bundle.containsKey("shareData")) {
            // The cast means a value under this key that is not a String throws
            // ClassCastException.
            String json = (String) bundle.get("shareData");
            shareData = JSON.parseObject(json, ShareTemp.class);
            if (shareData != null) {
                // isBottom changes only when parsing produced an object.
                isBottom = shareData.inBottom;
            }
        }

        if (bundle.containsKey("showShareMask")) {
            showShareMask = bundle.getBoolean("showShareMask");
        }
    }


    @Override
    public boolean needWhiteStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        umShareAPI.release();
    }


    public void initUI() {

        outsideFramelayout = (FrameLayout) $(R.id.fl_share_outside_frame);

        if (showShareMask) {
            outsideFramelayout.setBackgroundColor(getResources().getColor(R.color.share_color_000000_50));
        } else {
            outsideFramelayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        bottomLinearLayout = (LinearLayout) $(R.id.ll_share_bottom_frame);
        lv_share_channel = (RecyclerView) $(R.id.lv_share_channel);
        ll_activity_region = (LinearLayout) $(R.id.ll_activity_region);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.HORIZONTAL);
        lv_share_channel.setLayoutManager(manager);
        ShareChannelAdapter adapter = new ShareChannelAdapter(this);
        lv_share_channel.setAdapter(adapter);
        // The adapter gets true only when shareData exists and its shareUrl is empty. A null
        // shareData gives false.
        if (shareData != null && TextUtils.isEmpty(shareData.shareUrl)) {
            adapter.update(true);
        } else {
            adapter.update(false);
        }
        adapter.setOnButtonClickListener(this);

        // The activity region is shown only when shareData exists and both ruleUrl and
        // activityText are non-empty.
        if (shareData == null || TextUtils.isEmpty(shareData.ruleUrl) || TextUtils.isEmpty(shareData.activityText)) {
            ll_activity_region.setVisibility(View.GONE);
        } else {
            ll_activity_region.setVisibility(View.VISIBLE);
            TextView text = (TextView) $(R.id.tv_activity_text);
            text.setText(shareData.activityText);
            $(R.id.rl_activity_rule_click_region).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new UrlRouter(ShareActivity.this).router(shareData.ruleUrl);
                }
            });
        }
        // Tapping the outer frame closes the sheet through the overridden finish, so the fade-out
        // animation plays.
        outsideFramelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK so it can report the outcome of a share that
        // returned to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        LogUtils.i(TAG, "onActivityResult");
    }


    /**
     * One listener instance serves every share started from onButtonClick. Each terminal callback
     * shows a toast, finishes unless the activity is already finishing, and then logs the outcome.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showShort("分享成功");
            Intent intent = new Intent();
            intent.setAction("share success");
            sendBroadcast(intent);

            // Only success posts this EventBus event. Failure sends just the broadcast, and cancel
            // sends neither.
            EventBus.getInstance().post(new ShareHolder.Empty());

            // The guard stops finish from being called again, along with its exit animation, when
            // the activity is already closing.
            if (!isFinishing()){
                LogUtils.i(TAG, "=================onComplete finish");
                finish();
            }

            logShareSuccess(share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showShort("分享失败");
            Intent intent = new Intent();
            intent.setAction("share fail");
            sendBroadcast(intent);
            if (!isFinishing()){
                LogUtils.i(TAG, "=================onError finish");
                finish();
            }
            // A null throwable is logged with the message "fail".
            logShareFail(share_media, throwable != null ? throwable.getMessage() : "fail");

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showShort("取消分享");
            if (!isFinishing()){
                LogUtils.i(TAG, "=================onCancel finish");
                finish();
            }
            logShareCancel(share_media);
        }
    };


    /**
     * The match ignores case, so "qqzone" returns QZONE. Null or any other string returns null,
     * because equalsIgnoreCase is false for both.
     */
    public static SHARE_MEDIA parseShareChannel(String channelName) {
        if ("WXCircle".equalsIgnoreCase(channelName)) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if ("WXFriend".equalsIgnoreCase(channelName)) {
            return SHARE_MEDIA.WEIXIN;
        } else if ("QQ".equalsIgnoreCase(channelName)) {
            return SHARE_MEDIA.QQ;
        } else if ("QQZone".equalsIgnoreCase(channelName)) {
            return SHARE_MEDIA.QZONE;
        } else if ("SinaWB".equalsIgnoreCase(channelName)) {
            return SHARE_MEDIA.SINA;
        }
        return null;
    }

    /**
     * For example, SINA returns 5. Null and any SHARE_MEDIA other than the five listed fall
     * through to SHARE_COPY_LINK (6).
     */
    public static int parseSharePath(SHARE_MEDIA channelName) {
        if (channelName != null) {
            switch (channelName) {
                case WEIXIN:
                    return SHARE_WEIXIN;
                case WEIXIN_CIRCLE:
                    return SHARE_WEIXIN_CIRCLE;
                case QZONE:
                    return SHARE_QZONE;
                case QQ:
                    return SHARE_QQ;
                case SINA:
                    return SHARE_WEIBO;
            }
        }

        return SHARE_COPY_LINK;
    }


    @Override
    public void finish() {
        super.finish();
        // Every close gets the fade-out: listener callbacks, an outside tap and the save branch.
        overridePendingTransition(0, R.anim.alpha_out_100);
    }

    @Override
    public void onButtonClick(SHARE_MEDIA share_media) {
        // A null channel is treated as a save request. It tries imageUrl first, then the local
        // image path, and otherwise shows a toast.
        if (share_media != null) {
            ShareManager.share(this, needCompress, share_media, shareData, umShareListener);
        } else {
            if (shareData != null && !TextUtils.isEmpty(shareData.imageUrl)) {
                PhotoNavigator.savePic(this, shareData.imageUrl);
            } else if (shareData != null && !TextUtils.isEmpty(shareData.getImagePth())) {
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .parse("file://" + shareData.getImagePth())));
                ToastUtils.showShort("图片已保存到:" + shareData.getImagePth());
            } else {
                ToastUtils.showShort("没有图片可以保存");
            }

            // Only the save branch closes the sheet here. A share closes it later from
            // umShareListener.
            finish();
        }

    }

    /**
     * 进入分享页埋点
     */
    private void logEnter() {
        LeoLog.business().element("Share").arg("enter").log();
    }

    /**
     * 成功回调埋点
     */
    private void logShareSuccess(SHARE_MEDIA media) {
        // The three result events share element "Share" and arg "result" and differ in status,
        // code and msg. Here success uses code "0", fail uses "-1000" and cancel uses "-1".
        LeoLog.business()
                .element("Share")
                .arg("result")
                .appendArgs("status", "success")
                .appendArgs("code", "0")
                .appendArgs("msg", "success")
                .appendArgs("scene", parseChannelEnum(media))
                .log();
    }

    /**
     * 失败回调埋点
     */
    private void logShareFail(SHARE_MEDIA media, String msg) {
        LeoLog.business()
                .element("Share")
                .arg("result")
                .appendArgs("status", "fail")
                .appendArgs("code", "-1000")
                .appendArgs("msg", msg)
                .appendArgs("scene", parseChannelEnum(media))
                .log();
    }

    /**
     * 取消回调埋点
     */
    private void logShareCancel(SHARE_MEDIA media) {
        LeoLog.business()
                .element("Share")
                .arg("result")
                .appendArgs("status", "cancel")
                .appendArgs("code", "-1")
                .appendArgs("msg", "cancel")
                .appendArgs("scene", parseChannelEnum(media))
                .log();
    }

    /**
     * This is the inverse of parseShareChannel for its five channels. For example, WEIXIN gives
     * "WXFriend", which parses back to WEIXIN. Null and any other value give "unknown".
     */
    public static String parseChannelEnum(SHARE_MEDIA channelName) {
        if (channelName == null) {
            return "unknown";
        }
        switch (channelName) {
            case WEIXIN_CIRCLE:
                return "WXCircle";
            case WEIXIN:
                return "WXFriend";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQZone";
            case SINA:
                return "SinaWB";
            default:
                return "unknown";
        }
    }
}
