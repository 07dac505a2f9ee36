/*
 * Integer result codes shared by the Bluetooth module, grouped by thousands. The 1000s are
 * conditions that block Bluetooth use, the 2000s are successes and received data, the 3000s are
 * failures, timeouts and disconnects, and the 4000s are state and status notices. These values are
 * what BroadcastSender puts in the cmd field.
 */
package com.renmera.bluetooth.common;

public class BluetoothResultCode {

    public final static int LOW_SDK = 1000; //手机系统小于4.3，无法使用蓝牙功能
    /**
     * Returned by BleUtils.checkBleEnable when no BluetoothManager system service is available.
     */
    public final static int BLUETOOTH_INIT_FAIL = 1001;
    /**
     * BleUtils.checkBleEnable checks only fine location, so it never returns this code.
     */
    public final static int MISS_PERMISSION_COARSE = 1002; //缺少粗略定位权限
    public final static int MISS_PERMISSION_FINE = 1003; //缺少精确定位权限
    public final static int BLUETOOTH_CLOSED =1004;//设备蓝牙关闭
    public final static int DEVICE_NOT_SUPPORT_BLE=1005;//设备不支持BLE连接
    public final static int DEVICE_SYSTEM_LOCATION_CLOSED=1006;//安卓系统定位功能关闭了


    /**
     * The only value BleUtils.checkAvailable treats as usable; any other code from checkBleEnable
     * makes it return false.
     */
    public final static int SUCCESS = 2000; //成功
    public final static int BLUETOOTH_CONNECTED=2001;//蓝牙已连接
    public final static int SERVER_BROADCAST_SUCCESS=2002;//服务端广播成功成功
    public final static int SERVICE_ADDED_SUCCESS=2003;//服务监听成功
    public final static int READ_RESPONSE=2004;//蓝牙读取相应
    public final static int SERVER_RECEIVE=2005;//服务端接收数据
    public final static int CLIENT_RECEIVE=2006;//客户端接收数据
    public final static int WIFI_CONNECTED=2007;//通知app蓝牙设备中的wifi的情况(连上)
    public final static int WIFI_FAILED=2008;//通知app蓝牙设备中的wifi的情况(失败)
    public final static int UPDATE_MTU_SUCCESS=2009;//更新最大封包数成功


    public final static int SCAN_TIMEOUT = 3000; //扫描超时
    public final static int BLUETOOTH_DISCONNECTED=3001; //蓝牙断开
    public final static int SERVER_BROADCAST_FAIL=3002;//服务端广播失败
    public final static int BLUETOOTH_CONNECT_FAIL = 3003;//连接失败，建议重试
    public final static int CLIENT_SEND_FAIL=3004;//客户端发送数据失败
    public final static int JSON_FORTMAT_EXCEPTION=3005;//json 数据格式异常
    public final static int WIFI_DISCONNECTED=3006;//蓝牙断开wifi的连接状态
    public final static int UNKNOWN_CMD=3007;//cmd未知
    public final static int UPDATE_MTU_FAIL=3008;//服务端(手机)更新最大封包数失败



    public final static int BLUETOOTH_START_CONNECTED = 4000; //蓝牙开始连接
    public final static int SERVER_RECEIVE_UNKONW_EVENT=4001; //服务端收到未知数据
    public static final int WIFI_STATUS = 4002; //设备wifi状态信息
    public static final int CUSTOM_MSG = 4003;//自定义的消息回复
    public static final int BLUETOOTH_STATE_ON=4004;//蓝牙打开
    public static final int BLUETOOTH_STATE_OFF = 4005; //蓝牙状态关闭
    public static final int JSON_EXCEPTION=4006;//json数据解析异常
    public static final int UNKOWN_EXCEPTION=4007;//未知异常
    public static final int RSSI_UPDATE=4008;//rssi更新
}
