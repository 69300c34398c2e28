package com.valvotra.partynews.utils;

import android.util.Log;

/**
 * Logcat wrapper that writes only while debug output is on.
 */
public class LogUtils {

    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * @param tag a String tag, or any object whose class name becomes the tag
     */
    public static void e(Object tag, String msg) {
        if (sDebug) {
            Log.e(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tagOf(tag), String.valueOf(msg));
        }
    }

    static String tagOf(Object tag) {
        if (tag == null) {
            return "PartyNews";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag.getClass().getSimpleName();
    }
}
