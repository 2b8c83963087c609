/*
 * Single hook through which the chosen item id reaches purchase code.
 */
package com.talnora.gifts.pay.callback;

/**
 * CP方实现的购买方法, 玩家点击品项时回调
 */
public interface EfunGiftPaymentCallback {

    void onSuccess(String itemId);
}
