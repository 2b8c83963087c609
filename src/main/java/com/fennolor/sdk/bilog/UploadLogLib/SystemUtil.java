/*
 * Static helpers that read device facts: the model, the OS release, ANDROID_ID (empty when it is
 * null), the screen size in pixels, the connection type, and a lowercase hex MD5 of a UTF-8
 * string.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SystemUtil {

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceSystem() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null becomes an empty string, so callers can concatenate the id without a check.
		return id == null ? "" : id;
	}

	public static String md5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8))) {
				// Masking keeps each byte unsigned and %02x pads it, so each byte gives two hex
				// digits and the digest always gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getResolution(Context context) {
		// Width comes first, e.g. a display 1080 wide and 1920 tall gives "1080*1920".
		return getScreenWidthSize(context) + "*" + getScreenHeightSize(context);
	}

	public static int getScreenWidthSize(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeightSize(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	// "wifi", "mobile", "other" or "none" when offline
	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No manager, no active network, or a network that is not connected all read as offline.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
	}
}
