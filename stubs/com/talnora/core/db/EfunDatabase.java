package com.talnora.core.db;

import android.content.Context;

/**
 * Small working replacement for Efun's simple key-value store: a named preferences file.
 */
public class EfunDatabase {

    /** The flag saved under key in the named file, false when none is saved. */
    public static boolean getSimpleBoolean(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void saveSimpleInfo(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
