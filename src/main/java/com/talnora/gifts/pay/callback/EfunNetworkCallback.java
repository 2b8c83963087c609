/*
 * UI-thread hooks around a network request, with error text on failure.
 */
package com.talnora.gifts.pay.callback;

/**
 * CP方的网络请求状态回调, 在UI线程中回调
 */
public interface EfunNetworkCallback {

    void beforeRequestInUIThread();

    void afterRequestInUIThread();

    void requestError(String error);
}
