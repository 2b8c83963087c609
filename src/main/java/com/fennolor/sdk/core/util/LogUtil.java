package com.fennolor.sdk.core.util;

import android.util.Log;

/**
 * The SDK's log, written to the Android log.
 */
public class LogUtil
{
    public static void d(String _tag, String _msg)
    {
        Log.d(_tag, _msg);
    }

    public static void i(String _tag, String _msg)
    {
        Log.i(_tag, _msg);
    }

    public static void e(String _tag, String _msg)
    {
        Log.e(_tag, _msg);
    }
}
