package com.renmera.sdk.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * App-private storage for objects and settings: writeObj keeps a Serializable object in its own
 * file under the files directory (file name = key); set/get keep strings in the properties file
 * "app_config".
 */
public class AppConfig {

    private static final String CONFIG_FILE = "app_config";

    private final Context mContext;

    private AppConfig(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AppConfig getAppConfig(Context context) {
        return new AppConfig(context);
    }

    /**
     * Stores the object (which must be Serializable) under key; returns false when it could not
     * be written.
     */
    public boolean writeObj(String key, Object obj) {
        try (ObjectOutputStream out = new ObjectOutputStream(mContext.openFileOutput(key, Context.MODE_PRIVATE))) {
            out.writeObject((Serializable) obj);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The object stored under key, or null when there is none or it cannot be read.
     */
    public Object readObj(String key) {
        if (!mContext.getFileStreamPath(key).exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(mContext.openFileInput(key))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean deteleObj(String key) {
        return mContext.deleteFile(key);
    }

    public void set(String key, String value) {
        synchronized (AppConfig.class) {
            Properties props = load();
            props.setProperty(key, value);
            try (FileOutputStream out = new FileOutputStream(configFile())) {
                props.store(out, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The value set under key, or null.
     */
    public String get(String key) {
        synchronized (AppConfig.class) {
            return load().getProperty(key);
        }
    }

    private File configFile() {
        return new File(mContext.getFilesDir(), CONFIG_FILE);
    }

    private Properties load() {
        Properties props = new Properties();
        File file = configFile();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return props;
    }
}
