/*
 * Filters android.util.Log calls by a global level threshold and an on/off flag, writing each
 * message as name--->msg under the given tag. Each method logs only when level is at or below its
 * own constant, so setting level to NOTHING (6) silences all five.
 */
package com.cylanex.mobile.log;

import android.util.Log;

public class MyLog {

    private static boolean isEnable = true;

    /**
     * With the VERBOSE default every call passes; setting WARN, for example, lets only w and e
     * through.
     */
    public static int level = MyLog.VERBOSE;

    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int NOTHING = 6;


    public static void v(String TAG, String name, String msg) {
        if (level <= VERBOSE && isEnable) {
                Log.v(TAG, name + "--->" + msg);
        }
    }

    public static void d(String TAG, String name, String msg) {
        if (level <= DEBUG && isEnable) {
                Log.d(TAG, name + "--->" + msg);
        }
    }

    public static void i(String TAG, String name, String msg) {
        if (level <= INFO && isEnable) {
                Log.i(TAG, name + "--->" + msg);
        }
    }

    public static void w(String TAG, String name, String msg) {
        if (level <= WARN && isEnable) {
                Log.w(TAG, name + "--->" + msg);
        }
    }

    public static void e(String TAG, String name, String msg) {
        if (level <= ERROR && isEnable) {
                Log.e(TAG, name + "--->" + msg);
        }
    }

}
