/*
 * Handles a GAListener callback that only logs the intent's "referrer" extra, or notes its
 * absence; nothing is stored or returned.
 */
package com.talnora.os.sdk.ads;

import android.content.Context;
import android.content.Intent;

import com.talnora.ads.callback.GAListener;
import com.talnora.core.tools.EfunLogUtil;

/**
 * GA统计receiver
 */
public class GAAdvert implements GAListener {

	@Override
	public void GAonReceive(Context context, Intent intent) {

		// Intents without an action are ignored.
		if (intent == null || intent.getAction() == null) {
			return;
		}

		String referrer = intent.getStringExtra("referrer");

		if (referrer == null) {
			EfunLogUtil.logD("efun", "referrer is null");
		} else {

			EfunLogUtil.logD("efun", "referrer = " + referrer);
		}
	}

}
