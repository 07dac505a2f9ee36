/*
 * Registers the named handlers that page JavaScript can call through JsBridge, and implements the
 * location lookups that two of them use. Each handler checks that its payload is a JSONObject,
 * reads fields with defaults, and then either calls the page's WebviewCore callback, opens a
 * dialog, toast, router target or activity, or answers through the JsCallback. State lives on the
 * shared WebviewCore: some handlers set flags or store a callback there, and code outside this
 * class acts on it later. The location handlers request permission before reading a position, and
 * on every failure they still answer the page so its promise can settle.
 */
package com.renmera.webview.core;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.common.business.bean.Address;
import com.common.business.businessrouter.IAlipayAuthProvider;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.listener.DialogCancelListener;
import com.common.business.dialog.listener.DialogConfirmListener;
import com.common.business.event.PopAllWindowEvent;
import com.common.business.manager.AmapLocationHelper;
import com.common.business.map.MapInfo;
import com.common.business.permission.PermissionConstants;
import com.common.business.permission.PermissionManager;
import com.common.business.router.RouterHelper;
import com.common.business.router.UrlRouter;
import com.renmera.qrscanner.QRCodeScannerActivity;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.tools.json.JsonUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtils;
import com.renmera.webview.bridge.IndexedUrls;
import com.renmera.webview.bridge.MenuInfo;
import com.renmera.webview.bridge.NavigationStyleInfo;
import com.renmera.webview.bridge.TabInfo;
import com.renmera.webview.callback.JsBridgeCallback;
import com.renmera.webview.core.JsBridge.JsCallback;
import com.renmera.webview.core.JsBridge.JsHandler;
import com.renmera.webview.helper.WebviewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新webview调用办法的 JS Handler 都在这里
 */
public class JsBridgeHandlers {

  /**
   * Log tag for every handler, also passed to AmapLocationHelper as the caller key for location
   * requests.
   */
  private static String TAG = "JSSDKHelper";
  /**
   * Reported to pages by getJSBridgeAPIVersion.
   */
  public static final String JSSDKVersion = "1.0.0";
  /**
   * Request code used when getGeoLocation opens the system location settings, so the activity can
   * recognise that result.
   */
  public static final int GPS_REQUEST_CODE = 200;


  /**
   * Must run once per bridge before the page calls in; core, activity and jsbridge are captured by
   * every anonymous handler, so they live as long as the bridge keeps its handlers.
   */
  public static void registerNewHandlers(final WebviewCore core, Activity activity, JsBridge jsbridge) {
    jsbridge.registerHandler("getJSBridgeAPIVersion", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============getJSBridgeAPIVersion");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("version", JSSDKVersion);//接口版本号，格式："1.0.0"
        if (back != null) {
          // The page receives {"version": "1.0.0"}; a call with no callback is accepted and simply
          // gets no answer.
          WebviewHelper.doCallBack(back, map);
        }
      }
    });
    jsbridge.registerHandler("showNavBar", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============showNavBar");
        if (data instanceof JSONObject) {
          // optBoolean without a default reads a missing "show" as false, so an empty object {}
          // hides the bar instead of doing nothing.
          boolean show = ((JSONObject) data).optBoolean("show");
          core.mWebviewCoreCallBack.showNavBar(show);
        }
      }
    });
    jsbridge.registerHandler("showCloseButton", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============showCloseButton");
        if (data instanceof JSONObject) {
          boolean show = ((JSONObject) data).optBoolean("show");
          core.mWebviewCoreCallBack.showCloseButton(show);
        }
      }
    });
    jsbridge.registerHandler("setOnBackClick", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============setOnBackClick");
        // Only sets the flag, and nothing here clears it, so from this call onward the back press
        // is left for other code that reads mOnBackClickCallBack.
        core.mOnBackClickCallBack = true;
      }
    });
    jsbridge.registerHandler("setNavigationBar", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============setNavigationBar" + data);
        if (data instanceof JSONObject) {
          try {
            // The payload is turned back into a string and mapped onto NavigationStyleInfo, so
            // only fields that class declares take effect; any mapping error is printed and the
            // bar stays unchanged.
            NavigationStyleInfo navigationStyleInfo = JsonUtils.deserialize(((JSONObject) data).toString(), NavigationStyleInfo.class);
            core.mWebviewCoreCallBack.onSetNavigationBar(navigationStyleInfo);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
    jsbridge.registerHandler("setRightOptionButton", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============setRightOptionButton");
        if (data instanceof JSONObject) {
          TabInfo tabInfo = JsonUtils.deserialize(((JSONObject) data).toString(), TabInfo.class);
          core.mWebviewCoreCallBack.onSetRightOptionButton(tabInfo);
        }
      }
    });
    jsbridge.registerHandler("showRightOptionButton", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============showRightOptionButton");
        if (data instanceof JSONObject) {
          // Same rule as showNavBar, with the false default written out: {} hides the right
          // button.
          boolean show = ((JSONObject) data).optBoolean("show", false);
          core.mWebviewCoreCallBack.showRightOptionButton(show);
        }
      }
    });
    jsbridge.registerHandler("showPopMenu", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============showPopMenu");
        if (data instanceof JSONObject) {
          MenuInfo menuInfo = JsonUtils.deserialize(((JSONObject) data).toString(), MenuInfo.class);
          core.mWebviewCoreCallBack.showPopMenu(menuInfo);
        }
      }
    });
    jsbridge.registerHandler("pushWindow", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============pushWindow");
        if (data instanceof JSONObject) {
          JSONObject jsonObject = (JSONObject) data;
          // optString yields an empty string when "url" is absent, which is not "http…" and so
          // falls through to the router branch below.
          String url = jsonObject.optString("url");
          //是否清空页面栈
          boolean needClearStack = jsonObject.optBoolean("needClearStack", false);
          String backBehavior = jsonObject.optString("backBehavior");
          //是否关闭当前页面
          boolean needPopWindow = jsonObject.optBoolean("needPopWindow");

          // The current page is asked to finish before the new one opens, so {"url": "...",
          // "needPopWindow": true} swaps the page instead of stacking a new one on top.
          if (needPopWindow) {
            core.mWebviewCoreCallBack.onPageFinish();
          }
          if (!TextUtils.isEmpty(backBehavior)) {
            String Nbehavior = jsonObject.optString("backBehavior", backBehavior);
          }
          //网络地址
          if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            WebviewHelper.goToWebview(core.mContext, jsonObject);
          } else {
            //路由跳转
            UrlRouter urlRouter = new UrlRouter(core.mContext);
            // Non-web targets go to UrlRouter, and only this branch honours needClearStack.
            urlRouter.router(url, needClearStack);
          }
        }
      }
    });
    jsbridge.registerHandler("popWindow", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============popWindow");
        core.mWebviewCoreCallBack.onPageFinish();
      }
    });
    jsbridge.registerHandler("popAllWindow", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============popAllWindow");
        // This handler closes nothing directly; it posts an event, and whichever windows subscribe
        // to PopAllWindowEvent close themselves.
        EventBus.getInstance().post(new PopAllWindowEvent(0, null));
      }
    });
    jsbridge.registerHandler("setPullDownRefresh", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============setPullDownRefresh");
        if (data instanceof JSONObject) {
          JSONObject jsonObject = (JSONObject) data;
          boolean enable = jsonObject.optBoolean("enable");
          boolean reset = jsonObject.optBoolean("reset");
          LogUtils.d(TAG, "==============setPullDownRefresh  enable:" + enable + "  reset: " + reset);
          // Missing keys read as false, so {} turns pull-down refresh off without a reset.
          core.mWebviewCoreCallBack.setPullDownRefresh(enable, reset);
        }
      }
    });

    jsbridge.registerHandler("confirm", new JsHandler() {
      @Override
      public void request(Object data, final JsCallback callback) {
        LogUtils.d(TAG, "==============confirm");
        if (data instanceof JSONObject) {
          JSONObject jsonObject = (JSONObject) data;
          String title = jsonObject.optString("title");
          String content = jsonObject.optString("content");
          String cancelButtonText = jsonObject.optString("cancelButtonText");
          String confirmButtonText = jsonObject.optString("confirmButtonText");
          ConfirmDialog dialog;
          // The two-argument dialog is used when the app's package name equals the string shown;
          // every other package gets the three-argument form.
          if ("com.renmera.fitness".equals(core.mContext.getPackageName())) {
            dialog = new ConfirmDialog(core.mContext, 0);
          } else {
            dialog = new ConfirmDialog(core.mContext, 0, true);
          }
          dialog.setConfirmListener(new DialogConfirmListener() {
            @Override
            public void onDialogConfirmClick(View view, ConfirmDialog dialog) {
              Map<String, Object> data = new HashMap<String, Object>();
              //confirm	boolean	是	是否点击确认，true-点击确认，false-点击取消
              data.put("confirm", true);
              // Confirm answers {"confirm": true}, and cancel below answers {"confirm": false}, so
              // the page gets exactly one answer per dialog; with outside touches disabled, the
              // buttons are the way to close it from the screen.
              callback.callback(data);
            }
          });
          dialog.setCancleListener(new DialogCancelListener() {
            @Override
            public void onDialogCancleClick(View view, ConfirmDialog dialog) {
              Map<String, Object> data = new HashMap<String, Object>();
              //confirm	boolean	是	是否点击确认，true-点击确认，false-点击取消
              data.put("confirm", false);
              callback.callback(data);
            }
          });
          // The texts are set after show(), the same order used by every dialog in this class.
          dialog.show();
          dialog.setTitle(title);
          dialog.setContent(content);
          dialog.setConfirmText(confirmButtonText);
          dialog.setCancelText(cancelButtonText);
          dialog.setCanceledOnTouchOutside(false);
        }
      }
    });

    jsbridge.registerHandler("alert", new JsHandler() {
      @Override
      public void request(Object data, final JsCallback callback) {
        LogUtils.d(TAG, "==============alert");
        if (data instanceof JSONObject) {
          JSONObject jsonObject = (JSONObject) data;
          String title = jsonObject.optString("title");
          String content = jsonObject.optString("content");
          String confirmButtonText = jsonObject.optString("buttonText");
          ConfirmDialog dialog;
          // Dialog variant chosen by package name, as in confirm.
          if ("com.renmera.fitness".equals(core.mContext.getPackageName())) {
            dialog = new ConfirmDialog(core.mContext, 0);
          } else {
            dialog = new ConfirmDialog(core.mContext, 0, true);
          }
          dialog.setConfirmListener(new DialogConfirmListener() {
            @Override
            public void onDialogConfirmClick(View view, ConfirmDialog dialog) {
              Map<String, Object> data = new HashMap<String, Object>();
              // The page gets an empty map, which only signals that the button was pressed.
              callback.callback(data);
            }
          });
          dialog.show();
          dialog.setTitle(title);
          dialog.setContent(content);
          dialog.setConfirmText(confirmButtonText);
          // With the cancel button hidden and outside touches off, the confirm button is the
          // on-screen way out, so the callback fires once the user has read the message.
          dialog.showCancelButton(false);
          dialog.setCanceledOnTouchOutside(false);
        }
      }
    });

    jsbridge.registerHandler("showToast", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============showToast");
        if (data instanceof JSONObject) {
          JSONObject jsonObject = (JSONObject) data;
          String content = jsonObject.optString("content");
          // A missing duration reads as 0; only exactly 2000 gives a short toast, so 0, 1500 or
          // 3000 all show a long one.
          int duration = jsonObject.optInt("duration");
          if (duration == 2000) {
            ToastUtils.showShort(content);
          } else {
            ToastUtils.showLong(content);
          }
        }
      }
    });

    jsbridge.registerHandler("setClipboard", new JsHandler() {
      @Override
      public void request(Object data, JsCallback callback) {
        LogUtils.d(TAG, "==============setClipboard");
        if (data instanceof JSONObject) {
          ClipData myClip;
          JSONObject jsonObject = (JSONObject) data;
          String text = jsonObject.optString("text");
          myClip = ClipData.newPlainText("", text);
          // The application context is used here instead of the page's, so the copy does not
          // depend on the page activity.
          ClipboardManager myClipboard = (ClipboardManager) AppContextHolder.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
          if (myClipboard != null) {
            myClipboard.setPrimaryClip(myClip);
            Map<String, Object> maps = new HashMap<>();
            // Success is read back from the clipboard after writing rather than assumed, and a
            // missing clipboard service answers {"success": false}; a payload that is not a
            // JSONObject gets no answer.
            maps.put("success", myClipboard.hasPrimaryClip());
            callback.callback(maps);
          } else {
            Map<String, Object> maps = new HashMap<>();
            maps.put("success", false);
            callback.callback(maps);
          }
        }
      }
    });

    jsbridge.registerHandler("previewImage", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============previewImage");
        if (data instanceof JSONObject) {

          IndexedUrls indexedUrls = JsonUtils.deserialize(((JSONObject) data).toString(), IndexedUrls.class);
          // An empty or missing url list opens nothing; otherwise the viewer gets the list, the
          // start position and permission to save pictures.
          if (null != indexedUrls && null != indexedUrls.urls && indexedUrls.urls.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("allow_save_pic", true);
            bundle.putInt("Look_Image_List_Position", indexedUrls.index);
            bundle.putStringArrayList("Look_Image_List", new ArrayList<>(indexedUrls.urls));
            RouterHelper.goRouter(core.mContext, "/common/lookPic", bundle);
          }
        }
      }
    });

    jsbridge.registerHandler("savePageContent", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============savePageContent");
        if (core.mWebviewCoreCallBack != null) {
          // Builds a long image of the whole web page and saves it; the null check lets this run
          // after the page callback has been cleared.
          core.mWebviewCoreCallBack.buildWebViewLongImageAndSave();
        }
      }
    });

    jsbridge.registerHandler("scan", new JsHandler() {
      @Override
      public void request(Object data, final JsCallback callback) {
        LogUtils.d(TAG, "==============scan");
        // The callback is stored on the core before the payload check, and it is answered later by
        // the code that receives the scanner result, not by this handler.
        core.mQrCodeCallBack = callback;
        if (data instanceof JSONObject) {
          JSONObject jsonObject = (JSONObject) data;
          boolean needResult = jsonObject.optBoolean("needResult", false);
          // needResult defaults to false; the final 3 is passed unchanged to the scanner launcher.
          QRCodeScannerActivity.goToQrCodeScanner(core.mContext, needResult, 3);
        }
      }
    });

    jsbridge.registerHandler("callPhoneNumber", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============callPhoneNumber");
        if (data instanceof JSONObject) {
          JSONObject json = (JSONObject) data;
          String phoneNum = json.optString("phoneNum");
          // The number is passed as given, with no checks here; an absent field becomes an empty
          // string.
          WebviewHelper.callPhone(core.mContext, phoneNum);
        }
      }
    });


    jsbridge.registerHandler("getGeoLocation", new JsHandler() {
      @Override
      public void request(Object data, JsCallback callback) {
        LogUtils.d(TAG, "==============getGeoLocation");
        //gps 未打开
        if (!AmapLocationHelper.getInstance().isGPSOpen(activity)) {
          ConfirmDialog dialog = new ConfirmDialog(activity, 0);
          dialog.show();
          dialog.setTitle("系统定位服务已关闭");
          dialog.setContent("健身助手需要您的位置信息，为您提供准确的服务");
          dialog.setConfirmText("去设置");
          dialog.showCancelButton(false);
          dialog.setConfirmListener(new DialogConfirmListener() {
            @Override
            public void onDialogConfirmClick(View view, ConfirmDialog dialog) {
              Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
              // Starts the settings screen for a result tagged GPS_REQUEST_CODE so the activity
              // can tell this return apart from others.
              activity.startActivityForResult(intent, GPS_REQUEST_CODE);
            }
          });
          WebviewHelper.onlyCallback(callback, false, "获取地址失败");
          return;
        } else {
          if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            int requestType = jsonObject.optInt("requestType", 0);
            // Seconds from the page become milliseconds: a missing timeout gives 6 × 1000 = 6000
            // ms, "timeout": 3 gives 3000 ms.
            int timeout = jsonObject.optInt("timeout", 6) * 1000;//超时时长，默认 "6"(单位秒)
            int cacheTime = jsonObject.optInt("cacheTime", 30);//默认 "30"(单位秒)
            LogUtils.i(TAG, "==============getLocation requestType  = " + requestType);
            // Only a JSONObject payload reaches the lookup; any other payload with GPS on gets no
            // answer.
            JsBridgeHandlers.relocation(activity, callback, requestType, timeout, core);
          }
        }

      }
    });

    jsbridge.registerHandler("openGeoLocation", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============openGeoLocation");
        if (data instanceof JSONObject) {
          JSONObject jsonObject = (JSONObject) data;
          String longitude = jsonObject.optString("longitude");//经度
          String latitude = jsonObject.optString("latitude");//纬度
          String title = jsonObject.optString("title");//位置的名字
          String desc = jsonObject.optString("desc");//地址详情说明
          MapInfo mapInfo;
          try {
            // Coordinates arrive as strings; a missing or non-numeric value throws
            // NumberFormatException, and the handler returns without opening a map or answering
            // the page.
            mapInfo = new MapInfo(Double.parseDouble(longitude), Double.parseDouble(latitude), title);
          } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
          }
          mapInfo.setDesc(desc);
          WebviewHelper.openMap(core.mContext, mapInfo);
        }
      }
    });

    jsbridge.registerHandler("setOnShareClick", new JsHandler() {
      @Override
      public void request(Object data, JsCallback callback) {
        LogUtils.d(TAG, "==============setOnShareClick");
        //监听“分享”点击
        TabInfo.TabItem tabItem = new TabInfo.TabItem();
        tabItem.divisive = 1;

        TabInfo tabInfo = new TabInfo();
        List<TabInfo.TabItem> items = new ArrayList<>();
        items.add(tabItem);
        tabInfo.items = items;

        core.mWebviewCoreCallBack.onSetRightOptionButton(tabInfo);
        // The flag is set after the button is installed, so when the button is pressed other code
        // can see that the page wants the share tap.
        core.mOnShareClickCallBack = true;
      }
    });


    jsbridge.registerHandler("showLoading", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============showLoading");
        int delay = 0;
        //showLoading:{delay: 1000};
        if (data instanceof JSONObject) {
          // Without a payload or a "delay" key the spinner shows at once; {"delay": 1000} posts
          // the start 1000 ms later on the window's decor view.
          delay = ((JSONObject) data).optInt("delay");
        }
        if (delay == 0) {
          if (core.mWebviewCoreCallBack != null) {
            core.mWebviewCoreCallBack.onStartLoading();
          }
        } else {
          // Nothing is scheduled once the page activity is finishing, and the posted task
          // re-checks the page callback because the page may have detached it in the meantime.
          if (core.mContext != null && !core.mContext.isFinishing()) {
            core.mContext.getWindow().getDecorView().postDelayed(new Runnable() {
              @Override
              public void run() {
                if (core.mWebviewCoreCallBack != null) {
                  core.mWebviewCoreCallBack.onStartLoading();
                }
              }
            }, delay);
          }
        }
      }
    });
    jsbridge.registerHandler("hideLoading", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============hideLoading");
        // This stops the spinner; it does not cancel a delayed showLoading that has not yet run,
        // so that task can still start the spinner afterward.
        if (core.mWebviewCoreCallBack != null) {
          core.mWebviewCoreCallBack.onStopLoading();
        }
      }
    });
    jsbridge.registerHandler("savePageContent", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============savePageContent");
        if (core.mWebviewCoreCallBack != null) {
          core.mWebviewCoreCallBack.buildWebViewLongImageAndSave();
        }
      }
    });
    jsbridge.registerHandler("appModuleUpdate", new JsHandler() {
      @Override
      public void request(Object data, JsCallback back) {
        LogUtils.d(TAG, "==============appModuleUpdate");
        // The raw payload and the activity are passed through, whatever the payload's type.
        WebviewHelper.moduleUpgrade(activity, data);
      }
    });

    jsbridge.registerHandler("fetchAppLocation", new JsHandler() {
      @Override
      public void request(Object data, JsCallback callback) {
        LogUtils.d(TAG, "==============fetchAppLocation" + "  data:" + data);
        // Without an activity the request is dropped and the page gets no answer.
        if (activity == null) {
          return;
        }
        fetchAppLocation(activity, callback);
      }
    });

    jsbridge.registerHandler("alipayAuth", new JsHandler() {
      @Override
      public void request(Object data, final JsCallback callback) {
        LogUtils.d(TAG, "==============alipayAuth" + "  data:" + data);

        if (data instanceof JSONObject) {
          JSONObject jsonObject = (JSONObject) data;
          String moduleName = jsonObject.optString("moduleName");
          LogUtils.d(TAG, "moduleName" + ":" + moduleName);
          // The provider is looked up by its ARouter path and given the activity; the page's
          // callback is wrapped in JsBridgeCallback so the provider can answer the page itself.
          IAlipayAuthProvider aliPayAuthProvider = (IAlipayAuthProvider) ARouter.getInstance().build("/login/alipayAuth").navigation();
          JsBridgeCallback jsBridgeCallback = new JsBridgeCallback(callback);
          aliPayAuthProvider.alipayAuth(activity, jsBridgeCallback);
        }
      }
    });
  }


  /**
   * Answers in the shape {success, lng, lat}, with the numbers as strings, unlike getGeoLocation's
   * longitude/latitude keys; every path through permission and lookup ends in one answer.
   */
  private static void fetchAppLocation(Activity activity, JsCallback callback) {

    PermissionManager.requestPermission(activity, new PermissionManager.PermissionResultCallback() {
      @Override
      public void onGranted(final List<String> granted) {
        // Runs only after location permission is granted; the trailing true is passed unchanged to
        // the helper.
        AmapLocationHelper.getInstance().getLocation(TAG, new AmapLocationHelper.AddressCallback() {
          @Override
          public void onSuccess(Address address) {
            JSONObject jsonObject = new JSONObject();
            try {
              jsonObject.put("success", true);
              // A successful lookup with no address still reports success, but with both
              // coordinates "0", so the page must not read (0, 0) as a real place.
              if (null == address) {
                jsonObject.put("lng", "0");
                jsonObject.put("lat", "0");
              } else {
                jsonObject.put("lng", String.valueOf(address.lng));
                jsonObject.put("lat", String.valueOf(address.lat));
              }
              LogUtils.d(TAG, "jsonObject:" + jsonObject.toString());
            } catch (JSONException e) {
              e.printStackTrace();
            }
            if (null != callback) {
              callback.callback(jsonObject);
            }
          }

          @Override
          public void onFail() {
            // A failed lookup gives the same answer as a denied permission: success false at 0, 0.
            answerNoLocation(callback);
          }
        }, true);
      }

      @Override
      public void onDenied(List<String> denied) {
        LogUtils.d(TAG, "定位权限->" + "onDenied");
        // The page is answered before any settings dialog, so it does not wait for the user to
        // dismiss it.
        answerNoLocation(callback);

        // The settings dialog appears only when location is permanently denied, since the system
        // would no longer show its own prompt.
        if (PermissionManager.hasAlwaysDeniedPermission(activity, PermissionConstants.LOCATION)) {
          PermissionManager.showSettingDialog(activity, "健身助手需要您的位置信息，为您提供准确的服务");
        }
      }
    }, PermissionConstants.LOCATION);
  }

  /**
   * The answer when no location can be had: success false at 0, 0.
   */
  private static void answerNoLocation(JsCallback callback) {
    // Coordinates are strings here to match fetchAppLocation's success answer, so the page parses
    // both the same way.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("success", false);
      jsonObject.put("lng", "0");
      jsonObject.put("lat", "0");
      LogUtils.d(TAG, "jsonObject:" + jsonObject.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // A null callback is skipped, so callers can pass what the bridge gave them without checking
    // first.
    if (null != callback) {
      callback.callback(jsonObject);
    }
  }


  /**
   * requestType 0 waits for a single result through a listener and answers here; any other type
   * stores the callback on the core and starts the request without a listener, leaving the answer
   * to the code that reads mLocationCallBack.
   */
  private static void relocation(Activity activity, JsCallback callback, int requestType, int timeout, WebviewCore core) {
    PermissionManager.requestPermission(activity, new PermissionManager.PermissionResultCallback() {

      @Override
      public void onGranted(final List<String> granted) {
        if (requestType == 0) {
          // The timeout is the millisecond value computed in getGeoLocation; false is passed
          // unchanged to the helper.
          AmapLocationHelper.getInstance().getJSLocation(TAG, timeout, false, new AmapLocationHelper.LocationListener() {
            @Override
            public void onResult(AMapLocation location) {
              // A null result or any non-zero error code counts as failure and moves to the
              // system's last known position before giving up.
              if (location == null || location.getErrorCode() != 0) {
                //定位失败，先检查权限
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                  WebviewHelper.onlyCallback(callback, false, "获取地址失败");
                  return;
                }

                //改用系统最近一次的位置
                LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager == null) {
                  WebviewHelper.onlyCallback(callback, false, "获取地址失败");
                } else {
                  // GPS is preferred over the network provider when both are enabled; if neither
                  // is enabled the string stays empty, and any exception from the lookup is caught
                  // below and answered as a failure.
                  String locationProvider = "";
                  try {
                    List<String> providers = locationManager.getProviders(true);
                    if (providers != null) {
                      if (providers.contains(LocationManager.GPS_PROVIDER)) {
                        //如果是GPS
                        locationProvider = LocationManager.GPS_PROVIDER;

                      } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                        //如果是Network
                        locationProvider = LocationManager.NETWORK_PROVIDER;

                      }
                      // This is a cached position, possibly old, not a fresh fix; null means the
                      // provider has none and is reported as failure.
                      Location location1 = locationManager.getLastKnownLocation(locationProvider);

                      if (location1 != null) {
                        //定位成功
                        Map<String, Object> data = new HashMap();
                        // Coordinates are sent as decimal strings under longitude/latitude, the
                        // same keys as the direct success path below.
                        data.put("longitude", "" + location1.getLongitude());
                        data.put("latitude", "" + location1.getLatitude());
                        WebviewHelper.doCallBack(callback, data);
                      } else {
                        WebviewHelper.onlyCallback(callback, false, "获取地址失败");
                      }
                    } else {
                      WebviewHelper.onlyCallback(callback, false, "获取地址失败");
                    }

                  } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading providers or the cached position ends in the
                    // same failure answer, so the page is answered once on every path.
                    WebviewHelper.onlyCallback(callback, false, "获取地址失败");
                  }
                }
              } else {
                //定位成功
                Map<String, Object> data = new HashMap();
                data.put("longitude", "" + location.getLongitude());
                data.put("latitude", "" + location.getLatitude());
                WebviewHelper.doCallBack(callback, data);
              }
            }
          });
        } else {
          // The core must hold the callback before the request starts, since the result is routed
          // to mLocationCallBack rather than to a listener.
          core.mLocationCallBack = callback;
          AmapLocationHelper.getInstance().getJSLocation(TAG, timeout);
        }
      }

      @Override
      public void onDenied(List<String> denied) {
        // A denied permission answers at once; the settings dialog follows only when the denial is
        // permanent.
        WebviewHelper.onlyCallback(callback, false, "获取地址失败");
        if (PermissionManager.hasAlwaysDeniedPermission(activity, PermissionConstants.LOCATION)) {
          PermissionManager.showSettingDialog(activity, "健身助手需要您的位置信息，为您提供准确的服务");
        }
      }
    }, PermissionConstants.LOCATION);
  }


}
