package com.talnora.core.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small working replacement for Efun's device helper: the app's version code.
 */
public class EfunLocalUtil {

    /** The app's versionCode as text, or "" when the package cannot be read. */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
