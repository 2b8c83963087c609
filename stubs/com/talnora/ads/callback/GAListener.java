package com.talnora.ads.callback;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Efun's install-referrer listener interface (no ad service is rebuilt).
 */
public interface GAListener {
    void GAonReceive(Context context, Intent intent);
}
