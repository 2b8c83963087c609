package com.talnora.core.callback;

import android.os.Bundle;

/** Stand-in for the Efun billing callback (billing is not rebuilt): the answer to a payment. */
public interface EfunPayCallBack {
    void onPaySuccess(Bundle result);

    void onPayFailure(Bundle result);
}
