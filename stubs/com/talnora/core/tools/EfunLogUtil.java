package com.talnora.core.tools;

import android.util.Log;

/**
 * Small working replacement for Efun's log helper: writes to the Android log.
 */
public class EfunLogUtil {

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }
}
