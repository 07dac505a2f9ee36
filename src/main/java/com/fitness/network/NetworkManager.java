/*
 * A process-wide singleton delivers connectivity changes to observer methods marked with
 * NetworkListener. registerObserver finds those methods by reflection and stores them under the
 * observer. The first observer that is a Context registers one CONNECTIVITY_ACTION receiver on the
 * application context. Each broadcast computes the network type, and post then calls every stored
 * method with it.
 */
package com.fitness.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fitness.network.annotation.NetworkListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络状态监听：注册的观察者中带 {@link NetworkListener} 的方法在网络变化时被调用，
 * 参数为网络类型（"WIFI"、"MOBILE" 等），无网络时为 "NONE"
 */
public class NetworkManager {

    public static final String NONE = "NONE";

    /**
     * The field is volatile so that the double-checked locking in getDefault never hands out a
     * partly built instance.
     */
    private static volatile NetworkManager instance;

    /**
     * A WeakHashMap holds observers weakly, so an observer that becomes otherwise unreachable
     * drops out without being unregistered.
     */
    private final Map<Object, List<Method>> observers = new WeakHashMap<>();
    /**
     * Once set, this flag is never cleared, so the receiver is registered at most once per
     * process.
     */
    private boolean receiverRegistered;

    public static NetworkManager getDefault() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public synchronized void registerObserver(Object observer) {
        List<Method> methods = new ArrayList<>();
        // getDeclaredMethods looks only at the observer's own class, not its superclasses. It
        // includes private methods, which is why setAccessible is needed.
        for (Method method : observer.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(NetworkListener.class)
                    && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0] == String.class) {
                method.setAccessible(true);
                methods.add(method);
            }
        }
        // Registering the same observer again replaces its method list, so its methods are not
        // called twice.
        observers.put(observer, methods);
        // Until some Context observer registers, no receiver exists and nothing is posted to any
        // observer.
        if (!receiverRegistered && observer instanceof Context) {
            ((Context) observer).getApplicationContext().registerReceiver(new NetStateReceiver(),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        }
    }

    public synchronized void unregisterObserver(Object observer) {
        observers.remove(observer);
    }

    private synchronized void post(String netType) {
        for (Map.Entry<Object, List<Method>> entry : observers.entrySet()) {
            for (Method method : entry.getValue()) {
                try {
                    // An exception from one method, arriving wrapped in InvocationTargetException,
                    // is printed, and the remaining methods still run.
                    method.invoke(entry.getKey(), netType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class NetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // There is no connected network when the ConnectivityManager, the active network info,
            // or the connected flag is missing.
            post(info != null && info.isConnected() ? info.getTypeName() : NONE);
        }
    }
}
