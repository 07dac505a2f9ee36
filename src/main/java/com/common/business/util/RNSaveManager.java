/*
 * Singleton holding one React Native component name and one Bundle. The setters overwrite the
 * stored values, and the getters return null until a value is set or after clearData resets both
 * fields.
 */
package com.common.business.util;

import android.os.Bundle;

/**
 * 保存 RN 的 ComponentName 和 Bundle 属性.
 */
public class RNSaveManager {

    static final String TAG = "RNSaveManager";

    private static RNSaveManager sInstance;

    /*使用 synchronized 修饰*/
    public synchronized static RNSaveManager getInstance() {
        if (sInstance == null) {
            synchronized (RNSaveManager.class) {
                if (sInstance == null) {
                    sInstance = new RNSaveManager();
                }
            }
        }
        return sInstance;
    }

    private String componentName = null;
    private Bundle bundle = null;

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void clearData() {
        componentName = null;
        bundle = null;
    }
}
