package com.fennolor.sdk.bilog.UploadLogLib;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The old way: sends the oldest kept batch every SEND_INTERVAL while the screen is on.
 */
public class LogService extends Service {

	static final long SEND_INTERVAL = 30 * 1000;

	private final ZlBinder binder = new ZlBinder();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable sendTask = new Runnable() {

		@Override
		public void run() {
			UploadLog.getInstance().uniSendLog();
			handler.postDelayed(this, SEND_INTERVAL);
		}
	};

	public class ZlBinder extends Binder {

		public LogService getService() {
			return LogService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void start() {
		handler.removeCallbacks(sendTask);
		handler.postDelayed(sendTask, SEND_INTERVAL);
	}

	// screen off: send what is kept now and rest; player back: send from time to time again
	public void setScreen(boolean screenOff) {
		handler.removeCallbacks(sendTask);
		if (screenOff) {
			UploadLog.getInstance().uniSendLog();
		} else {
			start();
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(sendTask);
		super.onDestroy();
	}
}
