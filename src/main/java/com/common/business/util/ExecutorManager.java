/*
 * Process-wide singleton that provides a lazily built thread pool, posting to the main thread, and
 * repeating main-thread tasks. scheduler records a token in a shared list and posts a wrapper that
 * runs the task, then reposts itself while the token is still listed. removeCallbacksAndMessages
 * deletes the token so that the loop ends after its next run.
 */
package com.common.business.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

/**
 * 控制管理整个 app 需要的线程
 * <p>
 * 该类提供了在一定的时间间隔内反复执行某个操作的方式
 */

public class ExecutorManager {
    static final String TAG = "ExecutorManger";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static ExecutorManager mInstance;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ExecutorService executorService; //线程池常用方式
    private List<Object> mTokenContain = new ArrayList<>();

    public static ExecutorManager getInstance() {
        if (mInstance == null) {
            synchronized (ExecutorManager.class) {
                if (mInstance == null) {
                    mInstance = new ExecutorManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized ExecutorService executorService() {
        if (null == executorService) {
            // No core threads and a SynchronousQueue hand-off: each task goes to an idle thread or
            // to a new one, and idle threads exit after 60 seconds.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    Util.threadFactory("Leke Dispatcher", false));
        }
        return executorService;
    }

    public synchronized void runOnUiThread(Runnable r) {
        mHandler.post(r);
    }

    /**
     * 一定时间间隔内 反复执行某一个操作
     */
    public synchronized void scheduler(final Runnable r, final Object token, int delay) {
        // Negative delays are clamped to 0, which reposts the task on every pass of the main
        // looper.
        if (delay < 0) {
            delay = 0;
        }
        mTokenContain.add(token);

        /*
        * 通过代理的方式，来实现时间间隔的循环扫描功能
        * */
        final int delayMillis = delay;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                /*先执行任务,再开启下一周期的任务*/
                if (r != null) {
                    r.run();
                }

                // 当 token 消失时，scheduler 的其他操作将被抛弃
                if (mTokenContain.contains(token)) {
                    // A run already posted when the token is removed still executes r once; this
                    // check then ends the loop.
                    mHandler.postDelayed(this, delayMillis);
                }
            }
        }, delay);

    }

    private Message getPostMessage(Runnable r, Object token) {
        Message m = Message.obtain();
        m.obj = token;

        try {
            Field f = Message.class.getDeclaredField("callback");
            f.setAccessible(true);
            f.set(m, r);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }


    /**
     * 移除 token，停止 scheduler 后续周期的任务
     */
    public void removeCallbacksAndMessages(Object token) {
        // Loops because scheduling twice with one token adds it twice; removing every copy stops
        // all loops that share it.
        while (mTokenContain.remove(token)) {
            // 同一 token 可能被多次添加，需全部移除
        }
    }

}
