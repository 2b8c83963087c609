package com.talnora.core.tools;

import android.content.Context;

/**
 * Small working replacement for Efun's resource helper: finds the app's own resources by name.
 */
public class EfunResourceUtil {

    /** The app's string of that name, or null when there is none. */
    public static String findStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /** The id of the app's drawable of that name, or 0 when there is none. */
    public static int findDrawableIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
