package com.valvotra.partynews.utils;

import android.util.Log;

/**
 * Second logging helper used by older views; follows {@link LogUtils#isDebug()}.
 */
public class Logger {

    private static final String TAG_ZG = "zg";

    /**
     * @param tag a String tag, or any object whose class name becomes the tag
     */
    public static void e(Object tag, String msg) {
        if (LogUtils.isDebug()) {
            Log.e(LogUtils.tagOf(tag), String.valueOf(msg));
        }
    }

    /**
     * Debug line under the fixed tag "zg".
     */
    public static void zg(String msg) {
        if (LogUtils.isDebug()) {
            Log.d(TAG_ZG, String.valueOf(msg));
        }
    }
}
