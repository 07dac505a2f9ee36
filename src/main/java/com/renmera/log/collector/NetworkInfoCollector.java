/*
 * Tracks network state for log records: connection generation, mobile subtype, SIM carrier and one
 * local IP address. Each is kept in a static field and read back as an int code or a string.
 * startCollect stores the application context, registers a connectivity receiver and fills every
 * field once. After that the receiver refreshes the fields on each connectivity broadcast until
 * stopCollect unregisters it. The getters only read the cached fields, so before startCollect they
 * return the defaults: type code 5, subtype 6, carrier 0 and an empty IP. The network type must be
 * refreshed before the IP, because getIPAddress picks IPv4 or IPv6 from it.
 */
package com.renmera.log.collector;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import com.common.business.permission.PermissionManager;
import com.renmera.sdk.common.device.DeviceUtil;
import com.renmera.sdk.common.utils.LogUtils;
import com.yanzhenjie.permission.j.a_2;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedList;

public class NetworkInfoCollector {

    private static final String TAG = "RenmeraLog.NetworkInfoCollector";
    /**
     * Non-null only between startCollect and stopCollect. It serves as the started flag and as the
     * lock around registering and unregistering the receiver.
     */
    private static Context sAppContext;
    private static NetworkTypeEnum netType = NetworkTypeEnum.NET_OTHER;
    private static NetworkSubTypeEnum subType = NetworkSubTypeEnum.OTHER;
    private static Carrier carrier = Carrier.OTHER;
    /**
     * Last IP address found. The receiver keeps this value when a new lookup comes back empty.
     */
    private static String ipAddress = "";

    public static int getAccess() {
        // Returns the code of the cached type, e.g. 4 after an LTE connection or 1 on Wi-Fi. It
        // falls back to the NET_OTHER code 5 if the field is null.
        return (netType != null ? netType : NetworkTypeEnum.NET_OTHER).getValue();
    }

    public static int getAccessSub() {
        return (subType != null ? subType : NetworkSubTypeEnum.OTHER).getValue();
    }

    public static int getCarrier() {
        return (carrier != null ? carrier : Carrier.OTHER).getValue();
    }

    public static String getClientIp() {
        return ipAddress;
    }

    public static void startCollect(Context context) {
        // Only the first call does any work. Later calls are ignored until stopCollect clears the
        // context.
        if (sAppContext == null) {
            // The application context is kept rather than the caller's, so the static field and
            // the registered receiver do not hold a shorter-lived context.
            sAppContext = context.getApplicationContext();
            registerNetworkReceiver(sAppContext);
            // Network status is read before the IP lookup, since getIPAddress chooses the address
            // family from the type just stored.
            checkNetworkStatus(sAppContext);
            checkCarrierStatus(sAppContext);
            // Assigned even when the lookup is empty, unlike the receiver path, which keeps the
            // old address.
            ipAddress = getIPAddress();
        }
    }

    public static void stopCollect() {
        if (sAppContext != null) {
            synchronized (sAppContext) {
                sAppContext.unregisterReceiver(receiver);
            }
            // Cleared so that a later startCollect registers again.
            sAppContext = null;
        }
    }

    private static void registerNetworkReceiver(Context context) {
        if (context != null) {
            synchronized (context) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

                try {
                    // A failed registration is only logged. startCollect still fills the fields
                    // once, but they are not refreshed on later changes.
                    context.registerReceiver(receiver, filter);
                } catch (Exception e) {
                    LogUtils.e(TAG, "[registerNetworkReceiver] Register connectivity receiver failed.", e);
                }
            }
        }
    }

    /**
     * A single shared instance, so stopCollect unregisters the same object that was registered. It
     * reruns the three checks in the same order as startCollect.
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetworkStatus(context);
            checkCarrierStatus(context);
            String ipAddr = getIPAddress();
            // Empty results are ignored, so a lookup that finds nothing does not wipe the last
            // known address.
            if (!TextUtils.isEmpty(ipAddr)) {
                ipAddress = ipAddr;
            }
        }
    };


    /**
     * Derives netType and subType from the active NetworkInfo. Both fields are written on every
     * path except a null context, which leaves them unchanged.
     */
    private static void checkNetworkStatus(Context context) {
        if (context == null) {
            LogUtils.w(TAG, "[checkNetworkStatus] context is null.");
            return;
        }

        NetworkInfo network = null;

        // Only the system service lookup runs under the context lock. The fields below are written
        // outside it.
        synchronized (context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                network = connectivityManager.getActiveNetworkInfo();
            }
        }


        if (network != null) {
            // A present but unavailable network counts as no network, just like having no active
            // network at all.
            if (!network.isAvailable()) {
                netType = NetworkTypeEnum.NET_NO;
                subType = NetworkSubTypeEnum.OTHER;
                LogUtils.i(TAG, "NO NETWORK");
                return;
            }

            // Wi-Fi has no mobile radio subtype, so subType is reset to OTHER.
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NetworkTypeEnum.NET_WIFI;
                subType = NetworkSubTypeEnum.OTHER;
            } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The generation comes from the radio subtype. For example, HSPA gives NET_3G
                // (code 3), EDGE gives NET_2G (2), and LTE or IWLAN give NET_4G (4). Any subtype
                // not listed gives NET_UNKNOWN (5).
                switch (network.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        netType = NetworkTypeEnum.NET_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        netType = NetworkTypeEnum.NET_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        netType = NetworkTypeEnum.NET_4G;
                        break;
                    default:
                        netType = NetworkTypeEnum.NET_UNKNOWN;
                        break;
                }
                // A second switch on the same subtype sets only GSM, TD_SCDMA or CDMA, and leaves
                // any other radio at OTHER. So TD-SCDMA yields access 3 with sub 1, while LTE
                // yields access 4 with sub 6.
                switch (network.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        subType = NetworkSubTypeEnum.GSM;
                        break;
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        subType = NetworkSubTypeEnum.TD_SCDMA;
                        break;

                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        subType = NetworkSubTypeEnum.CDMA;
                        break;
                    default:
                        subType = NetworkSubTypeEnum.OTHER;
                        break;
                }
            } else {
                // Reached for a connected type that is neither Wi-Fi nor mobile, e.g. ethernet.
                netType = NetworkTypeEnum.NET_UNKNOWN;
                subType = NetworkSubTypeEnum.OTHER;
            }

            LogUtils.i(TAG, "NETWORK_TYPE=" + netType + "; subType=" + subType + " info = " + network);
        } else {
            netType = NetworkTypeEnum.NET_NO;
            subType = NetworkSubTypeEnum.OTHER;
            LogUtils.i(TAG, "NO NETWORK");
        }

        if (LogUtils.isPrintLog()) {
            LogUtils.i(TAG, " info = " + network);
        }
    }

    /**
     * Sets carrier from the leading digits of an operator string. When a_2.isAndroidQ() is true,
     * it reads the SIM operator code. Otherwise it reads the subscriber id, but only if
     * READ_PHONE_STATE is granted, so without that permission nothing is read.
     */
    private static void checkCarrierStatus(Context context) {
        String imsi = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (a_2.isAndroidQ()) {

            // Exceptions are printed and swallowed, leaving imsi as it was, so the carrier falls
            // to OTHER.
            try {
                imsi = tm.getSimOperator();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (PermissionManager.checkHasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                imsi = tm.getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // A null from either TelephonyManager call maps to OTHER. When nothing was read, no prefix
        // matches and the else below gives OTHER too.
        if (imsi == null) {
            carrier = Carrier.OTHER;
            return;
        }

        // Matching by prefix lets a short operator code and a full subscriber id both work. For
        // example, an operator code of 46001 or a subscriber id starting with 46001 both give
        // CUCC, code 2.
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            //中国移动
            carrier = Carrier.CMCC;
        } else if (imsi.startsWith("46001")) {
            //中国联通
            carrier = Carrier.CUCC;
        } else if (imsi.startsWith("46003")) {
            //中国电信
            carrier = Carrier.CTCC;
        } else {
            carrier = Carrier.OTHER;
        }
    }

    /**
     * 获取本机IP地址
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    public static String getIPAddress() {
        // on Wi-Fi an IPv6 address is reported, otherwise an IPv4 address
        boolean useIPv4 = true;
        // getAccess reflects the last checkNetworkStatus, so the family chosen depends on the
        // cached type, not on the interfaces found below.
        if (getAccess() == NetworkTypeEnum.NET_WIFI.getValue()) {
            useIPv4 = false;
        } else {
            useIPv4 = true;
        }

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Addresses are pushed to the front, so the list ends up in reverse enumeration order.
            // The last address of the last usable interface is tried first.
            LinkedList<InetAddress> inetAddresses = new LinkedList<>();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                final boolean isRunning = networkInterface.isUp();
                final boolean isLoopbackInterface = networkInterface.isLoopback();
                // Interfaces that are down, and loopback interfaces, are skipped with all their
                // addresses.
                if (!isRunning || isLoopbackInterface) {
                    continue;
                }
                final Enumeration<InetAddress> addrs = networkInterface.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    inetAddresses.addFirst(addrs.nextElement());
                }
            }
            for (final InetAddress address : inetAddresses) {
                if (!address.isLoopbackAddress()) {
                    final String hostAddress = address.getHostAddress();
                    // The address family is told apart by its text: any colon marks an IPv6 form.
                    final boolean isIPv4 = hostAddress.indexOf(':') < 0;
                    if (useIPv4) {
                        if (isIPv4) {
                            return hostAddress;
                        }
                    } else {
                        if (!isIPv4) {
                            // A scope suffix after '%' is cut off and the rest upper-cased, e.g.
                            // fe80::1%wlan0 becomes FE80::1.
                            final int delim = hostAddress.indexOf('%');
                            return delim < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, delim).toUpperCase();
                        }
                    }
                }
            }
        } catch (final SocketException e) {
            e.printStackTrace();

        }
        // Reached when no address of the wanted family exists or listing the interfaces throws.
        return "";
    }

    /**
     * The codes do not follow declaration order. NET_OTHER and NET_UNKNOWN share code 5, so a
     * logged 5 does not tell them apart.
     */
    public enum NetworkTypeEnum {
        /**
         * 未知
         */
        NET_OTHER(5),
        /**
         * 无网络
         */
        NET_NO(0),
        /**
         * 2G网络
         */
        NET_2G(2),
        /**
         * 3G网络
         */
        NET_3G(3),
        /**
         * 4G网络
         */
        NET_4G(4),
        /**
         * wifi网络
         */
        NET_WIFI(1),
        /**
         * 未知
         */
        NET_UNKNOWN(5);

        private NetworkTypeEnum(int value) {
            this.value = value;
        }

        private int value = 0;

        public int getValue() {
            return value;
        }
    }

    /**
     * Of these constants, checkNetworkStatus assigns only TD_SCDMA, CDMA, GSM and OTHER.
     */
    public enum NetworkSubTypeEnum {
        TD_SCDMA(1),
        WCDMA(2),
        CDMA2000(3),
        CDMA(4),
        GSM(5),
        OTHER(6);

        private NetworkSubTypeEnum(int value) {
            this.value = value;
        }

        private int value = 0;

        public int getValue() {
            return value;
        }
    }

    /**
     * getCarrier reports these codes. OTHER, code 0, is the default before startCollect and
     * whenever no prefix matches.
     */
    public enum Carrier {
        CMCC(1),   // 中国移动
        CUCC(2),   // 中国联通
        CTCC(3),   // 中国电信
        CTT(4),    // 中国铁通
        OTHER(0);  // 未知运营商

        private Carrier(int value) {
            this.value = value;
        }

        private int value = 0;

        public int getValue() {
            return value;
        }
    }
}
