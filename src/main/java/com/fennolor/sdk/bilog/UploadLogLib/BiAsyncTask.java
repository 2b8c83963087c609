package com.fennolor.sdk.bilog.UploadLogLib;

import android.util.Log;

/**
 * One background thread, made at construction: each execute() has it run executeTask() until
 * isTaskFinish(); a failed executeTask() stops the round until the next execute().
 */
public abstract class BiAsyncTask {

	private final Thread thread;
	private boolean started = false;
	private boolean pending = false;

	public BiAsyncTask() {
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				loop();
			}
		}, "BiAsyncTask");
		thread.setDaemon(true);
	}

	protected abstract boolean executeTask();

	protected abstract boolean isTaskFinish();

	public Thread getThread() {
		return thread;
	}

	public void execute() {
		synchronized (thread) {
			pending = true;
			if (!started) {
				started = true;
				thread.start();
			}
			thread.notifyAll();
		}
	}

	private void loop() {
		try {
			while (true) {
				synchronized (thread) {
					while (!pending) {
						thread.wait();
					}
					pending = false;
				}
				while (!isTaskFinish() && executeTask()) {
					// one more batch sent
				}
			}
		} catch (InterruptedException e) {
			Log.i(UploadLog.TAG, "BiAsyncTask stopped");
		}
	}
}
