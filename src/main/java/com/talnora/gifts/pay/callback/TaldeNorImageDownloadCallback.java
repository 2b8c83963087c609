/*
 * Reports a picture load's start, the decoded bitmap with its source name, or the failure.
 */
package com.talnora.gifts.pay.callback;

import android.graphics.Bitmap;

/**
 * 诱导品项图片的在线加载状态, 在UI线程中回调
 */
public interface TaldeNorImageDownloadCallback {

    void beforeDownload();

    void downloadSuccess(String uriName, Bitmap bitmap);

    void downloadError(Exception e);
}
