/*
 * Links Flutter bridge names to native handler objects by passing pairs to
 * FlutterBridgeManager.registerBridge. A single static method makes 26 registrations in a fixed
 * order. Each one uses a BridgeName constant as the key and a newly created handler as the value,
 * so every call to registerBridge builds a new set of handler instances. Some keys differ from
 * their handler's name: the user-status key maps to UserInfoCopyBridge, and the current-type key
 * maps to EnvironmentBridge.
 */
package com.renmera.renmera_flutter;

import com.renmera.renmera_flutter.bridge.ApiRequestBridge;
import com.renmera.renmera_flutter.bridge.AuthenticatedApiBridge;
import com.renmera.renmera_flutter.bridge.BackToMainPageBridge;
import com.renmera.renmera_flutter.bridge.CaptureExceptionBridge;
import com.renmera.renmera_flutter.bridge.EnvironmentBridge;
import com.renmera.renmera_flutter.bridge.FlutterLogBridge;
import com.renmera.renmera_flutter.bridge.GetMirrorStateBridge;
import com.renmera.renmera_flutter.bridge.HideLoadingBridge;
import com.renmera.renmera_flutter.bridge.LocationBridge;
import com.renmera.renmera_flutter.bridge.LoginBridge;
import com.renmera.renmera_flutter.bridge.LoginStateBridge;
import com.renmera.renmera_flutter.bridge.LogoutBridge;
import com.renmera.renmera_flutter.bridge.OpenMapBridge;
import com.renmera.renmera_flutter.bridge.PageEnterLogBridge;
import com.renmera.renmera_flutter.bridge.PageExitLogBridge;
import com.renmera.renmera_flutter.bridge.RouterBridge;
import com.renmera.renmera_flutter.bridge.ScanQrCodeBridge;
import com.renmera.renmera_flutter.bridge.SelectPhotoBridge;
import com.renmera.renmera_flutter.bridge.SelectStoreBridge;
import com.renmera.renmera_flutter.bridge.ShareBridge;
import com.renmera.renmera_flutter.bridge.ShowDialogBridge;
import com.renmera.renmera_flutter.bridge.ShowLoadingBridge;
import com.renmera.renmera_flutter.bridge.SwitchStateBridge;
import com.renmera.renmera_flutter.bridge.ToastBridge;
import com.renmera.renmera_flutter.bridge.UserInfoBridge;
import com.renmera.renmera_flutter.bridge.UserInfoCopyBridge;
import com.renmera.renmera_flutter.bridge.UserInfoMapBridge;
import com.renmera.renmera_flutter.router.FlutterBridgeManager;

/**
 * Holds no state; all the work is the one static registerBridge method. A new native capability is
 * added by writing a handler and adding one more registerBridge line with its BridgeName constant.
 * Handlers for any names not listed here cannot be reached through these registrations.
 */
public class BridgeRegistrar {
    /**
     * 用来注册 Hybrid 通信处理器
     */
    public static void registerBridge() {
        //发起api请求
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_POST, new ApiRequestBridge());
        //打开界面
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_GO_ROUTER, new RouterBridge());
        //显示toast
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_SHOW_TOAST, new ToastBridge());
        //显示dialog
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_SHOW_DIALOG, new ShowDialogBridge());
        //显示loading
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_SHOW_LOADING, new ShowLoadingBridge());
        //隐藏loading
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_HIDE_LOADING, new HideLoadingBridge());
        //判断是否为登录状态
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_IS_LOGIN, new LoginStateBridge());
        //唤起登录
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_LOGIN, new LoginBridge());
        //登出
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_LOGOUT, new LogoutBridge());
        //获取用户信息
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_GET_USER_INFO, new UserInfoBridge());
        //获取用户详细信息
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_GET_USER_INFO_DETAIL, new UserInfoMapBridge());
        //获取用户状态
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_GET_USER_INFO_STATUS, new UserInfoCopyBridge());
        //获取地理位置
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_GET_LOCATION, new LocationBridge());
        //选择门店
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_SELECT_PHYSICAL_STORE, new SelectStoreBridge());
        //启动摄像头进行扫码
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_SCAN_QR_CODE, new ScanQrCodeBridge());
        //启动相册进行图片选择
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_SELECT_PHOTO, new SelectPhotoBridge());
        //打开地图
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_OPEN_MAP, new OpenMapBridge());
        //分享
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_SHARE_TO_SNS, new ShareBridge());
        //flutter端log到native
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_WRITE_LOG, new FlutterLogBridge());
        //当前类型
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_CURRENT_TYPE, new EnvironmentBridge());
        //返回主界面
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_BACK_TO_MAIN_PAGE, new BackToMainPageBridge());
        //收集异常到native
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_CAPTURE_EXCEPTION, new CaptureExceptionBridge());
        //页面进入
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_PAGE_ENTER, new PageEnterLogBridge());
        //页面退出
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_PAGE_EXIT, new PageExitLogBridge());
        //获取镜子的状态
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_GET_MIRROR_STATE, new GetMirrorStateBridge());
        //获取开关状态
        FlutterBridgeManager.registerBridge(BridgeName.FLUTTER_BRIDGE_GET_SWITCH_STATE, new SwitchStateBridge());
    }
}
