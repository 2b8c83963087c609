package com.fennolor.util;

/**
 * Called when the explanation dialog is dismissed.
 */
public interface OnExplainFinishCallback {
	void onFinish();
}
