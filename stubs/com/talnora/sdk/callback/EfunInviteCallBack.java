package com.talnora.sdk.callback;

import android.os.Bundle;

/** Stand-in for the Efun invitation callback (the invite service is not rebuilt). */
public interface EfunInviteCallBack {
    void onCloseInvite(Bundle result);
}
