package com.talnora.sdk.callback;

/** Stand-in for the Efun web page callback: the page was closed. */
public interface EfunWebviewCallback {
    void onFinish();
}
