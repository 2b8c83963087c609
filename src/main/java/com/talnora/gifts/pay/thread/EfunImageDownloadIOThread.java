/*
 * Loads one picture straight from its url into memory and reports to a
 * TaldeNorImageDownloadCallback. run opens a network stream, so it must run off the main thread,
 * while every callback is posted to the main thread. Because of that, beforeDownload is always
 * queued ahead of either result.
 */
package com.talnora.gifts.pay.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.talnora.gifts.pay.callback.TaldeNorImageDownloadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 在线加载一张诱导图片, 结果在UI线程中回调
 */
public class EfunImageDownloadIOThread implements Runnable {

    private final String url;
    private final TaldeNorImageDownloadCallback callback;
    /**
     * Tied to the main looper, so callbacks run on the UI thread whatever thread runs this.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public EfunImageDownloadIOThread(String url, TaldeNorImageDownloadCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.beforeDownload();
            }
        });
        try {
            InputStream in = new URL(url).openStream();
            final Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            // decodeStream returns null for data that is not an image; raising IOException sends
            // that case to downloadError.
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The source url serves as the uriName.
                    callback.downloadSuccess(url, bitmap);
                }
            });
        } catch (final IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.downloadError(e);
                }
            });
        }
    }
}
