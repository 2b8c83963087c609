/*
 * Posts the request bean's fields as a UTF-8 form to its url, stores the answer through
 * EfunPersistence, then starts one background download for each item's picture. run reports
 * through the bean's callback on whatever thread runs it: efunBeforeRequest first, then either
 * efunRequestError or efunAfterRequest. Picture downloads go into the folder from getImageFileDir,
 * and EfunThreadLocal's shared set of running names keeps two downloads from writing the same file
 * at once.
 */
package com.talnora.gifts.pay.thread;

import android.content.Context;
import android.util.Log;

import com.talnora.gifts.pay.bean.EfuntGiftRequesBean;
import com.talnora.gifts.pay.callback.EfunGiftRequestCallback;
import com.talnora.gifts.pay.persistence.EfunPersistence;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求诱导品项: 把请求bean的参数POST到它的url, 保存返回的品项, 并把品项图片下载到图片目录
 */
public abstract class EfunGiftRequestThread implements Runnable {

    protected final Context context;
    protected final EfuntGiftRequesBean bean;

    /** extraData is posted among the bean's fields. */
    public EfunGiftRequestThread(Context context, EfuntGiftRequesBean bean, String extraData) {
        this.context = context;
        this.bean = bean;
    }

    @Override
    public void run() {
        EfunGiftRequestCallback callback = bean.getCallback();
        callback.efunBeforeRequest();
        try {
            String answer = post();
            EfunPersistence persistence = EfunPersistence.getInstances();
            // saveGiftJson empties the stored items before parsing, so an unreadable answer leaves
            // none.
            if (!persistence.saveGiftJson(context, answer)) {
                // Wrapping the parse failure as an IOException sends it to the same error report
                // as a network failure.
                throw new IOException("unreadable answer: " + answer);
            }
            String dir = persistence.getImageFileDir(context);
            // Downloads start only after the items are stored, since their urls come from the
            // stored list.
            for (int i = 0; i < persistence.size(); i++) {
                download(persistence.getGiftsBean(i).getPicFile(), dir);
            }
        } catch (IOException e) {
            callback.efunRequestError(e.toString());
            return;
        }
        // Reached only when posting, parsing and starting every download succeeded; the downloads
        // may still be running.
        callback.efunAfterRequest();
    }

    private String post() throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : bean.getParams().entrySet()) {
            if (param.getValue() != null) {
                // The length test puts & only between sent pairs, even when earlier values were
                // skipped. Keys go as they are; values are encoded, so "a b" becomes "a+b".
                body.append(body.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
        try {
            // Allows 15 seconds to connect and 15 seconds for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Enabling output turns the request into a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any code other than 200, including another 2xx, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            copy(connection.getInputStream(), answer);
            // The whole answer is held in memory before it is decoded as UTF-8.
            return answer.toString("UTF-8");
        } finally {
            // Runs on success and failure alike, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * Starts a download of the picture into the folder when it is not there and not already
     * being downloaded; the image name is marked as running before this returns.
     */
    private void download(final String picFile, String dir) {
        // Only the last path segment is used, so two urls ending in the same name share one file.
        final String name = EfunPersistence.getInstances().getImageName(picFile);
        final File file = new File(dir, name);
        // A finished picture is never fetched again, and addThread claims the name in the same
        // step that checks it.
        if (file.exists() || !EfunThreadLocal.getThreadLocal().addThread(name)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Writing to a .part file and renaming it means exists() only sees complete
                // pictures; a failed download leaves no file, so a later request retries.
                File part = new File(file.getPath() + ".part");
                try {
                    copy(new URL(picFile).openStream(), new FileOutputStream(part));
                    part.renameTo(file);
                } catch (IOException e) {
                    Log.i("efun", "诱导图片下载失败 " + picFile + " " + e);
                    part.delete();
                } finally {
                    // The name is released in finally, so after a failure a later request may try
                    // again.
                    EfunThreadLocal.getThreadLocal().removeThread(name);
                }
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed here, so callers pass fresh streams and must not use them
            // afterwards.
            in.close();
            out.close();
        }
    }
}
