/*
 * One shared set of picture names whose downloads are running. Its methods are synchronized, so
 * request threads and download threads see the same set.
 */
package com.talnora.gifts.pay.thread;

import java.util.HashSet;
import java.util.Set;

/**
 * 正在下载到图片目录的诱导图片(按图片名)
 */
public class EfunThreadLocal {

    private static final EfunThreadLocal threadLocal = new EfunThreadLocal();

    private final Set<String> running = new HashSet<String>();

    public static EfunThreadLocal getThreadLocal() {
        return threadLocal;
    }

    public synchronized boolean hasThread(String imageName) {
        return running.contains(imageName);
    }

    /** @return false when a download of that image is already running */
    synchronized boolean addThread(String imageName) {
        // Set.add returns false for a name already present, which makes the check and the claim a
        // single step.
        return running.add(imageName);
    }

    synchronized void removeThread(String imageName) {
        running.remove(imageName);
    }
}
