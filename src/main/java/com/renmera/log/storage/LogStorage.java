/*
 * Stores Record objects as serialized byte arrays in one named MMKV store, keyed by caller-chosen
 * strings. init must run first, because every other method throws IllegalStateException while the
 * shared static store is unset. putLog writes a record, and the two pullLog variants read records
 * into a key-to-record map. removeLogs deletes by key, so a caller can pull records, handle them,
 * then remove the same keys. Any entry that fails to read or deserialize during a pull is deleted
 * from the store.
 */
package com.renmera.log.storage;

import android.content.Context;
import android.text.TextUtils;

import com.renmera.log.Record;
import com.renmera.log.utils.DebugLogger;
import com.renmera.sdk.common.utils.LogUtils;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用MMKV存储sdk的所有内容
 * 需要使用key-value方式查询获取
 */
public class LogStorage {

    private final static String TAG = "LogStorage";


    /**
     * Replaced by init, which opens the store under the name it receives.
     */
    private static String LEOLOG_STORAGE_NAME = "renmera_log";

    private static MMKV mmkvInstance;


    /**
     * MMKV.initialize runs before the name check, so an empty name still initializes MMKV but
     * throws and leaves the store unset.
     */
    public static void init(Context context, String storageName) {
        MMKV.initialize(context);
        if (TextUtils.isEmpty(storageName)) {
            throw new IllegalArgumentException("storage name must not be empty");
        }
        LEOLOG_STORAGE_NAME = storageName;
        mmkvInstance = MMKV.mmkvWithID(LEOLOG_STORAGE_NAME);
    }



    public static void putLog(String key, Record log) {

        if (mmkvInstance == null) {
            throw new IllegalStateException("Must call init first");
        }

        try {
            // An IOException from serialization is only logged, so the record is not stored and
            // the caller is not told.
            byte[] value = SerializationUtils.serialize(log);
            mmkvInstance.encode(key, value);
            DebugLogger.d(TAG, String.format("putLog---%s success. Total:%s-%s", key, mmkvInstance.count(), mmkvInstance.totalSize()));
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "putLog Exception:" + e);
        }

    }


    /**
     * Returns at most count records, taken in allKeys order, and a count of zero or less gives an
     * empty map. Unreadable keys are not counted and are removed. For example, with count 2 and
     * keys k1 (bad), k2, k3, k4, the map holds k2 and k3, k1 is deleted, and k4 is read but not
     * returned when the loop breaks.
     */
    public static Map<String,Record> pullLog(int count) {
        if (mmkvInstance == null) {
            throw new IllegalStateException("Must call init first");
        }

        String[] keys = mmkvInstance.allKeys();
        Map<String,Record> logs = new HashMap<>();

        if (keys != null) {
            List<String> errorKeys = new ArrayList<>();
            int countIndex = 0;
            for (String key : keys) {
                try {
                    byte[] bytes = mmkvInstance.decodeBytes(key);
                    Record log = (Record) SerializationUtils.deserialize(bytes);
                    if (countIndex < count) {
                        logs.put(key,log);
                        countIndex++;
                    }else{
                        break;
                    }
                } catch (Exception e) {
                    errorKeys.add(key);
                    e.printStackTrace();
                    LogUtils.d(TAG, "pullLog Exception:" + e);
                }

            }

            //处理异常数据
            if (errorKeys.size() > 0) {
                mmkvInstance.removeValuesForKeys(errorKeys.toArray(new String[errorKeys.size()]));
            }
        }
        return logs;
    }


    /**
     * Works like pullLog(int) without a limit: every readable record is returned and every
     * unreadable key is removed.
     */
    public static Map<String,Record> pullLog() {
        if (mmkvInstance == null) {
            throw new IllegalStateException("Must call init first");
        }

        String[] keys = mmkvInstance.allKeys();
        Map<String,Record> logs = new HashMap<>();

        if (keys != null) {
            List<String> errorKeys = new ArrayList<>();
            for (String key : keys) {
                try {
                    byte[] bytes = mmkvInstance.decodeBytes(key);
                    Record log = (Record) SerializationUtils.deserialize(bytes);
                    logs.put(key,log);
                } catch (Exception e) {
                    errorKeys.add(key);
                    e.printStackTrace();
                }

            }

            //处理异常数据
            if (errorKeys.size() > 0) {
                mmkvInstance.removeValuesForKeys(errorKeys.toArray(new String[errorKeys.size()]));
            }
        }
        return logs;
    }

    public static void removeLogs(String[] keys) {

        if (mmkvInstance == null) {
            throw new IllegalStateException("Must call init first");
        }

        if (keys != null && keys.length > 0) {
            mmkvInstance.removeValuesForKeys(keys);
            DebugLogger.d(TAG, String.format("removeLogs---count=%s success. Total:%s-%s", keys.length, mmkvInstance.count(), mmkvInstance.totalSize()));
        }
    }

}
