/*
 * Checks a server for a newer app version, shows one reusable update dialog through a shared
 * dialog queue, downloads the APK on a background thread and hands the file to the system
 * installer. The checkUpdateInfo overloads pick one of two endpoints by package name, copy title,
 * detail and URL into fields, then call showCodeUpdateNoticeDialog or showNoticeDialog. Confirming
 * starts downloadApk, whose runnable writes the progress field and posts messages to a main-looper
 * Handler that updates the same dialog; close buttons set interceptFlag to stop the loop. A date
 * string stored under SOFTUPDATEKEY limits optional passive prompts to once per day.
 */
package com.common.business.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.common.business.R;
import com.common.business.PlatformHelper;
import com.common.business.api.BusinessApiRequest;
import com.common.business.bean.UpdateInfoResult;
import com.common.business.permission.FileUriHelper;
import com.common.business.listener.DialogQueue;
import com.common.business.update.api.UpdateApi;
import com.common.business.update.bean.UpgradeVersionResponse;
import com.common.business.update.dialog.DialogListeners;
import com.common.business.update.dialog.UpdateDialog;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.request.RequestFactory;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.ApkFileUtils;
import com.renmera.sdk.common.utils.DateUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ProcessUtil;
import com.renmera.sdk.common.utils.ToastUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Call;

public class AppUpdateManager {

    private static final String TAG = "UpdateManager";
    /**
     * Preference key whose stored value is the "yyyy-MM-dd" date of the last optional prompt;
     * static, so every instance reads the key set by init.
     */
    private static String SOFTUPDATEKEY;  // 今日不更新该版本标识
    private static int WRITE_EXTERNAL_STORAGE_REQUEST_CODE;

    /**
     * Bound to the main looper so that messages sent from the download thread update the dialog on
     * the UI thread.
     */
    private Handler mHandler;
    /**
     * Sent once per chunk read; DOWN_OVER is sent once the stream reports its end.
     */
    private final int DOWN_UPDATE = 1;
    private final int DOWN_OVER = 2;

    private String detail;//升级的内容
    private String apkUrl = null;
    private String title;//升级的标题
    private boolean isForceUp = false;//是否强制更新
    private boolean isActive = false;//是否有版本需要更新
    /**
     * Becomes true only when the DOWN_OVER message is handled, and each DOWN_UPDATE sets it back
     * to false; the confirm buttons install only while it is true.
     */
    private boolean DOWN_OK;
    /**
     * Written by the download thread and read by the Handler; it moves only when the server
     * reports a content length, otherwise it keeps its previous value.
     */
    private int progress;
    private Thread downLoadThread;
    /**
     * Set by the close buttons and checked after each written chunk; it also suppresses the
     * failure toast and the reopened notice when a download is stopped on purpose.
     */
    private boolean interceptFlag = false;
    /**
     * When true, closing a dialog finishes the top activity through dealWithCloseButton.
     */
    private boolean cancleTopActivity = false;
    /**
     * Preference key holding the last version name sent through recordAppVersion, so each version
     * is reported once.
     */
    private String VERSION_RECORD_KEY = "VERSION_RECORD_KEY";

    /**
     * One dialog is reused for both the notice and the progress views; it is created lazily on the
     * top activity and added to the queue only on creation.
     */
    private UpdateDialog customeBaseDialogUpdate;

    private DialogQueue suspendQueue;

    /**
     * Records the simple class name of the Activity that started the latest check.
     */
    private String from;

    private AppUpdateManager() {
        this.mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWN_UPDATE:
                        DOWN_OK = false;
                        // Example: progress 37 sets the bar to 37 and the label to the upgrading
                        // text followed by 37%.
                        customeBaseDialogUpdate.setProgress(progress);
                        customeBaseDialogUpdate.setProgressText("升级中 " + progress + "%");
                        break;
                    case DOWN_OVER:
                        DOWN_OK = true;
                        // The bar is forced to 100 because the computed percentage can fall short,
                        // and enabling the confirm button lets the user trigger installation.
                        customeBaseDialogUpdate.setProgress(100);
                        customeBaseDialogUpdate.setProgressText("安装");
                        customeBaseDialogUpdate.setConfirmBtnAble(true);
                        break;
                    default:
                        break;
                }
            }
        };
        this.suspendQueue = DialogQueue.getInstance();
    }

    /**
     * Builds a new manager on every call, each with its own Handler and dialog, so the instance
     * that starts a download must be the one kept.
     */
    public static AppUpdateManager getInstance() {
        return new AppUpdateManager();
    }

    /**
     * 初始化更新的key以及访问外部存储的requestCode
     */
    public static void init(String key, int requestCode) {
        // Besides setting the shared key and request code, removes a leftover APK from the app's
        // private files directory.
        SOFTUPDATEKEY = key;
        WRITE_EXTERNAL_STORAGE_REQUEST_CODE = requestCode;
        deleteApkFile();
    }

    public static void init(String key, int requestCode, int code) {
        SOFTUPDATEKEY = key;
        WRITE_EXTERNAL_STORAGE_REQUEST_CODE = requestCode;
        deleteApkFile();
    }

    public void setCancleTopActivity(boolean cancleTopActivity) {
        this.cancleTopActivity = cancleTopActivity;
    }

    /**
     * 设置更新的文字
     */
    public void setUpgradeContent(String title, String detail, String apkUrl) {
        this.title = title;
        this.detail = detail;
        this.apkUrl = apkUrl;
    }

    /**
     * Copies the forced and active flags into fields; a dialog is considered only when either is
     * set and both detail and URL are non-empty. isCodeUpdate routes to the notice dialog
     * directly, skipping the once-per-day check in showNoticeDialog.
     */
    private void doUpdate(UpdateInfoResult.UpdateInfo versionInfo, final boolean isUserClick, boolean isCodeUpdate) {
        if (versionInfo == null) return;
        isForceUp = versionInfo.isForceUpdate();
        isActive = versionInfo.isActive();
        LogUtils.i(TAG, "================SystemErrorUpdateAppEvent 5 isForceUp = " + isForceUp + " isActive = " + isActive + " isCodeUpdate = " + isCodeUpdate);
        if (isActive || isForceUp) {
            apkUrl = versionInfo.getUrl();
            detail = versionInfo.getContent();
            title = versionInfo.getTitle();
            LogUtils.i(TAG, " detail" + detail + " apkurl" + apkUrl + " title" + title + " isActive" + isActive + " isForceUp" + isForceUp);
            if (!TextUtils.isEmpty(detail)
                    && !TextUtils.isEmpty(apkUrl)) {
                if (isCodeUpdate) {
                    showCodeUpdateNoticeDialog(isForceUp);
                } else {
                    showNoticeDialog(isUserClick);
                }
            }
        } else if (isUserClick) {
            // Only a check started by the user reports that no newer version exists.
            Toast.makeText(AppContextHolder.getApplicationContext(), "已是最新版本", Toast.LENGTH_LONG).show();
        }
    }

    public Call checkUpdateInfo(final Context context, boolean isUserClick) {
        return checkUpdateInfo(context, isUserClick, null);
    }

    /**
     * Stores the finish flag before delegating, but the package-specific branch below resets it to
     * false before showing its dialog.
     */
    public Call checkUpdateInfo(final Context context, boolean isUserClick, boolean isFinishActivity) {
        this.cancleTopActivity = isFinishActivity;
        return checkUpdateInfo(context, isUserClick, null);
    }

    public Call checkUpdateInfo(final Context context, final boolean isUserClick, final UpdateListener updateListener) {
        // An Activity context is required; any other Context throws before a request is made.
        if (!(context instanceof Activity)) {
            throw new UnsupportedOperationException("contextType must be Activity");
        }
        this.from = context.getClass().getSimpleName();
        // Clears a stop request left by an earlier cancelled download so a new download is not cut
        // off after its first chunk.
        this.interceptFlag = false;

        String packageName = context.getApplicationInfo().packageName;
        // Two specific package names use UpdateApi and return here; every other package falls
        // through to getVersionInfo.
        if ("com.renmera.fitness".equals(packageName) || "com.renmera.litta".equals(packageName)) {
            return UpdateApi.getNewVersionInfo(new ApiCallback<UpgradeVersionResponse>() {
                @Override
                public void onSuccess(UpgradeVersionResponse response) {
                    if (response != null && response.data != null) {
                        String title = response.data.title;
                        String detail = response.data.content;
                        String apkurl = response.data.url;
                        // An empty title, detail or URL in the response is treated as no available
                        // update.
                        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detail) || TextUtils.isEmpty(apkurl)) {
                            if (isUserClick) {
                                Toast.makeText(AppContextHolder.getApplicationContext(), "已是最新版本", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Forced updates are shown at once; optional ones are shown on a user
                            // click, or on a passive check only when the stored prompt date
                            // differs from today's date.
                            if (UpgradeRules.needUpgradeByOpenApp(response.data.upgradeType)) {
                                boolean openAppForceUpdate = UpgradeRules.isForceUpdate(response.data.upgradeType);
                                if (openAppForceUpdate) {
                                    setUpgradeContent(title, detail, apkurl);
                                    setCancleTopActivity(false);
                                    showCodeUpdateNoticeDialog(openAppForceUpdate);
                                } else {
                                    if (isUserClick) {// 用户主动点击
                                        setUpgradeContent(title, detail, apkurl);
                                        setCancleTopActivity(false);
                                        showCodeUpdateNoticeDialog(openAppForceUpdate);
                                    } else {// 被动检测，当天未提示过才弹出
                                        String updateDate = PreferenceStore.getInstance().getString(SOFTUPDATEKEY);
                                        String currentDate = DateUtils.getFormatTime(new Date(), "yyyy-MM-dd");
                                        if (!updateDate.equals(currentDate)) {
                                            setUpgradeContent(title, detail, apkurl);
                                            setCancleTopActivity(false);
                                            showCodeUpdateNoticeDialog(openAppForceUpdate);
                                        }
                                    }
                                }
                            }

                        }
                    }
                    // Runs after every successful response, whether or not an update was shown;
                    // the version is stored only in the report's own onSuccess, so a failed report
                    // is retried on the next check.
                    final String versionCode = ProcessUtil.getVersionName(context);
                    String hasUpdateReported = PreferenceStore.getInstance().getString(VERSION_RECORD_KEY);
                    if (!TextUtils.isEmpty(versionCode) && !versionCode.equals(hasUpdateReported)) {
                        UpdateApi.recordAppVersion(new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                PreferenceStore.getInstance().setString(VERSION_RECORD_KEY, versionCode);
                            }
                        });
                    }
                    // doneRequest is called after success, error and failure alike, so a caller
                    // waiting on it is released whatever the outcome.
                    if (updateListener != null) {
                        updateListener.doneRequest();
                    }
                }

                @Override
                public void onError(ApiResponse response) {
                    super.onError(response);
                    if (updateListener != null) {
                        updateListener.doneRequest();
                    }
                }

                @Override
                public void onFailure(ApiRequest request, ApiCallback listener, Request response) {
                    super.onFailure(request, listener, response);
                    if (updateListener != null) {
                        updateListener.doneRequest();
                    }
                }
            });
        }
        return getVersionInfo(new ApiCallback<UpdateInfoResult>() {
            @Override
            public void onSuccess(UpdateInfoResult info) {
                if (info != null && info.getData() != null) {
                    UpdateInfoResult.UpdateInfo versionInfo = info.getData();
                    doUpdate(versionInfo, isUserClick, false);
                }
                if (updateListener != null) {
                    updateListener.doneRequest();
                }

            }

            @Override
            public void onError(ApiResponse response) {
                super.onError(response);
                if (updateListener != null) {
                    updateListener.doneRequest();
                }
            }

            @Override
            public void onFailure(ApiRequest request, ApiCallback listener, Request response) {
                super.onFailure(request, listener, response);
                if (updateListener != null) {
                    updateListener.doneRequest();
                }
            }

        });
    }

    /**
     * Context.deleteFile removes the named file from the app's private files directory and returns
     * false when nothing was deleted; exceptions are only logged.
     */
    private static void deleteApkFile() {
        LogUtils.d(TAG, "deleteApkFile");
        try {
            String apkName = ApkFileUtils.getApkFileName();
            boolean bSuc = AppContextHolder.getApplicationContext().deleteFile(apkName);
            LogUtils.d(TAG, "私有目录中的" + apkName + "删除成功？" + bSuc);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.d(TAG, "私有目录中的apk文件报了异常");
        }
    }

    /**
     * Overrides the server's forced flag and content with the caller's values and passes
     * isCodeUpdate true, so the daily limit is skipped; no listener is notified and a null data
     * object ends silently.
     */
    public Call checkUpdateInfo(Context context, final String content, final boolean isForceUpdate, boolean isFinishActivity) {
        if (!(context instanceof Activity)) {
            throw new UnsupportedOperationException("contextType must be Activity");
        }
        this.from = context.getClass().getSimpleName();
        this.interceptFlag = false;
        this.cancleTopActivity = isFinishActivity;
        return getVersionInfo(new ApiCallback<UpdateInfoResult>() {
            @Override
            public void onSuccess(UpdateInfoResult info) {
                if (info != null) {
                    UpdateInfoResult.UpdateInfo versionInfo = info.getData();
                    if (versionInfo == null) return;
                    versionInfo.setForceUpdate(isForceUpdate);
                    versionInfo.setContent(content);// 覆盖更新内容
                    doUpdate(versionInfo, false, true);
                }
            }
        });
    }


    public void showNoticeDialog(boolean isUserClick) {
        // Forced updates and user clicks bypass the daily limit; a passive optional check returns
        // when today's date is already stored.
        if (isForceUp || isUserClick) {
        } else {
            String updateDate = PreferenceStore.getInstance().getString(SOFTUPDATEKEY);
            String currentDate = DateUtils.getFormatTime(new Date(), "yyyy-MM-dd");
            if (updateDate.equals(currentDate)) {
                return;
            }
        }

        // Creates the dialog on the top activity if needed; showCodeUpdateNoticeDialog then finds
        // it set and does not create another.
        if (customeBaseDialogUpdate == null) {
            Activity context = AppManagerHolder.getAppManager().getTopActiveActivity();
            customeBaseDialogUpdate = new UpdateDialog(context, title, detail);
            suspendQueue.add(customeBaseDialogUpdate);
        }
        showCodeUpdateNoticeDialog(isForceUp);
    }


    /**
     * Switches the shared dialog to its progress view, hides the close image and replaces the
     * click listener; sceneCode is true when called from the notice dialog's confirm button.
     */
    public void showDownLoadDialog(final boolean sceneCode) {
        Activity context = AppManagerHolder.getAppManager().getTopActiveActivity();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detail)) return;

        if (customeBaseDialogUpdate == null) {
            customeBaseDialogUpdate = new UpdateDialog(context, title, detail);
            suspendQueue.add(customeBaseDialogUpdate);
        }
        customeBaseDialogUpdate.showProgressview();
        customeBaseDialogUpdate.setCancleble(false);

        customeBaseDialogUpdate.setCloseImgVisible(View.GONE);
        customeBaseDialogUpdate.setMyCustomDialogListener(new UpdateDialog.ClickListener() {

            @Override
            public void confirmClick() {
                // Clicking confirm before the download finishes does nothing.
                if (DOWN_OK) {
                    //下载完成后安装
                    installApk();
                    customeBaseDialogUpdate.dismissSuspend();
                    suspendQueue.interuptShow(false);
                    suspendQueue.showNext();
                }
            }

            @Override
            public void closeClick() {
                // Stops the download loop after its current chunk; the dialog is dismissed and the
                // queue advanced only when sceneCode is true.
                AppUpdateManager.this.interceptFlag = true;
                if (sceneCode) {
                    customeBaseDialogUpdate.dismissSuspend();
                    suspendQueue.interuptShow(false);
                    suspendQueue.showNext();
                }
                dealWithCloseButton(cancleTopActivity);
            }
        });
        // The dialog is shown only while the top activity is alive and not finishing.
        if (context != null && !context.isFinishing()) {
            customeBaseDialogUpdate.showSuspend();
        }
    }

    /**
     * 当点击关闭时，判断是否需要销毁当前的activity
     */
    private void dealWithCloseButton(boolean finishActivity) {
        // The activity is finished only when more than one is on the stack, so closing never
        // empties the stack.
        if (finishActivity) {
            Activity context = AppManagerHolder.getAppManager().getTopActiveActivity();
            if (context != null
                    && !context.isFinishing()
                    && AppManagerHolder.getAppManager().getActivityStack().size() > 1) {
                context.finish();
            }
        }
    }

    /**
     * Requires title, detail and URL; the parameter, not the field, decides whether close and
     * cancel controls are hidden.
     */
    public void showCodeUpdateNoticeDialog(boolean isForceUp) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detail) || TextUtils.isEmpty(apkUrl))
            return;

        final boolean isForceUpLocal = isForceUp;
        if (customeBaseDialogUpdate == null) {
            customeBaseDialogUpdate = new UpdateDialog(AppManagerHolder.getAppManager().getTopActiveActivity(), title, detail);
            suspendQueue.add(customeBaseDialogUpdate);
        }
        customeBaseDialogUpdate.showContentview();
        if (isForceUpLocal) {
            customeBaseDialogUpdate.setCloseImgVisible(View.GONE);
            customeBaseDialogUpdate.setCancleBtnVisible(false);
        } else {
            // Showing an optional prompt records today's date, so later passive checks today are
            // suppressed.
            PreferenceStore.getInstance().setString(SOFTUPDATEKEY, DateUtils.getFormatTime(new Date(), "yyyy-MM-dd"));
        }
        customeBaseDialogUpdate.setCanceledOnTouchOutside(false);
        customeBaseDialogUpdate.setCancleble(false);
        customeBaseDialogUpdate.setMyCustomDialogListener(new UpdateDialog.ClickListener() {
            @Override
            public void confirmClick() {
                // The progress view is set up before the download thread starts, and interceptFlag
                // is cleared so the new loop is not stopped at once.
                showDownLoadDialog(true);
                interceptFlag = false;
                downloadApk();
            }

            @Override
            public void closeClick() {
                customeBaseDialogUpdate.dismissSuspend();
                dealWithCloseButton(cancleTopActivity);
            }
        });
        // The queue decides when the dialog actually appears, so other queued dialogs may be shown
        // first.
        suspendQueue.showNext();
    }

    /**
     * 显示下载中的弹层
     */
    public void showDownloadTipsDialog() {
        // Like showDownLoadDialog, but uses setDialogListener and its close button calls dismiss
        // instead of dismissSuspend; both branches below make the dialog non-cancelable.
        Activity context = AppManagerHolder.getAppManager().getTopActiveActivity();
        if (customeBaseDialogUpdate == null) {
            customeBaseDialogUpdate = new UpdateDialog(context, title, detail);
            suspendQueue.add(customeBaseDialogUpdate);
        }
        customeBaseDialogUpdate.setCloseImgVisible(View.GONE);
        customeBaseDialogUpdate.showProgressview();
        customeBaseDialogUpdate.setCancleble(false);
        customeBaseDialogUpdate.setDialogListener(new DialogListeners.DialogListener() {

            @Override
            public void confirmClick() {
                if (DOWN_OK) {
                    //下载完成后安装
                    installApk();
                    suspendQueue.showNext();
                }
            }

            @Override
            public void closeClick() {
                interceptFlag = true;
                customeBaseDialogUpdate.dismiss();
                suspendQueue.showNext();
                dealWithCloseButton(cancleTopActivity);
            }
        });
        if (isForceUp) {
            customeBaseDialogUpdate.setCancelable(false);
        } else {
            // Records today's date for optional updates, as showCodeUpdateNoticeDialog does.
            PreferenceStore.getInstance().setString(SOFTUPDATEKEY, DateUtils.getFormatTime(new Date(), "yyyy-MM-dd"));//非强制更新，把升级的key设置为当天
            customeBaseDialogUpdate.setCancelable(false);
            customeBaseDialogUpdate.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (customeBaseDialogUpdate != null) {
                        // On cancel the bar is reset to zero before the dialog is dismissed and
                        // the queue advanced.
                        progress = 0;
                        customeBaseDialogUpdate.setProgress(progress);
                    }
                    customeBaseDialogUpdate.dismissSuspend();
                    suspendQueue.interuptShow(false);
                    suspendQueue.showNext();
                }
            });
        }
        if (context != null && !context.isFinishing()) {
            customeBaseDialogUpdate.showSuspend();
        }
    }


    /**
     * Resolved once when the instance is constructed, and the download creates this directory if
     * it is missing.
     */
    private final String savePath = ApkFileUtils.getApkDownloadSavePath();

    /**
     * 下载apk
     */
    private void downloadApk() {
        LogUtils.d(TAG, "savePath:" + savePath);
        LogUtils.d(TAG, "saveFileName:" + ApkFileUtils.getApkDownloadFileName());
        LogUtils.d(TAG, "apkUrl:" + apkUrl);
        if (customeBaseDialogUpdate != null) {
            // Each call starts a new thread; only the most recent thread is kept in
            // downLoadThread.
            customeBaseDialogUpdate.setProgressDrawable(ContextCompat.getDrawable(AppContextHolder.getApplicationContext(), R.drawable.progress_horizontal02));
        }
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream ins = null;
            FileOutputStream fos = null;
            try {
                // Reads the response in 1024-byte chunks into the file named by ApkFileUtils,
                // creating the save directory with mkdir, which makes only the last path level.
                URL url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                ins = conn.getInputStream();
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                String apkFile = ApkFileUtils.getApkDownloadFileName();
                File ApkFile = new File(apkFile);
                fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numread = ins.read(buf);
                    // Example: with a content length of 4096, after three full chunks count is
                    // 3072 and progress becomes 75.
                    count += numread;
                    if (length > 0) {
                        progress = (int) (((float) count / length) * 100);
                    }
                    //更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // read returns -1 at the end of the stream, which triggers DOWN_OVER and
                    // leaves the loop without writing.
                    if (numread <= 0) {
                        //下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);//点击取消就停止下载.
                fos.close();
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
                // On an I/O error during a download nobody stopped, a toast is shown and the
                // notice dialog is reopened on the main thread so the user can retry.
                if (!interceptFlag) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong("下载失败，请检查网络后重试");
                            showCodeUpdateNoticeDialog(isForceUp);
                        }
                    });
                }
            } finally {
                // Runs whatever the outcome, so streams and the connection are released after an
                // error too.
                closeQuietly(fos);
                closeQuietly(ins);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * Close errors are only printed, so cleanup in finally cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently when the downloaded file is missing, for example after init deleted it or a
     * download was stopped before writing.
     */
    public void installApk() {
        File apkfile = new File(ApkFileUtils.getApkDownloadFileName());
        if (!apkfile.exists()) {
            return;
        }

        if (Build.VERSION.SDK_INT < 24) {
            // Below API 24 the file is made world-readable so the package installer can open it.
            String command = "chmod 755 " + apkfile;
            try {
                Runtime.getRuntime().exec(command).waitFor();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the activity is started from the application context;
            // the read grant lets the installer open the Uri from FileUriHelper.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//这个必须加，授予读取Uri权限，否则解析不了安装包
            i.setDataAndType(FileUriHelper.file2Uri(apkfile), "application/vnd.android.package-archive");
            AppContextHolder.getApplicationContext().startActivity(i);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure to start the installer is reported with a toast pointing to the app
            // market.
            ToastUtils.showLong("如无法正常更新，请前往应用市场更新");
        }
    }

    /**
     * ACTION_DELETE with a package: Uri asks the system to uninstall this app's own package.
     */
    public void uninstall(Context context) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        context.startActivity(intent);
    }

    public static Call getVersionInfo(ApiCallback<UpdateInfoResult> fitnessApiCallback) {
        // Posts the client key, the version name stored under the "versionName" preference and a
        // fixed platform type; the returned Call lets the caller cancel the request.
        BusinessApiRequest request = new BusinessApiRequest("app/api/dubbo/v1/version/getVersionInfo");
        HashMap params = new HashMap<>();
        params.put("clientCode", PlatformHelper.APP_KEY);
        params.put("versionCode", PreferenceStore.getInstance().getString("versionName"));
        params.put("platformType", "2");
        return RequestFactory.getInstance().post(request, params, fitnessApiCallback);

    }

    /**
     * Called once per checkUpdateInfo request that passes a listener, after the response or
     * failure has been handled.
     */
    public interface UpdateListener {
        void doneRequest();
    }
}
