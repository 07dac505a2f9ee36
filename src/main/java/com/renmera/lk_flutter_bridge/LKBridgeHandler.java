package com.renmera.lk_flutter_bridge;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * The host app implements this and installs it with LKFlutterBridgePlugin.setLKBridge. The plugin
 * then forwards each matched channel call to one of these methods, using the Registrar saved by
 * registerWith. Methods that receive a MethodChannel.Result own the reply. Flutter accepts at most
 * one of success, error or notImplemented per call, and the Dart future waits until that reply
 * comes, so every path through an implementation should answer exactly once. showLoading and
 * hideLoading receive no Result, so the plugin answers those calls itself once they return. isLogin
 * receives only the Result and no Registrar.
 */
public interface LKBridgeHandler {
    /**************************************************** Common 通用部分 ****************************************************/

    /**
     * 跳转路由
     */
    void goRouter(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);

    /**
     * 发送Post请求
     */
    void post(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);



    /**************************************************** Loading 提示部分 ****************************************************/

    /**
     * 显示弹框
     */
    void showDialog(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);

    /**
     * 显示Loading
     */
    void showLoading(PluginRegistry.Registrar registrar);

    /**
     * 隐藏Loading
     */
    void hideLoading(PluginRegistry.Registrar registrar);

    /**
     * 显示Toast
     */
    void showToast(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);



    /**************************************************** LoginInfo 登录部分 ****************************************************/

    /**
     * 获取登陆状态。isLogin
     */
    void isLogin(MethodChannel.Result result);

    /**
     * 用户登录。login
     */
    void login(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);

    /**
     * 用户登出。logout
     */
    void logout(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);

    /**
     * 获取登录用户基础信息。getUserInfo
     */
    void getUserInfo(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);

    /**
     * 获取登录用户详情信息。getUserInfoDetail
     */
    void getUserInfoDetail(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);

    /**
     * 获取登录用户状态信息。getUserInfoStatus
     */
    void getUserInfoStatus(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);



    /**************************************************** Store 门店部分 ****************************************************/

    /**
     * 选择门店。selectPhysicalStore
     */
    void selectPhysicalStore(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);



    /**************************************************** Scan 扫一扫部分 ****************************************************/

    /**
     * 扫码。scanQRCode
     */
    void scanQRCode(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);



    /**************************************************** Photo 图片部分 ****************************************************/

    /**
     * 选择图片。selectPhoto
     */
    void selectPhoto(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);



    /**************************************************** Share 分享部分 ****************************************************/

    /**
     * 分享。shareToSNS
     */
    void shareToSNS(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);



    /**************************************************** Map 地图部分 ****************************************************/

    /**
     * 打开地图。openMap
     */
    void openMap(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);



    /**************************************************** Log 写日志部分 ****************************************************/

    /**
     * 写日志。writeLog
     */
    void writeLog(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);



    /**************************************************** Location 定位部分 ****************************************************/

    /**
     * currentType
     */
    void currentType(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);

    /**
     * 获取定位坐标。getLocation
     */
    void getLocation(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);



    /**************************************************** Navigation 导航部分 ****************************************************/

    /**
     * 返回原生主界面。backToMainPage
     */
    void backToMainPage(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);



    /**************************************************** Statistics 统计部分 ****************************************************/

    /**
     * 记录用户进入页面事件。pageEnter
     */
    void pageEnter(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);

    /**
     * 记录用户退出页面事件。pageExit
     */
    void pageExit(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);

    /**
     * 获取镜像课状态。getMirrorState
     */
    void getMirrorState(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);

    /**
     * 获取筛选课程开关关闭状态。getFilterCourseSwitchCloseState
     */
    void getFilterCourseSwitchCloseState(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);



    /**************************************************** Exception 异常部分 ****************************************************/

    /**
     * 上报异常。captureException
     */
    void captureException(PluginRegistry.Registrar registrar, MethodChannel.Result result, MethodCall call);
}
