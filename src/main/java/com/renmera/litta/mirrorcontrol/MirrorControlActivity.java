/*
 * Remote-control screen for a fitness mirror. It sends volume, seek, fast-forward/back,
 * pause/resume and stop commands through BleClientManager, and it updates its views from
 * BleMessage events that EventBus delivers on the main thread. onCreate reads the course name,
 * coach name and live flag from the intent extras, registers for events and requests room info
 * with command 23. initView then wires the views and starts a one-second stay-time timer. Incoming
 * messages are routed by code: 26 syncs playback progress, 23 and 14 refresh room and device data,
 * and 2001, 3001 and 3003 hide or show the disconnect tip and error dialog. The shared flags
 * isLive, isLower, isPause and seeking decide which controls act, and onDestroy unregisters and
 * cancels the timer.
 */
package com.renmera.litta.mirrorcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.common.business.base.BaseActivity;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.manager.UserInfoManager;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.client.BleMessage;
import com.renmera.bluetooth.cmd.CmdRequest;
import com.renmera.litta.R;
import com.renmera.litta.navigation.ContextUtils;
import com.renmera.live.util.TimeUtils;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@Route(path = "/littaPlatform/mirrorControl")
public class MirrorControlActivity extends BaseActivity {

    /**
     * Starts at 60 and moves in steps of 10, clamped to 0..100, but refreshData overwrites it with
     * the mirror's reported value, so it need not be a multiple of 10.
     */
    private int sound = 60; //当前声音大小
    /**
     * Read together with lastId in onClick to drop a repeated tap on the same view within 200 ms.
     */
    private long lastMillsTime; //上次点击时间
    private int lastId; //上次点击id
    /**
     * Set from the extras and overwritten by room info when it carries an "islive" key; the
     * live/replay panels are chosen from it only once, in initView.
     */
    private boolean isLive = false; //是否是直播

    private View vLiveContent; //直播 UI
    private View vReplayContent; //回放 UI

    private TextView tvCoach; //教练名称
    private TextView tvProgressTime; //当前播放时间
    private TextView tvTitle; //课程名称
    SeekBar sbPlayControl;
    private ImageView ivBg; //展示图片
    private TextView tvTotalTime; //总共时长
    private String className;
    private String coachName;

    /**
     * Created lazily by showDisconnectTip and reused afterwards; it stays null until the first
     * code-3001 message.
     */
    private DisconnectTipsWindow window;

    /**
     * Seeded from "playTime" in room info, then incremented once per second on the UI thread while
     * isPause is false.
     */
    int stayRoomTime = 0; //停留房间时间
    boolean isPause = false; //是否暂停
    private Timer timer;
    private TimerTask timerTask;

    private boolean hasShowVersion = false; //防止多次重复弹窗
    /**
     * Set by refreshData from the mirror's bridge version; while true, seeking, fast-forward/back
     * and pause only show a toast.
     */
    private boolean isLower = false; //系统版本是否偏低
    /**
     * While true, progress messages without seeked "1" do not move the bar, so the user's drag is
     * not overwritten.
     */
    boolean seeking = false; //是否正在拖动 sb
    /**
     * Zero means the bar has no max yet; the first progress message sets it once from its
     * totalTime.
     */
    int totalTime = 0; //总时长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_mirror_control);
        EventBus.getInstance().register(this);

        Bundle extras = getIntent().getExtras();
        coachName = extras.getString("coachName", "");
        className = extras.getString("className", "");
        isLive = extras.getBoolean("isLive", false);

        // 请求房间信息
        BleClientManager.getInstance().write(CmdRequest.buildRequest(23, new JSONObject()));
        initView();

    }

    private void initView() {
        TextView tvLeft = findViewById(R.id.tv_mirror_control_left);
        TextView tvTop = findViewById(R.id.tv_mirror_control_top);
        TextView tvRight = findViewById(R.id.tv_mirror_control_right);
        TextView tvMid = findViewById(R.id.tv_mirror_control_mid);
        TextView tvBottom = findViewById(R.id.tv_mirror_control_bottom);
        TextView tvExit = findViewById(R.id.tv_mirror_control_exit);
        TextView tvMore = findViewById(R.id.tv_mirror_control_more);
        tvTitle = findViewById(R.id.tv_mirror_control_class_name);
        tvTotalTime = findViewById(R.id.tv_mirror_total_time);
        vLiveContent = findViewById(R.id.ll_live_content);
        vReplayContent = findViewById(R.id.cl_replay_content);
        tvCoach = findViewById(R.id.tv_mirror_control_teacher_name);
        tvProgressTime = findViewById(R.id.tv_mirror_control_time);
        ivBg = findViewById(R.id.iv_mirror_control_base);
        sbPlayControl = findViewById(R.id.sb_play_contrl);

        tvTitle.setText(className);
        tvCoach.setText(coachName);

        // All seven controls share onClick, which dispatches on the view id.
        tvBottom.setOnClickListener(this);
        tvTop.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvMid.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        tvMore.setOnClickListener(this);

        if (isLive) {
            vLiveContent.setVisibility(View.VISIBLE);
            vReplayContent.setVisibility(View.GONE);
        } else {
            vReplayContent.setVisibility(View.VISIBLE);
            vLiveContent.setVisibility(View.GONE);
        }

        sbPlayControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgressBar calls setProgress with fromUser false, so only user drags send
                // seeks; every progress step during a drag sends its own seek command.
                if (fromUser) {
                    if (isLower) {
                        ToastUtils.showShort("健身镜版本过低，暂不支持此功能");
                    } else {
                        if (!isLive) {
                            sendSeekProgress(progress);
                        } else {
                            ToastUtils.showShort("直播课程无法拖动");
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // If seeks were sent, only a progress message with seeked "1" clears it. Otherwise
                // it is cleared when the finger lifts.
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isLive || isLower) {
                    seeking = false;
                }
            }
        });

        // TimerTask runs on the timer's background thread, so the increment is posted to the UI
        // thread and stayRoomTime only changes there; the first tick comes after 1 s, then every 1
        // s.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isPause) {
                    runOnUiThread(() -> {
                        stayRoomTime = stayRoomTime + 1;
                    });
                }
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries device info each time the screen comes back to the foreground, for example
        // after returning from MirrorSettingActivity.
        BleClientManager.getInstance().getServerDeviceInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        //控制点击频率
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a tap on the volume-up view at t=1000 ms and again at t=1150 ms is dropped, one
        // at t=1250 ms passes, and a tap on a different view passes at any time. The early returns
        // for volume limits skip the timestamp update below.
        if ((currentTimeMillis - lastMillsTime) < 200 && lastId == v.getId()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_mirror_control_bottom://减小音量
                // Already at the floor, so nothing is sent and the toast is shown instead.
                if (sound == 0) {
                    ToastUtils.showShort("音量已调节至最低");
                    return;
                }
                // Example: a reported volume of 5 becomes -5 here and is clamped to 0 before being
                // sent.
                sound = sound - 10;
                if (sound < 0) {
                    sound = 0;
                }
                BleClientManager.getInstance().soundControl(sound);
                break;
            case R.id.tv_mirror_control_left://快退
                if (isLower) {
                    ToastUtils.showShort("健身镜版本过低，暂不支持此功能");
                } else {
                    if (isLive) {
                        ToastUtils.showShort("直播课程无法调节进度");
                    } else {
                        BleClientManager.getInstance().fastForwardOrBack(false);
                    }
                }
                break;
            case R.id.tv_mirror_control_right://快进
                if (isLower) {
                    ToastUtils.showShort("健身镜版本过低，暂不支持此功能");
                } else {
                    if (isLive) {
                        ToastUtils.showShort("直播课程无法调节进度");
                    } else {
                        BleClientManager.getInstance().fastForwardOrBack(true);
                    }
                }
                break;
            case R.id.tv_mirror_control_mid://暂停/恢复
                if (isLower) {
                    ToastUtils.showShort("健身镜版本过低，暂不支持此功能");
                } else {
                    if (isLive) {
                        ToastUtils.showShort("直播课程无法暂停");
                    } else {
                        BleClientManager.getInstance().pauseOrResume(!isPause);
                        // Pause is sent while playing and resume while paused, then the flag
                        // flips. It switches the background image and also stops the stay-time
                        // counter.
                        isPause = !isPause;
                        ivBg.setImageResource(isPause ? R.mipmap.mirror_control_pause : R.mipmap.bg_mirror_control);
                    }
                }
                break;
            case R.id.tv_mirror_control_more://更多设置
                Intent intent = new Intent(this, MirrorSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_mirror_control_top:
                // Mirror of the volume-down case: at 100 nothing is sent, and otherwise 95 becomes
                // 105, which is clamped to 100.
                if (sound == 100) {
                    ToastUtils.showShort("音量已调节至最大");
                    return;
                }
                sound = sound + 10;
                if (sound > 100) {
                    sound = 100;
                }
                BleClientManager.getInstance().soundControl(sound);
                break;
            case R.id.tv_mirror_control_exit:
                showExitDialog();
                break;
        }

        lastMillsTime = currentTimeMillis;
        lastId = v.getId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReceiver(@NotNull BleMessage message) {
        // Every message is logged at error level before dispatch, including codes that fall
        // through to default.
        Log.e("eventReceiver", message.toString());
        switch (message.getCode()) {
            case 26:
                playProgressSync(message.getJsonObject());
                break;
            case 2001:
                // Dismisses the disconnect tip if it exists, then re-requests device info and
                // sends the current user's sso token to the mirror.
                if (window != null) {
                    window.dismiss();
                } else {
                    LogUtils.e("ble", "window is null");
                }
                BleClientManager.getInstance().getServerDeviceInfo();
                String sso_token = UserInfoManager.getInstance().getUserInfo().getSso_token();
                BleClientManager.getInstance().sendToken(sso_token);
                break;
            case 3003:
                // Marks the tip as disconnected if it exists; showErrorDialog itself returns early
                // when the client reports it is connected.
                if (window != null) {
                    window.showDisconnect(true);
                }
                showErrorDialog();
                break;
            case 23:
                setRoomInfo(message.getJsonObject());
                break;
            case 14:
                refreshData(message.getJsonObject());
                break;
            case 3001:
                // showDisconnectTip creates the window when it is null, so window is set before
                // the next line uses it.
                showDisconnectTip();
                window.showDisconnect(true);
                break;
            default:
                break;

        }
    }

    private void playProgressSync(JSONObject jsonObject) {
        // Both "progress" and "totalTime" must be present, because getInteger returns an Integer
        // that is unboxed into an int here.
        int progress = jsonObject.getInteger("progress");
        int totalTimeT = jsonObject.getInteger("totalTime");
        String seeked = jsonObject.getString("seeked");
        if (totalTime == 0) {
            totalTime = totalTimeT;
            initProgressBar();
        }
        // Example: during a drag, messages with seeked "0" are ignored; the first one with seeked
        // "1" clears seeking and moves the bar to the mirror's position.
        if (TextUtils.equals("1", seeked)) {
            seeking = false;
            updateProgressBar(progress);
        } else if (!seeking) { //正在拖动中就不更新了
            updateProgressBar(progress);
        }
    }

    private void initProgressBar() {
        // Max and progress are both in seconds, the same unit that formatSecond renders.
        sbPlayControl.setMax(totalTime);
        tvTotalTime.setText(getResources().getString(R.string.mirror_control_total_time, TimeUtils.INSTANCE.formatSecond(totalTime)));
    }

    private void updateProgressBar(int progress) {
        sbPlayControl.setProgress(progress);
        tvProgressTime.setText(TimeUtils.INSTANCE.formatSecond(progress));
    }

    private void sendSeekProgress(int progress) {
        JSONObject obj = new JSONObject();
        obj.put("progress", progress);
        BleClientManager.getInstance().seekProgress(obj);
    }

    private void setRoomInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            // getIntValue yields 0 when the key is absent, so a reply without "playTime" resets
            // the stay time.
            stayRoomTime = jsonObject.getIntValue("playTime");
            if (!TextUtils.isEmpty(jsonObject.getString("coachName"))) {
                tvCoach.setText(jsonObject.getString("coachName"));
            }

            if (!TextUtils.isEmpty(jsonObject.getString("className"))) {
                tvTitle.setText(jsonObject.getString("className"));
            }

            // isLive keeps its previous value unless the key is present.
            if (jsonObject.containsKey("islive")) {
                isLive = jsonObject.getBoolean("islive");
            }
        }
    }

    private void showErrorDialog() {
        if (BleClientManager.getInstance().isConnect()) {
            return;
        }
        ConnectFailDialog dialog = new ConnectFailDialog(this);
        // The retry scans for the stored device name only when the tip window exists and
        // MirrorHelper.checkAvailable passes; the dialog is dismissed in either case.
        dialog.setConfirmListener((v, confirmDialog) -> {
            if (window != null) {
                if (MirrorHelper.checkAvailable(this)) {
                    BleClientManager.getInstance().scanAndConnectByName(AppStorage.getInstance().getString("BLE_DEVICE_NAME"));
                    window.showDisconnect(false);
                }
            }
            confirmDialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        // The title, content and button texts are set after show(); only the confirm button gets a
        // listener.
        ConfirmDialog dialog = new ConfirmDialog(this, 0);
        dialog.show();
        dialog.setTitle("确认退出吗？");
        dialog.setContent("退出遥控器，镜子端也会退出播放");
        dialog.showCancelButton(true);
        dialog.setConfirmText("确认");
        dialog.setCancelText("取消");
        dialog.setConfirmListener((v, confirmDialog) -> {
            // Confirming stops playback on the mirror, goes to the main screen and closes the
            // remote.
            BleClientManager.getInstance().stopPlay();
            ContextUtils.goToMain(MirrorControlActivity.this);
            finish();
        });
    }

    private void showDisconnectTip() {
        if (window == null) {
            // The retry callback rescans for the stored device name and, when the check passes,
            // switches the tip out of its disconnected state.
            window = new DisconnectTipsWindow(this, () -> {
                if (MirrorHelper.checkAvailable(MirrorControlActivity.this)) {
                    BleClientManager.getInstance().scanAndConnectByName(AppStorage.getInstance().getString("BLE_DEVICE_NAME"));
                    window.showDisconnect(false);
                }
            });
        }

        // Each call shows the same window anchored at the top of the decor view.
        window.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    private void refreshData(JSONObject object) {
        if (object == null) {
            return;
        }

        // A reply without "sound" sets the volume to 0.
        sound = object.getIntValue("sound");
        String bridgeVersion = object.getString("bridgeVersion");
        // A missing or empty bridge version leaves isLower false, so every control stays enabled.
        if (!TextUtils.isEmpty(bridgeVersion) && BleClientManager.getInstance().isLower(bridgeVersion)) {
            //版本需要升级
            showUpdateDialog();
            isLower = true;
        } else {
            isLower = false;
        }
    }

    private void showUpdateDialog() {
        // hasShowVersion is never reset, so the upgrade dialog appears at most once per activity
        // instance even though refreshData runs on every device-info reply.
        if (hasShowVersion) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(this, 0);
        dialog.show();
        dialog.setTitle("系统更新");
        dialog.setContent("镜子系统版本过低，请先更新系统");
        dialog.showCancelButton(true);
        dialog.setConfirmText("立即升级");
        dialog.setCancelText("取消");
        dialog.setConfirmListener((v, confirmDialog) -> {
            BleClientManager.getInstance().noticeCheckVersion();
        });
        hasShowVersion = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that no BleMessage reaches this activity after it is destroyed.
        EventBus.getInstance().unregister(this);
        if (window != null) {
            window.dismiss();
        }
        // Cancels both the task and the timer so that no further ticks are posted to the UI
        // thread.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Formats seconds as [h:]mm:ss, with the hour left unpadded and omitted when zero. Example:
     * 3725 gives hour 1, minute 125/60=2 and second 125%60=5, so "1:02:05"; 65 gives "01:05".
     */
    private String getPlayTime(int time) {
        StringBuilder builder = new StringBuilder();
        int hour = time / 3600;
        if (hour != 0) {
            builder.append(hour).append(":");
        }

        int min = (time % 3600) / 60;
        if (min < 10) {
            builder.append("0");
        }
        builder.append(min).append(":");

        int sec = (time % 3600) % 60;
        if (sec < 10) {
            builder.append("0");
        }
        builder.append(sec);
        return builder.toString();
    }

}
