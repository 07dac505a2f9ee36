/*
 * Sends log text to logcat behind a single switch. Each level method passes its tag and text to
 * one printer, which writes only while the current configuration has debug turned on. config
 * replaces the configuration as a whole, and later calls read the new one.
 */
package com.renmera.live.util

import android.text.TextUtils
import android.util.Log

object LogLitta {

    enum class LogType {
        V, D, I, W, E
    }

    data class LogConfig(var isDebug: Boolean = false, var defTag: String = "litta-log")

    /**
     * The two literals differ, so this comparison is false and logging stays off until config
     * supplies a LogConfig with isDebug set to true.
     */
    private var defConfig = LogConfig(isDebug = TextUtils.equals("release", "debug"))

    /**
     * config the logLitta
     */
    @JvmStatic
    fun config(config: LogConfig) {
        defConfig = config
    }

    /**
     * The default tag is read from the current configuration on every call. Java callers must pass
     * both arguments, because no overloads are generated.
     */
    @JvmStatic
    fun v(tag: String = defConfig.defTag, log: String) {
        printLog(LogType.V, tag, log)
    }

    @JvmStatic
    fun d(tag: String = defConfig.defTag, log: String) {
        printLog(LogType.D, tag, log)
    }

    @JvmStatic
    fun i(tag: String = defConfig.defTag, log: String) {
        printLog(LogType.I, tag, log)
    }

    @JvmStatic
    fun w(tag: String = defConfig.defTag, log: String) {
        printLog(LogType.W, tag, log)
    }

    @JvmStatic
    fun e(tag: String = defConfig.defTag, log: String) {
        printLog(LogType.E, tag, log)
    }

    private fun printLog(type: LogType, tag: String, log: String) {
        if (defConfig.isDebug) {
            when (type) {
                LogType.V -> {
                    Log.w(tag, log)

                }
                LogType.D -> {
                    Log.w(tag, log)

                }
                LogType.I -> {
                    Log.w(tag, log)

                }
                LogType.W -> {
                    Log.w(tag, log)

                }
                LogType.E -> {
                    Log.w(tag, log)

                }
            }
        }
    }

    private fun saveLocal(type: LogType, tag: String, log: String) {

    }

}
