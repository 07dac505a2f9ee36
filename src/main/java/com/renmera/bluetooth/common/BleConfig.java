/*
 * Holds the settings for BLE scanning and connecting, plus the service and characteristic UUIDs,
 * with defaults set at the field declarations. Every field is public, so callers can set values
 * directly or through the setters. Most setters return this so they chain, but the service, read
 * and write UUID setters return void and end a chain. Nothing here validates any value.
 */
package com.renmera.bluetooth.common;

import android.bluetooth.le.ScanFilter;

import androidx.annotation.IntRange;

public class BleConfig {

    public boolean autoConnect = false;  //设备是否主动连接
    public long connectTimeout = 10000; //连接超时,单位(ms)
    public long operateTimeout = 6000; //操作超时,单位(ms)
    public long scanPeriod = 10000;   //扫描超时，毫秒
    public long connectMaxTime = 30000; //BleClient 一直不间断连接的最长时间
    public int serviceBindFailedRetryCount = 3; //服务绑定失败后重试次数
    public int connectFailedRetryCount = 3; //连接失败重试次数,范围[0-5]之间
    public int connectCount = 1; //预连接步骤中的连接次数
    public boolean isParseScanData = false; //是否解析scanResult返回的scanData数据
    /**
     * Null by default; nothing in this class fills it in.
     */
    public ScanFilter scanFilter;

    /**
     * These defaults equal UUID_SERVER, UUID_CHARWRITE and UUID_CHARREAD in BleConstants; changing
     * one place does not update the other.
     */
    public String uuid_service = "0000ffe5-0000-1000-8000-00805f9b34fb";
    public String uuid_write_cha = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public String uuid_read_cha = "0000ffe2-0000-1000-8000-00805f9b34fb";

    /**
     * Same value as BleConstants.UUID_DESCRIPTOR but written in uppercase hex, so a plain
     * String.equals against a lowercase form of it returns false.
     */
    public String uuid_services_extra = "00002902-0000-1000-8000-00805F9B34FB";

    public String getUuid_read_cha() {
        return uuid_read_cha;
    }

    public void setUuid_read_cha(String uuid_read_cha) {
        this.uuid_read_cha = uuid_read_cha;
    }

    public String getUuid_write_cha() {
        return uuid_write_cha;
    }

    public void setUuid_write_cha(String uuid_write_cha) {
        this.uuid_write_cha = uuid_write_cha;
    }

    public String getUuid_service() {
        return uuid_service;
    }

    public void setUuid_service(String uuid_service) {
        this.uuid_service = uuid_service;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public BleConfig setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
        return this;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public BleConfig setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public long getScanPeriod() {
        return scanPeriod;
    }

    public int getServiceBindFailedRetryCount() {
        return serviceBindFailedRetryCount;
    }

    /**
     * No range is enforced here, unlike the lint hint on the connect retry count.
     */
    public BleConfig setServiceBindFailedRetryCount(int serviceBindFailedRetryCount) {
        this.serviceBindFailedRetryCount = serviceBindFailedRetryCount;
        return this;
    }

    public int getConnectFailedRetryCount() {
        return connectFailedRetryCount;
    }

    public BleConfig setConnectFailedRetryCount(@IntRange(from = 0, to = 5) int connectFailedRetryCount) {
        this.connectFailedRetryCount = connectFailedRetryCount;
        return this;
    }

    public ScanFilter getScanFilter() {
        return scanFilter;
    }

    public BleConfig setScanFilter(ScanFilter scanFilter) {
        this.scanFilter = scanFilter;
        return this;
    }

    public boolean isParseScanData() {
        return isParseScanData;
    }
    public BleConfig setParseScanData(boolean parseScanData) {
        isParseScanData = parseScanData;
        return this;
    }

    public long getOperateTimeout() {
        return operateTimeout;
    }

    public BleConfig setOperateTimeout(long operateTimeout) {
        this.operateTimeout = operateTimeout;
        return this;
    }

    public BleConfig setScanPeriod(long scanPeriod) {
        this.scanPeriod = scanPeriod;
        return this;
    }

    public String getUuid_services_extra() {
        return uuid_services_extra;
    }

    public BleConfig setUuid_services_extra(String uuid_services_extra) {
        this.uuid_services_extra = uuid_services_extra;
        return this;
    }

    public int getConnectCount() {
        return connectCount;
    }

    /**
     * Stored as given; zero or negative values are not rejected here.
     */
    public BleConfig setConnectCount(int connectCount) {
        this.connectCount = connectCount;
        return this;
    }

    public long getConnectMaxTime() {
        return connectMaxTime;
    }

    public BleConfig setConnectMaxTime(long connectMaxTime) {
        this.connectMaxTime = connectMaxTime;
        return this;
    }
}
