/*
 * Two answers from a pay prompt: confirmed, or cancelled.
 */
package com.talnora.gifts.pay.callback;

/**
 * 充值提示页面的回调: 确认充值或取消
 */
public interface EfunPayDialogCallback {

    void onSuccess();

    void onCancle();
}
