package com.talnora.sdk.callback;

import android.os.Bundle;

/** Stand-in for the Efun share callback (the share service is not rebuilt). */
public interface EfunShareCallback {
    void onShareSuccess(Bundle result);

    void onShareFail(Bundle result);
}
