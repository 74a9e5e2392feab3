/*
 * Static wrappers over android.util.Log: e logs with a throwable, while error, info and debug log
 * only the message at their level.
 */
package com.vivo.unionsdk.utils;

import android.util.Log;

public class LogUtil2 {

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
