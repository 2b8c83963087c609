package com.fennolor.util;

/**
 * Receives the player's answer to one permission request.
 */
public interface CustomActionCallback {
	void onComplete(String permission, boolean bGranted);
}
