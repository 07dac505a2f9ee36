// Host shadow (Robolectric), not app code: stands in for MMKV's native library (libmmkv, JNI), which cannot load on
// the host. It keeps each MMKV instance's key-value pairs in memory, by mmap id, for the members LeoLog's LogStorage
// calls: initialize, mmkvWithID, encode(String, byte[]), decodeBytes, allKeys, count, totalSize, removeValuesForKeys.
package com.renmera.litta.host;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(MMKV.class)
public class ShadowMMKV {

    private static final Map<String, Map<String, byte[]>> stores = new ConcurrentHashMap<>();

    private String mmapID;

    @Implementation
    protected static String initialize(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static MMKV mmkvWithID(String mmapID) {
        MMKV mmkv = ReflectionHelpers.callConstructor(MMKV.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
        ShadowMMKV shadow = Shadow.extract(mmkv);
        shadow.mmapID = mmapID;
        return mmkv;
    }

    private Map<String, byte[]> store() {
        return stores.computeIfAbsent(mmapID, id -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    @Implementation
    protected boolean encode(String key, byte[] value) {
        store().put(key, value.clone());
        return true;
    }

    @Implementation
    protected byte[] decodeBytes(String key) {
        byte[] value = store().get(key);
        return value == null ? null : value.clone();
    }

    @Implementation
    protected String[] allKeys() {
        Map<String, byte[]> store = store();
        synchronized (store) {
            return store.keySet().toArray(new String[0]);
        }
    }

    @Implementation
    protected long count() {
        return store().size();
    }

    @Implementation
    protected long totalSize() {
        long size = 0;
        Map<String, byte[]> store = store();
        synchronized (store) {
            for (Map.Entry<String, byte[]> entry : store.entrySet()) {
                size += entry.getKey().length() + entry.getValue().length;
            }
        }
        return size;
    }

    @Implementation
    protected void removeValuesForKeys(String[] keys) {
        for (String key : keys) {
            store().remove(key);
        }
    }

    @Resetter
    public static void reset() {
        stores.clear();
    }
}
