/*
 * Declares the single signal sent when the gift screen ends.
 */
package com.talnora.gifts.pay.callback;

/**
 * 诱导界面关闭, 或没有诱导品项时回调
 */
public interface EfunGiftActivityFinishCallback {

    void onFinish();
}
