/*
 * Hooks around one gift request: before it, on success, or on error.
 */
package com.talnora.gifts.pay.callback;

/**
 * 诱导品项请求的状态, 在请求线程中回调
 */
public interface EfunGiftRequestCallback {

    void efunBeforeRequest();

    void efunAfterRequest();

    void efunRequestError(String error);
}
