/*
 * Keeps one shared logger that stores log messages through MsgOperation, backed by
 * SharedPreferences, and posts them to one of two URLs, trying the second when the first fails.
 * init must run first: it fixes the context, device details and the send mode. In immediate mode,
 * the default, each logMsg restarts a background task that sends stored messages with syncSendLog.
 * If a marker file is present, the logger instead binds LogService and tracks screen state, and
 * messages go out through sendLog. A non-null mContext marks the logger as initialised.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class UploadLog {

	public static final String TAG = UploadLog.class.getSimpleName();
	
	/**
	 * Static and shared by every caller. logMsg and onCreate do nothing while it is null, and
	 * onDestroy clears it only in the service mode.
	 */
	private static Context mContext = null;
	private String logUrl1 = "";
	private String logUrl2 = "";
	private String logHost = "";
	private String gameId = "";
	private String deviceId = "";
	
	
	private String macAddrr = "";
	private String devSystem = "";
	private String devModel = "";
	private int screenWidth = 0;
	private int screenHeight = 0;
	private String resolution = "";
	private MsgOperation msgOperation = null;
	private UploadAysncTask uploadAysncTask = null;
	// 是否使用立即发送方式
	private boolean useImmediateSennd = true;
	private Intent intent;
	private LogService mService;
	
	private UploadLog() {
		
	}

	/**
	 * The JVM creates the instance on the first getInstance call, and class initialisation makes
	 * that creation thread-safe.
	 */
	private static class SingletonHolder {
		private static UploadLog instance = new UploadLog();
	}
	
	public static UploadLog getInstance() {
		return SingletonHolder.instance;
	}
	
	public boolean init(Context context, String gameId, String logUrl1, String logUrl2) {
		
		if (context == null||logUrl1==null||"".equals(logUrl1)||logUrl2==null||"".equals(logUrl2)) {
			Log.e(TAG, "");
			return false;
		}
			
		boolean bRet = false;
		
		// A second init while mContext is set changes nothing and returns false.
		if(mContext==null) {
			mContext = context;

			SharedPreferences sharedPref = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
			if (sharedPref == null) {
				// Clearing the context again lets a later init retry from the start.
				mContext = null;
				Log.e(TAG, "");
				return false ;
			}

			this.logUrl1 = logUrl1;
			this.logUrl2 = logUrl2;
			this.logHost =getHost(logUrl1);
			if (this.logHost == null) {
				this.logHost = getHost(logUrl2);
			}
			this.gameId = new String(gameId);
			
			devModel = SystemUtil.getDeviceModel();
			devSystem = SystemUtil.getDeviceSystem();		
			msgOperation = new MsgOperation(sharedPref);
			msgOperation.loadData();
			
			deviceId =  SystemUtil.getDeviceId(context);
			macAddrr = SystemUtil.md5(deviceId);
			resolution = SystemUtil.getResolution(mContext);
			
			//输出打印
			Log.i(TAG, "logUrl1:"+logUrl1);
			Log.i(TAG, "logUrl2:"+logUrl2);
			Log.i(TAG, "gameId:"+gameId);
			Log.i(TAG, "devModel:"+devModel);
			Log.i(TAG, "devSystem:"+devSystem);
			Log.i(TAG, "deviceId:"+deviceId);
			Log.i(TAG, "macAddrr:"+macAddrr);			
			Log.i(TAG, "init succeed !");	
			
			//判断是否使用立即发送方式
			useImmediateSennd = useImmediateSend();
			onCreate();
			if(useImmediateSennd) {
				// In immediate mode the task starts at once, so messages already stored from
				// earlier runs are flushed.
				MsgOperation.setMaxLine(1);
				uploadAysncTask = new UploadAysncTask();
				uploadAysncTask.execute();
			}
			bRet = true;
		}		
		return bRet;
	}
    //获取域名
	private static String getHost(String url){
		if ((url == null)||(url.trim().length()==0)){
			return null;
		}
		String[] parts = url.split("/",-1);
		if (parts!=null && parts.length > 1) { 
			return parts[parts.length-2];
		}			
		return null;
	}
	
	/**
	 * 测试打印
	 * @param args
	 */
	public static void main(String[] args) { 
		System.out.println(getHost("https://bilog.example/clientBiLog"));
	}
	
	
	/**
	 * 取得屏幕宽
	 * 
	 * @return
	 */
	public int getScreenWidth() {
		// Zero means not yet fetched, so the size is read once after init has set mContext.
		if(screenWidth == 0)
			screenWidth = SystemUtil.getScreenWidthSize(mContext);
		return screenWidth;
	}

	/**
	 * 取得屏幕长 getScreenHeight
	 * 
	 * @return
	 */
	public int getScreenHeight() {
		if(screenHeight == 0)
			screenHeight = SystemUtil.getScreenHeightSize(mContext);
		return screenHeight;
	}

	/**
	 * 取得设备模型 getDeviceModel
	 * 
	 * @return
	 */
	public String getDeviceModel() {
		if(TextUtils.isEmpty(devModel))
			devModel = SystemUtil.getDeviceModel();
		return devModel;
	}

	public String getDeviceSystem() {
		if(TextUtils.isEmpty(devSystem))
			devSystem = SystemUtil.getDeviceSystem();
		return devSystem;
	}
   
	/**
	 * 取得设备Id
	 * @param md5 未使用
	 * @return 返回机器码
	 */
	public String getDeviceId(boolean md5) {
		// The md5 flag is ignored, so this behaves exactly like getDeviceId().
		if(TextUtils.isEmpty(deviceId))
			deviceId =  SystemUtil.getDeviceId(mContext);		
		return this.deviceId;
	}

	public String getDeviceId() {
		if(TextUtils.isEmpty(deviceId))
			deviceId =  SystemUtil.getDeviceId(mContext);		
		return deviceId;
	}
	
	public String getMacAddress() {	
		// Holds the md5 of the device id, matching the value init stores.
		if(TextUtils.isEmpty(macAddrr))
			macAddrr = SystemUtil.md5(getDeviceId());
			return macAddrr;
	}

	public String getNetWorkType() {
		return SystemUtil.getNetWorkType(mContext);
	}

	public String getResolution() {
		if(TextUtils.isEmpty(resolution))
			resolution =SystemUtil.getResolution(mContext);
		return resolution;
	}
	

	/**
	 * Both send paths call this after the first URL fails, so the URL that was tried second is
	 * tried first next time.
	 */
	public void swapUrl() {
		
		String tempUrl = logUrl1;
		logUrl1 = logUrl2;
		logUrl2 = tempUrl;
	}
	
	public void unInit()
	{	
		onDestroy();
	}

	public void logMsg(String strMsg) {
		logMsg("0",strMsg);
	}
	
	public void logMsg(String serverId, String strMsg){
		Log.i(TAG, "logMsg begin msg="+strMsg);
		if(mContext == null) {
			Log.e(TAG, "");
			return ;
		}
		
		if(strMsg == null || "".equals(strMsg)) {
			Log.e(TAG, "");
			return;
		}
		
		if(useImmediateSennd) {
			//临界资源发保护
			synchronized (uploadAysncTask.getThread()) {
				msgOperation.logMsg(strMsg);
			}		
		}
		else {
			msgOperation.logMsg(strMsg);
		}
		
        // Restarts the background task so the new message is sent.
        if(useImmediateSennd)
        	uploadAysncTask.execute();
	}
	
	/**
	 * Sends one message asynchronously. It is deleted on success from either URL. When both URLs
	 * fail it is not deleted and remains in storage.
	 */
	public void sendLog() {
		try {

			MsgInfo info = msgOperation.getMsgInfo();

			if (info != null) {			
				info.setGameId(gameId);
				HttpRequestUtil.startHttpPostRequest(logUrl1, logHost, info,
						new HttpRequestResponseListener() {

							@Override
							public void onResponse(String returnMsg, MsgInfo msgInfo) {
								Log.i(TAG, "" + info.getMsgKey());
								msgOperation.deleteSendedMsg(info);
							}

							@Override
							public void onError(String errorCode, MsgInfo msgInfo) {
								Log.i(TAG, "sendLog logUrl2 startHttpPostRequest ....");
								HttpRequestUtil.startHttpPostRequest(logUrl2, logHost, info,
										new HttpRequestResponseListener() {

											@Override
											public void onResponse(String returnMsg,
													MsgInfo msgInfo) {
												Log.i(TAG,"" + info.getMsgKey());
												msgOperation.deleteSendedMsg(info);
											}

											@Override
											public void onError(String errorCode,
													MsgInfo msgInfo) {
												Log.e(TAG, "" + errorCode +""+ info.getMsgKey());
											}

										});
								// The swap runs right after the second request is started, before
								// its result is known.
								swapUrl();
							}

						});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "" + ex.getMessage());
		}
		
	}
	
	//统一发送接口,synchSendLog包括同步和异步
	public void uniSendLog()
	{
		if(useImmediateSennd)
			syncSendLog();
		else
			sendLog();
	}
		
	/**
	 * Synchronized so the task and other callers do not send at the same time. Returns true when
	 * nothing is queued or a send succeeded, and false when both URLs fail or an exception is
	 * thrown.
	 */
	public synchronized boolean syncSendLog() {

		try {
			boolean bRet = false;
			MsgInfo info = msgOperation.getMsgInfo();
			if (info == null)
				return true;

			info.setGameId(gameId);
			bRet = HttpRequestUtil.synchSendHttpPostMsg(logUrl1, logHost, info);
			
			if (bRet) {
				Log.i(TAG, "" + info.getMsgKey());
				msgOperation.deleteSendedMsg(info);
				return true;
			}
			else {
				Log.i(TAG, "syncSendLog logUrl1 failed....");
			}
			
			Log.i(TAG, "syncSendLog logUrl2 startHttpPostRequest ....");
			bRet = HttpRequestUtil.synchSendHttpPostMsg(logUrl2, logHost, info);
			
			if (bRet) {
				// After the second URL succeeds, the URLs are swapped so it is tried first next
				// time.
				swapUrl();
				Log.i(TAG, "" + info.getMsgKey());
				msgOperation.deleteSendedMsg(info);
				return true;
			}
			else {
				Log.i(TAG, "syncSendLog logUrl2 failed....");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "" + ex.getMessage());
		}
		return false;
	}

	/**
	 * Only the service mode binds LogService and registers the screen receiver.
	 */
	public void onCreate() {

		if(mContext == null) {
			Log.e(TAG, "UploadLog mContext is null");
			return;
		}
		
		if(useImmediateSennd)
			return;
		
		intent = new Intent(mContext, LogService.class);
		mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);

		startScreenBroadcastReceiver();
	}

	public void onDestroy() {

		// In immediate mode nothing was bound or registered, so mContext stays set and any later
		// init returns false.
		if (mContext != null && !useImmediateSennd) {		
			mContext.unbindService(mConn);
			mContext.unregisterReceiver(screenBroadcastReceiver);
			mContext = null;
		}

		Log.i(TAG, "");
	}

	/**
	 * 取得sdk版本号
	 * 
	 * @return 返回sdk版本号
	 */
	public static String getBiVersion() {
		return "1.0.1";
	}

	public static Context getContext() {
		return mContext;
	}

	private ServiceConnection mConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the binder to come from LogService. The bound service is stored
			// for the screen receiver and started.
			LogService.ZlBinder binder = (LogService.ZlBinder) service;
			mService = binder.getService();
			mService.start();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * Screen off calls setScreen(true) and user unlock calls setScreen(false). Screen on is only
	 * logged. Broadcasts that arrive before the service is bound are ignored.
	 */
	private BroadcastReceiver screenBroadcastReceiver = new BroadcastReceiver() {

		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null) {
				Log.e(TAG, "UploadLog intent is null");
				return;
			}

			action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				Log.e(TAG, "UploadLog action is null");
				return;
			}

			if (mService == null) {
				Log.e(TAG, "UploadLog mService is null");
				return;
			}

			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				Log.i(TAG, "UploadLog Screen \u5bee\ufffd\u705e\ufffd");

			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				Log.i(TAG, "UploadLog Screen \u95bf\u4f78\u7746");
				mService.setScreen(true);

			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				Log.i(TAG, "UploadLog Screen \u7459\uff49\u6523");
				mService.setScreen(false);
			}

		}
	};

	private void startScreenBroadcastReceiver() {
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);

		mContext.registerReceiver(screenBroadcastReceiver, filter);
	}
	
	/**
	 * Each run sends one message, and the task counts as finished when the queue is empty or
	 * msgOperation is null.
	 */
	private class UploadAysncTask extends BiAsyncTask {

		@Override
		protected boolean executeTask() {
			return syncSendLog();
		}

		@Override
		protected boolean isTaskFinish() {
			Log.i(TAG,"msgOperation.isEmpty()="+msgOperation.isEmpty());
			return msgOperation == null ? true:msgOperation.isEmpty();
		}
	}
	
	/**
	 * The use_old_bilog.txt marker in the app's external files directory selects the service mode.
	 * A missing directory, a missing file or an exception keeps immediate mode.
	 */
	private boolean useImmediateSend(){
		if(mContext != null){
			Log.i(TAG,"check bilog send way");
		}
		else{
			Log.i(TAG,"use immediate send way");
			return true;
		}
		
		try{			
			File externalDir = mContext.getExternalFilesDir(null);
			if(externalDir != null){
			    File markfile = new File(externalDir.getAbsolutePath() + File.separator + "use_old_bilog.txt");
			    if(markfile.exists()){
			    	Log.i(TAG,"use old send way");
			    	return false;
			    }
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		Log.i(TAG,"use immediate send way");
		return true;
	}
}
