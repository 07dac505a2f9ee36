/*
 * Runs a QR scanning screen on top of the camera base activity and decides what to do with each
 * decoded text. The text comes either from the live camera through handleResult(Result, Bitmap) or
 * from a gallery image decoded off the main thread by DecodeImageTask. Each result is first
 * reported to analytics with timing and device data. It is then routed: empty text fails or posts
 * an empty event, door-opening links go to a native page (in the user app only after a login and
 * risk check), and any other text is returned to the caller or opened through UrlRouter. onCreate
 * schedules a delayed failure log that onDestroy cancels, and onResume re-checks the camera
 * permission each time the page comes back.
 */
package com.renmera.qrscanner;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.PermissionChecker;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.business.api.DoorApi;
import com.common.business.base.BaseActivity;
import com.common.business.callback.ScannerCallback;
import com.common.business.config.H5Config;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.listener.DialogCancelListener;
import com.common.business.dialog.listener.DialogConfirmListener;
import com.common.business.util.AppSettings;
import com.common.business.util.photo.PhotoNavigator;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouterHelper;
import com.common.business.router.UrlRouter;
import com.google.zxing.Result;
import com.renmera.commonui.view.TopLayout;
import com.renmera.log.LeoLog;
import com.renmera.log.annotation.Logable;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.api.SystemErrorEnum;
import com.renmera.photoselector.adapter.PhotoSelectAdapter;
import com.renmera.qrscanner.analytics.ScanAnalytics;
import com.renmera.qrscanner.bizenum.QrCodeTypeEnum;
import com.renmera.qrscanner.event.ScanEvents.ScanResultEvent;
import com.renmera.sdk.common.utils.AppRoleUtils;
import com.renmera.sdk.common.utils.ProcessUtil;
import com.renmera.sdk.common.time.TimeUtils;
import com.renmera.qrscanner.zxing.BaseScannerActivity;
import com.renmera.qrscanner.zxing.camera.CameraManager;
import com.renmera.qrscanner.zxing.decode.ImageDecoder;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.ToastUtils;
import com.renmera.sdk.common.utils.UrlUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

@Logable(id = "QRScanner")
@Route(path = "/qrcode/scanner")
public class QRCodeScannerActivity extends BaseScannerActivity implements ScannerCallback {

  /**
   * Request code that goToQrCodeScanner passes to startActivityForResult. Callers match it in
   * their own onActivityResult.
   */
  public static final int KEY_QRCODE_REQUEST_CODE = 60000;
  public static final String KEY_QRCODE_PAGE_TYPE = "type";
  /**
   * Carried as an int extra, 1 or 0, not as a boolean. initView treats only 1 as true.
   */
  public static final String KEY_QRCODE_NEED_RESULT = "needResult";
  public static final String KEY_QRCODE_RESULT_STRING = "resultString";
  /**
   * Value is in milliseconds. The failure log runs 10 000 ms after onCreate unless onDestroy
   * removes it first.
   */
  private static final int SCAN_FAIL_THRESHOLD = 10 * 1000;//扫码失败兜底Log延迟时间
  TopLayout top_layout;
  ImageView iv_flashlight;
  /**
   * Stays null when the intent has no type extra. goToQrCodeScanner adds that extra only for a
   * type greater than 0.
   */
  QrCodeTypeEnum mQrCodeTypeEnum = null;
  private ProgressDialog mProgressDialog;
  private String openCode;
  private String picPath;
  private String qrcodeResult;
  private boolean needResult = false;
  private boolean isTorchOn = false;

  private ConfirmDialog permissionDialog;

  /**
   * Set to 1 whenever a permission check finds the camera denied, and never set back. Analytics
   * therefore report whether permission was missing at any check on this page.
   */
  private int cameraPermissionBeforeEnterPage = 0;

  /**
   * Counts onPause calls. Any value above 0 is reported as scanWasDisrupted.
   */
  private int pauseCount = 0;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handles only the photo picker result. The picked paths are read from PhotoSelectAdapter's
    // static selection list, not from the returned Intent.
    if (requestCode == H5Config.PICK_PHOTO) {
      if (PhotoSelectAdapter.mSelectedImage.size() > 0) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在识别中");
        mProgressDialog.show();
        // Each path is stored in picPath, and the task reads that field later on its background
        // thread. gotoAlbum asks the picker for single selection.
        for (String string : PhotoSelectAdapter.mSelectedImage) {
          picPath = string;
          new DecodeImageTask(this).execute();
        }
      }

    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A dialog that is still showing is dismissed so it is not left attached to the destroyed
    // window.
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }

    //取消 记录failLog任务
    logFailHandler.removeCallbacks(logFailRun);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reads the intent extras and wires the views before the failure timer starts.
    initView();

    //记录failLog任务
    logFailHandler.postDelayed(logFailRun, SCAN_FAIL_THRESHOLD);
  }

  @Override
  protected void onResume() {
    super.onResume();
    //权限检查
    checkPermission();
  }

  private void checkPermission() {

    //检查预览权限是否允许
    int checkPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
    if (checkPermission == PermissionChecker.PERMISSION_DENIED) {
      cameraPermissionBeforeEnterPage = 1;
      //没有权限，弹提示框提醒授予权限
      if (permissionDialog == null) {
        permissionDialog = new ConfirmDialog(this, 0);
        permissionDialog.setConfirmListener(new DialogConfirmListener() {
          @Override
          public void onDialogConfirmClick(View v, ConfirmDialog mDialog) {
            mDialog.dismiss();
            // Opens the app's system settings page. onResume runs the check again when the user
            // comes back.
            AppSettings.gotoAppDetailSettingIntent(QRCodeScannerActivity.this);
          }
        });
        permissionDialog.setCancleListener(new DialogCancelListener() {
          @Override
          public void onDialogCancleClick(View v, ConfirmDialog mDialog) {
            mDialog.dismiss();
          }
        });
      }
      permissionDialog.show();
      permissionDialog.setTitle("温馨提示");
      permissionDialog.setContent("扫一扫功能需要获取您的相机权限");
      permissionDialog.setConfirmText("设置权限");

      permissionDialog.setCancelText("取消");
      permissionDialog.setCanceledOnTouchOutside(false);//Touch dialog Outer places, the dialog can not disappear
    } else {
      // Any result other than denied closes a dialog left open from an earlier check, for example
      // after the user grants the permission in settings and returns.
      if (permissionDialog != null && permissionDialog.isShowing()) {
        permissionDialog.dismiss();
      }
    }
  }

  private void initFindViewById() {
    top_layout = $(R.id.top_layout);
    iv_flashlight = $(R.id.iv_flashlight);

    // The flash toggle listener is attached only on devices that report a camera flash. On other
    // devices a tap on the icon does nothing.
    boolean hasFlash = getApplicationContext().getPackageManager()
        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

    if (hasFlash) {
      iv_flashlight.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // Exceptions from the camera parameter calls are caught and printed, so a tap on the
          // toggle cannot crash the page.
          try {
            if (isTorchOn) {
              turnOffFlashLight();
            } else {
              turnOnFlashLight();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The icon and isTorchOn go back to off on every pause, and pauseCount marks the scan as
    // disrupted.
    iv_flashlight.setImageResource(R.mipmap.flashlight_off);
    isTorchOn = false;

    //累积页面遭到打断的次数
    pauseCount++;
  }


  @Override
  public void gotoAlbum() {
    Bundle bundle = new Bundle();
    // Asks the picker for a single image with compress 0. The result comes back through
    // onActivityResult under PICK_PHOTO.
    bundle.putBoolean("isSingleSelected", true);
    bundle.putInt("compress", 0);
    PhotoNavigator.goToPhotoSelectActivity(this, bundle, H5Config.PICK_PHOTO);
  }

  @Override
  public void finishActivity() {
    finish();
  }

  /**
   * 解析二维码
   */
  private static class DecodeImageTask extends AsyncTask<Void, Void, String> {

    /**
     * A weak reference, so the background task does not keep a closed activity alive. Both
     * callbacks stop when the reference has been cleared.
     */
    private final WeakReference<QRCodeScannerActivity> mWeakReference;

    DecodeImageTask(QRCodeScannerActivity activity) {
      mWeakReference = new WeakReference<>(activity);
    }

    @Override
    protected String doInBackground(Void... params) {
      QRCodeScannerActivity context = mWeakReference.get();
      if (context == null) {
        return null;
      }
      // The bitmap is passed to syncDecodeQRCode even when it is null. The returned text, possibly
      // null or empty, reaches handleResult, where empty text counts as a failed scan.
      Bitmap bitmap = ImageDecoder.getUsableImage(context.getApplicationContext(), context.picPath);
      if (bitmap != null) {
        LogUtils.i(BaseActivity.TAG, "===========btimap 1 width = " + bitmap.getWidth() + " heigt = " + bitmap.getHeight());
      }
      String resultStr = ImageDecoder.syncDecodeQRCode(bitmap);
      LogUtils.i(BaseActivity.TAG, "============str = " + resultStr);
      return resultStr;
    }

    @Override
    protected void onPostExecute(String str) {
      QRCodeScannerActivity context = mWeakReference.get();
      // Nothing is shown or routed once the activity is finishing.
      if (context == null || context.isFinishing()) {
        return;
      }
      if (null != context.mProgressDialog && context.mProgressDialog.isShowing()) {
        context.mProgressDialog.dismiss();
      }
      // Gallery results go through the same analytics and routing as camera scans, with no bitmap
      // attached.
      context.handleResult(str, null);
    }

  }

  private void turnOffFlashLight() {
    // The camera from CameraManager can be null, and then the tap changes nothing.
    Camera camera = CameraManager.get().getCamera();
    if (camera != null) {
      Camera.Parameters parameters = camera.getParameters();
      List<String> flashModes = parameters.getSupportedFlashModes();
      // Switches only when the flash is not already off and the device lists FLASH_MODE_OFF.
      // Otherwise the icon and isTorchOn stay as they were.
      if (!Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode()) && flashModes
          .contains(Camera.Parameters.FLASH_MODE_OFF)) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        iv_flashlight.setImageResource(R.mipmap.flashlight_off);
        isTorchOn = false;
      }
    }
  }

  private void turnOnFlashLight() {
    Camera camera = CameraManager.get().getCamera();
    if (camera != null) {
      Camera.Parameters parameters = camera.getParameters();
      List<String> flashModes = parameters.getSupportedFlashModes();
      // Same rule for torch mode: the icon and isTorchOn change only when the camera parameters
      // are actually updated.
      if (!Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode()) && flashModes
          .contains(Camera.Parameters.FLASH_MODE_TORCH)) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        iv_flashlight.setImageResource(R.mipmap.flashlight_on);
        isTorchOn = true;
      }
    }
  }

  private void initView() {
    Bundle mBundle = getIntent().getExtras();
    if (mBundle != null) {
      if (mBundle.containsKey(KEY_QRCODE_PAGE_TYPE)) {
        mQrCodeTypeEnum = QrCodeTypeEnum.createWithCode(mBundle.getInt(KEY_QRCODE_PAGE_TYPE));
      }
      if (mBundle.containsKey(KEY_QRCODE_NEED_RESULT)) {
        // Only 1 means true. A 0 leaves needResult false, and when the key is absent this line is
        // skipped and needResult keeps its default of false.
        needResult = 1 == mBundle.getInt(KEY_QRCODE_NEED_RESULT, 0);
      }
    }
    initFindViewById();
  }

  @Override
  public View setCustomView() {
    View subView = getLayoutInflater().inflate(R.layout.qrscanner_activity_qr_code_sub, null);
    return subView;
  }

  @Override
  public void handleResult(Result rawResult, Bitmap scaleBitmap) {

    // A null camera result is ignored, and nothing is logged for it.
    if (rawResult != null) {
      handleResult(rawResult.getText(), scaleBitmap);
    }
  }

  @Override
  public void riskControlResume() {
    // Restarts preview and decoding through the inherited handler, so scanning continues on the
    // same page.
    handler.restartPreviewAndDecode();
  }

  @Override
  public void handleResult(String resultString, Bitmap bitmap) {
    long currentTimeStamp = TimeUtils.currentTimeMillis();
    // The decode count and the first-callback timestamp are read from mSP under these keys. This
    // class never writes them.
    int callbackCount = mSP.getInteger("QRSCAN_CALLBACK_COUNT_KEY");
    LogUtils.d("SCAN_TEST_LOG", "扫码识别count:" + callbackCount);
    LogUtils.d("SCAN_TEST_LOG", "handleResult时间戳:" + TimeUtils.currentTimeMillis());
    //埋点信息
    long firstFallTimeStamp = mSP.getLong("QRSCAN_FIRST_SCAN_FALL_CALLBACK_TIME_STAMP_KEY");
    HashMap<String, String> params = new HashMap<>();
    params.put("platform", "Android" + Build.VERSION.RELEASE);
    params.put("OS", Build.MODEL);
    String versionName = ProcessUtil.getVersionName(this);
    params.put("appVersion", versionName);
    params.put("qrCodeString", resultString);// 扫码返回字符串
    // qrScanOnCreateTimeStamp is not declared here. For example, onCreate at 1000, first callback
    // at 1400 and now 2000 give 400ms init, 600ms identify and 1000ms total.
    long qrCodeInitDuration = firstFallTimeStamp - qrScanOnCreateTimeStamp;
    params.put("qrCodeInitDurationTime", qrCodeInitDuration + "ms");//相机初始化耗时
    long qrCodeIdentifyDurationTime = currentTimeStamp - firstFallTimeStamp; //识别耗时
    params.put("qrCodeIdentifyDurationTime", qrCodeIdentifyDurationTime + "ms");  //识别耗时
    params.put("qrCodeIdentifyCount", callbackCount + "次"); //识别次数
    long qrCodeTotalDurationTime = currentTimeStamp - qrScanOnCreateTimeStamp;//识别总的耗时
    params.put("qrCodeTotalDurationTime", qrCodeTotalDurationTime + "ms");
    //埋点参数增加页面加载时，相机权限状况
    params.put("cameraPermissionBeforeEnterPage", "" + cameraPermissionBeforeEnterPage);

    for (String key : params.keySet()) {
      LogUtils.d("SCAN_TEST_LOG", "key=" + key + " value=" + params.get(key));
    }

    ScanAnalytics.analysisQRCodeScan(params);


    // A second copy is sent as JSON, with raw numbers instead of strings ending in "ms" or "次",
    // plus camera, interruption and torch state. When adding a field, keep both maps in step.
    HashMap<String, Object> paramsMap = new HashMap();
    paramsMap.put("platform", "Android" + Build.VERSION.RELEASE);
    paramsMap.put("OS", Build.MODEL);
    paramsMap.put("appVersion", versionName);
    paramsMap.put("qrCodeString", resultString);// 扫码返回字符串
    paramsMap.put("qrCodeInitDurationTime", qrCodeInitDuration);//相机初始化耗时
    paramsMap.put("qrCodeIdentifyDurationTime", qrCodeIdentifyDurationTime);  //识别耗时
    paramsMap.put("qrCodeIdentifyCount", callbackCount); //识别次数
    paramsMap.put("qrCodeTotalDurationTime", qrCodeTotalDurationTime);
    //埋点参数增加页面加载时，相机权限状况
    paramsMap.put("cameraPermissionBeforeEnterPage", cameraPermissionBeforeEnterPage);
    //埋点参数增加是否经过测试
    paramsMap.put("type", CameraManager.get().isAbTest() ? "after" : "before");
    paramsMap.put("isSupportZoom", CameraManager.get().isSupportZoom());
    //扫码页面是否被打断
    paramsMap.put("scanWasDisrupted", pauseCount>0);
    //手电筒的状态
    paramsMap.put("torchStata", isTorchOn ? 1 : 0);
    LeoLog.logBusiness("scan_qr_code_optimize", "auto_focus_300ms_and_zxing_fallback", new JSONObject(paramsMap));

    LogUtils.i(TAG, "================resultString = " + resultString);
    // A null or empty text with needResult posts an empty event and closes the page. Without
    // needResult it shows a toast and stays open.
    if (TextUtils.isEmpty(resultString)) {
      if (needResult) {
        EventBus.getInstance().post(new ScanResultEvent("", mQrCodeTypeEnum.getCode()));
        finish();
      } else {
        showToast("扫描失败");
      }
    } else {

      // Texts starting with "02" skip the role split and the login check. They go straight to a
      // native route with the whole text as opencode, and the return stops the routing further
      // down.
      if (resultString.startsWith("02")) {
        String url = "fitnessapp://app.fitclub.example/platform/runningscan?opencode=" + resultString;
        UrlRouter urlRouter = new UrlRouter(QRCodeScannerActivity.this);
        urlRouter.router(url);
        finish();
        return;//提前打断流程结构
      }

      //教练和学员的区分
      if (AppRoleUtils.isUserApp(this)) {
        if (resultString.contains("/multiple/land/door.html?opencode=")) {
          // openCode is kept in a field because both the risk-check request and the success
          // Runnable read it.
          openCode = UrlUtils.getUrlParam(resultString, "opencode");

          // This Runnable runs only when the risk check succeeds. It hides the loading dialog,
          // routes to the door page and closes the scanner.
          hookOpenDoorLand(new Runnable() {
            @Override
            public void run() {
              hideLoadingDialog();

              String url = "fitnessapp://app.fitclub.example/openDoorCode/scanDoorQRCodeEnter?opencode=" + openCode;
              UrlRouter urlRouter = new UrlRouter(QRCodeScannerActivity.this);
              urlRouter.router(url);
              finish();
            }
          });
          // Returns even when loginCheck fails, because in that case loginCheck has already
          // started login and finished the page.
          return;
        }
      } else {
        if (resultString.contains("/multiple/land/door.html?opencode=")) {
          openCode = UrlUtils.getUrlParam(resultString, "opencode");

          String url = "coachapp://app.fitclub.example/openDoorCode/scanDoorQRCodeEnter?opencode=" + openCode;
          LogUtils.d(TAG, "开门落地页的Native路由=" + url);
          UrlRouter urlRouter = new UrlRouter(QRCodeScannerActivity.this);
          urlRouter.router(url);
          finish();
          return;//提前打断流程结构
        }
      }

      // The caller gets the text twice, as an EventBus event and through setResult, so listeners
      // on either path receive it.
      if (needResult) {
        EventBus.getInstance().post(new ScanResultEvent(resultString, mQrCodeTypeEnum.getCode()));
        Intent data = new Intent();
        data.putExtra(KEY_QRCODE_RESULT_STRING, resultString);
        setResult(Activity.RESULT_OK, data);
        finish();
      } else {
        UrlRouter urlRouter = new UrlRouter(QRCodeScannerActivity.this);
        // router returns false when it cannot handle the text. The page then shows a toast and
        // stays open.
        if (urlRouter.router(resultString)) {
          finish();
        } else {
          ToastUtils.showLong("无法跳转链接:" + resultString, this);
        }
      }

    }

  }


  /**
   * 落地页扫码开门
   */
  private void hookOpenDoorLand(final Runnable resume) {

    // A user who is not logged in is sent to login and the page closes, so no request is made.
    if (!loginCheck()) {
      return;
    }

    showLoadingDialog();

    ApiCallback<Object> callback = new ApiCallback<Object>() {
      @Override
      public void onSuccess(Object response) {
        resume.run();
      }

      @Override
      public void onError(ApiResponse errorResponse) {
        hideLoadingDialog();
        // For a voice-verification error, only the loading dialog is hidden. There is no toast and
        // the page stays open.
        if (errorResponse.getCode() == SystemErrorEnum.ERROR_RISK_CONTROL_VOICE_VERIFY.getCode()) {
          // 不做任何处理
        } else {
          boolean isRiskControlBan = (errorResponse.getCode() == SystemErrorEnum.ERROR_RISK_CONTROL.getCode());
          riskCheckFailure(isRiskControlBan);
        }

      }

      @Override
      public void onFailure(ApiRequest request, ApiCallback callback, Request response) {
        hideLoadingDialog();
        riskCheckFailure(false);
      }

      // A risk-control ban shows the toast but keeps the page open. Other errors and request
      // failures show the toast and close the page.
      private void riskCheckFailure(boolean riskControlBan) {
        ToastUtils.show("开门失败啦~", 1, getApplicationContext());
        if (!riskControlBan) {
          finishActivity();
        }
      }
    };
    pend(DoorApi.openDoorRiskCheck(openCode, callback));
  }


  private boolean loginCheck() {
    if (!UserInfoManager.isLogin()) {
      RouterHelper.goToLogin(this, QRCodeScannerActivity.this.getClass().getName());
      finish();
      return false;
    }
    return true;
  }

  /**
   * 跳转扫码页面
   */
  public static void goToQrCodeScanner(Context context, boolean needResult, int type) {
    // A null context is ignored silently.
    if (context != null) {
      Intent intent = new Intent(context, QRCodeScannerActivity.class);
      if (type > 0) {
        intent.putExtra(KEY_QRCODE_PAGE_TYPE, type);
      }
      intent.putExtra(KEY_QRCODE_NEED_RESULT, needResult ? 1 : 0);
      // needResult requires context to be an Activity, because it is cast for
      // startActivityForResult.
      if (needResult) {
        ((Activity) context).startActivityForResult(intent, KEY_QRCODE_REQUEST_CODE);
      } else {
        context.startActivity(intent);
      }
    }
  }

  /**
   * 故障记录
   */

  private Handler logFailHandler = new Handler();

  /**
   * Runs once on the looper of the thread that built the activity, SCAN_FAIL_THRESHOLD after
   * onCreate, and logs the scan state as an exception event. Only onDestroy removes it, so a
   * result that leaves the page open does not stop it.
   */
  private Runnable logFailRun = new Runnable() {
    @Override
    public void run() {

      //记录参数
      String versionName = ProcessUtil.getVersionName(QRCodeScannerActivity.this);
      int finalCount = mSP.getInteger("QRSCAN_CALLBACK_COUNT_KEY");
      HashMap<String, Object> params = new HashMap();
      params.put("platform", "Android" + Build.VERSION.RELEASE);
      params.put("OS", Build.MODEL);
      params.put("appVersion", versionName);
      params.put("cameraPermissionBeforeEnterPage", cameraPermissionBeforeEnterPage);
      params.put("type", CameraManager.get().isAbTest() ? "after" : "before");
      params.put("isSupportZoom", CameraManager.get().isSupportZoom());
      params.put("scanWasDisrupted", pauseCount>0);
      //手电筒的状态
      params.put("torchStata", isTorchOn ? 1 : 0);
      // Keeps the "次" suffix, unlike the numeric count in the JSON sent by handleResult.
      params.put("qrCodeIdentifyCount", finalCount + "次"); //识别次数

      LeoLog.logBusiness("scan_qr_code_exception", "auto_focus_300ms_and_zxing_fallback", new JSONObject(params));

    }
  };

}
