/*
 * Shows one of two purchase prompts, chosen by the TYPE intent extra: a single pay dialog, or a
 * series of gift offers read from EfunPersistence by index and shown one at a time in a centered
 * LinearLayout. Dialog results go to the callback stored under "dialog_callback", and offer
 * purchases go to the one under "dialog_billing". Each offer's image is decoded from a cached file
 * or fetched by a download thread, then handed to the level or VIP view through downloadHandler
 * messages whose what is the offer type. Closing an offer asks for confirmation, then nextPag
 * clears the layout, recycles the bitmap, advances index and finishes once index reaches size.
 */
package com.talnora.gifts.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.gifts.pay.activity.view.giftsActivityView.TaldeNorGiftLevelView;
import com.talnora.gifts.pay.activity.view.giftsActivityView.TaldeNorGiftVipView;
import com.talnora.gifts.pay.activity.view.giftsActivityView.TaldeNorPayDialogView;
import com.talnora.gifts.pay.bean.EfunGiftMessageBean;
import com.talnora.gifts.pay.callback.EfunGiftActivityFinishCallback;
import com.talnora.gifts.pay.callback.EfunGiftPaymentCallback;
import com.talnora.gifts.pay.callback.TaldeNorImageDownloadCallback;
import com.talnora.gifts.pay.callback.EfunPayDialogCallback;
import com.talnora.gifts.pay.entrance.EfunGiftsEntrence;
import com.talnora.gifts.pay.persistence.EfunPersistence;
import com.talnora.gifts.pay.thread.EfunImageDownloadIOThread;
import com.talnora.gifts.pay.thread.EfunThreadLocal;

import java.io.File;

/**
 * 处置充值激励
 *
 */
public class EfunGiftsActivity extends Activity{

	// 页面显示  1 为充值提示页面， 2为充值礼包页面
	int type;
	// 充值提示面板的传入页面关键字
	public final static String TYPE_KEY = "TYPE";
	/**
	 * Intent extra key for the dialog's orientation; addPayDialogView reads it with a default of
	 * -3 when absent.
	 */
	public final static String SCREEN_ORIENTATION="keyScreen";
	// 充值提示面板类型
	public static final int TYPE_DIALOG = 1; 
	// 充值礼包部分
	public static final int TYPE_BILLING = 2;
	/**
	 * Created anew on each message 100 and dismissed on 101, so only the most recently created
	 * dialog is tracked.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Position of the current offer in EfunPersistence; it starts at -1 so the first nextPag call
	 * moves it to 0.
	 */
	int index = -1;

	/**
	 * Intent extra keys read by addPayDialogView; the DIALOG_PAYID value must be positive or the
	 * activity closes at once.
	 */
	public static final String DIALOG_PAYID = "payItemID"; 
	public static final String DIALOG_MONEY = "payMoney";
	public static final String DIALOG_STONE = "payStone";

	/**礼包部分所需变量*/
	// 激励礼包回调接口
	EfunGiftPaymentCallback payCallback;
	/**
	 * Holds exactly one offer view at a time in billing mode; it stays null in dialog mode, and
	 * nextPag finishes if it is null.
	 */
	private LinearLayout layout;
	// 激励项总数
	int size;
	// 激励消息信息
	private EfunGiftMessageBean bean;
	/*************** view控件 ***************/
	// 等级类型控件
	TaldeNorGiftLevelView levelPayView;
	// vip类型控件
	TaldeNorGiftVipView  vipPayView;
	// 提示充值页面控件
	TaldeNorPayDialogView giftView;
	/*************** bitmap图片 ***************/
	Bitmap bitmap;
	
	/*********************** 提示充值页面 变量 ********************************/
	// 充值回调接口
	EfunPayDialogCallback dialogCallback;
	/****************************************************** 有关UI部分 *************************************************************************/
	@SuppressLint("HandlerLeak")
	private Handler downloadHandler = new Handler() {
		// what 1 and 3 carry a ready bitmap for a level or VIP offer, matching the offer type; 100
		// and 101 show and hide the progress dialog.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				levelPayView.initLevelPay(bitmap, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The level offer has a single purchase button, always mapped to project
						// id 1.
						payment(bean.getProjectId1());
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 提示关闭确认提示框
						showNoticeDialog(new NoticeCallback() {
							@Override
							public void submit() {
								// On the last offer (e.g. index 2 with size 3) confirming a close
								// finishes directly; otherwise the view is released and nextPag
								// advances. The -2 passed for a null bean only changes log text.
								if (index + 1 >= size) {
									finish();
								} else {
									if (levelPayView!=null) {
										levelPayView.onDestory();
									}
									nextPag(bean != null ? bean.getType() : -2);
								}
							}
						});
					}
				});
			} else if (msg.what == 3) {
				// VIP支付
				vipPayView.initVipPay(bitmap, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button tag must hold an integer string: 0 maps to project id 1, 1 to
						// id 2 and any other number to id 3.
						int iTag = Integer.parseInt(v.getTag().toString());
						if (iTag==0) {
							payment(bean.getProjectId1());
						}else if (iTag == 1) {
							payment(bean.getProjectId2());
						}else{
							payment(bean.getProjectId3());
						}
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 提示关闭确认提示框
						showNoticeDialog(new NoticeCallback() {
							@Override
							public void submit() {
								if (index + 1 >= size) {
									finish();
								} else {
									if (vipPayView!=null) {
										vipPayView.onDestory();
									}
									nextPag(bean != null ? bean.getType() : -2);
								}
							}
						});
					}
				});
			}else if (msg.what==100) {
				progressDialog = new ProgressDialog(EfunGiftsActivity.this);
				progressDialog.setMessage("Load the picture, please...");
				progressDialog.show();
			}else if(msg.what==101){
				// Guards against a 101 arriving when no dialog was created or it was already
				// dismissed.
				if (progressDialog!=null&&progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} 
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent =getIntent();
		// Any non-empty theme extra turns on immersive fullscreen, but only above JELLY_BEAN_MR2,
		// where the sticky immersive flag exists.
		String theme =intent.getStringExtra("Activity_Theme");
		Log.i("efun", "诱导储值Activity theme:" + theme);
		// 全屏沉浸模式
		if (theme!=null&&!"".equals(theme)&&Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Both exceptions and errors are swallowed so a failed theme setup never stops the
			// content from loading.
			try {
				efunTWUITheme();
			} catch (Exception e) {
				e.printStackTrace();
			}catch (Error err) {
				err.printStackTrace();
			}
		}
		// A missing TYPE extra yields 0, which falls into the unrecognised branch and closes the
		// activity.
		type =intent.getIntExtra(TYPE_KEY, 0);
		if (type ==TYPE_DIALOG) {
			addPayDialogView(intent);
		}else if (type==TYPE_BILLING) {
			addGiftView();
		}else{
			Log.i("efun", "传入的key值属于非识别范围内");
			finish();
		}
	}

	/*************************************** 角色充值提示页面加载  *********************************************/
	private void addPayDialogView(Intent intent){
		int screen =intent.getIntExtra(SCREEN_ORIENTATION, -3);
		// Only SCREEN_LANDSCAPE and SCREEN_PORTRAIT are taken as an explicit orientation; the default
		// of -3 or any other value falls back to the activity's requested orientation.
		if (screen==EfunGiftsEntrence.SCREEN_LANDSCAPE||screen==EfunGiftsEntrence.SCREEN_PORTRAIT) {
			Log.i("efun", "当前有代码设置横竖屏，并且横竖屏为:"+screen);
		}else{
			screen =getRequestedOrientation();
			Log.i("efun", "当前没有代码设置横竖屏，并且横竖屏为:"+screen);
		}
		Log.i("efun", "当前界面需要显示充值提示界面");
		String money =intent.getStringExtra(DIALOG_MONEY);
		String stone =intent.getStringExtra(DIALOG_STONE);
		int resId =intent.getIntExtra(DIALOG_PAYID, -1);
		// Also catches the -1 default used when the extra is missing.
		if (resId<=0) {
			Log.i("efun", "接口中传入的图片id不存在，请检查图片和对应的索引id是否正确");
			finish();
		}else{
			// The callback must be stored before this activity starts; without it the activity
			// closes without showing anything.
			if (EfunPersistence.getInstances().getCallbackFromMap("dialog_callback")==null) {
				Log.i("efun", "储值提示页面回调为空，调用EfunGiftsEntrence.starPayDialog()方法进行初始化");
				finish();
			}else{
				dialogCallback =(EfunPayDialogCallback) EfunPersistence.getInstances().getCallbackFromMap("dialog_callback");
				giftView = new TaldeNorPayDialogView(this);
				// A click on the dialog view itself, outside its buttons, is reported as a cancel.
				giftView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 取消
						dialogCallback.onCancle();
						giftView.onDestory();
						finish();
					}
				});
			
				// initView builds the content; the first listener confirms (onSuccess) and the
				// second cancels, and each path destroys the view before finishing.
				setContentView(giftView.initView(screen,money,stone, resId,new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 充值
						dialogCallback.onSuccess();
						giftView.onDestory();
						finish();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogCallback.onCancle();
						giftView.onDestory();
						finish();
					}
				}));			
			}
		}
	}

	/**********************************     激励礼包页面加载          ****************************************************/
	private void addGiftView(){
		// The transparent layout becomes the content before the checks, so the window stays empty
		// if the activity closes early.
		layout = new LinearLayout(this);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(layout);
		Log.i("efun", "当前界面需要显示充值激励活动");
		size = EfunPersistence.getInstances().size();
		if (EfunPersistence.getInstances().getCallbackFromMap("dialog_billing") == null) {
			Log.i("efun", "激励储值回调为null");
			finish();
			return;
		}
		payCallback = (EfunGiftPaymentCallback) EfunPersistence.getInstances().getCallbackFromMap("dialog_billing");
		// 开始第一项
		if (size > 0){
			nextPag(-1);
		}else{
			finish();
		}
	}

	/**
	 * 显示下一项诱导充值界面
	 */
	private void nextPag(int bType) { // 释放掉layout下的view,图片也需要释放掉
		// bType only shapes this log text; which offer comes next depends only on index.
		Log.i("efun", bType == -1 ? "-1表示第一项之前" : bType == 1 ? "1为等级诱导" : "3为Vip诱导");
		if (layout == null) {
			finish();
		} else {
			// The previous offer's views and bitmap are released before the next offer loads its
			// own.
			layout.removeAllViews();
			vipPayView =null;
			levelPayView =null;
			try {
				if (bitmap!=null&&!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With size 2: index goes -1 to 0 (shown), 0 to 1 (shown), then 1 to 2, which equals size
		// and finishes.
		index ++;
		if (index >= size) {
			Log.i("efun", bType + "为最后一项，页面关闭 i=" + index + " size=" + size);
			finish();
		} else {
			Log.i("efun", bType + "关闭，进入下一项处置诱导项 i=" + index + " size=" + size);
			EfunGiftMessageBean bean = EfunPersistence.getInstances().getGiftsBean(index);
			showPayView(bean);
		}
	}

	/**
	 * 根据激励bean显示充值项
	 */
	public void showPayView(EfunGiftMessageBean bean) {
		Log.i("efun", "当前是第" + (index + 1) + "项诱导储值,诱导类型为" + bean.getType());
		this.bean =bean;
		boolean allowShow =bean.allowShowGiftMessageBean(this);
		if (!allowShow) {
			Log.i("efun", "间隔时长小于设的的时长,进入下一项");
			nextPag(bean.getType());
		} else {
			Log.i("efun", "间隔时长大于设的的时长,开始显示诱导储值");
			// Type 1 gets the level view and any other type gets the VIP view; the image message
			// carries the type, and downloadHandler handles only 1 and 3.
			if (bean.getType() == 1) {
				levelPayView = new TaldeNorGiftLevelView(this);
				levelPayView.setOnClickListener(new OnClickListener() {
					// 关闭按钮
					@Override
					public void onClick(View v) {
						showNoticeDialog(new NoticeCallback() {
							@Override
							public void submit() {
								if (levelPayView!=null) {
									levelPayView.onDestory();
								}
								nextPag(bean.getType());
							}
						});
					}
				});
				// When no download thread is registered for this image name and the file exists in
				// the image directory, it is decoded synchronously; otherwise a new download
				// thread is started with a callback bound to this bean.
				if (!EfunThreadLocal.getThreadLocal().hasThread(EfunPersistence.getInstances().getImageName(
										bean.getPicFile()))) {
					File imageFile =new File(EfunPersistence.getInstances().getImageFileDir(this) + "/"+ EfunPersistence.getInstances().getImageName(bean.getPicFile()));
					if (imageFile.exists()) {
						Log.i("efun", "诱导储值  下载图片线程不存在  sd卡中找到对应图片，本次加载图片使用sd卡中图片");
						sendMessage(bean.getType(), BitmapFactory.decodeFile(imageFile.getPath()));
					}else{
						Log.i("efun", "诱导储值   下载图片线程不存在， sd卡中也未找到对应图片   本次加载图片直接在线加载");
						new Thread(new EfunImageDownloadIOThread(bean.getPicFile(),new ImageDownloadCallback(bean))).start();
					}
				} else {
					Log.i("efun","诱导储值   下载图片线程还存在，  本次加载图片直接在线加载");	
					new Thread(new EfunImageDownloadIOThread(bean.getPicFile(),new ImageDownloadCallback(bean))).start();
				}
				// The view is added at once; its image and buttons are filled in when the handler
				// message arrives.
				layout.addView(levelPayView);
			} else {
				vipPayView = new TaldeNorGiftVipView(this);
				vipPayView.setOnClickListener(new OnClickListener() {
					// 关闭按钮
					@Override
					public void onClick(View v) {
						showNoticeDialog(new NoticeCallback() {
							@Override
							public void submit() {
								if (vipPayView!=null) {
									vipPayView.onDestory();
								}
								nextPag(bean.getType());
							}
						});
					}
				});
				if (!EfunThreadLocal.getThreadLocal().hasThread(EfunPersistence.getInstances().getImageName(bean.getPicFile()))) {
					File imageFile = new File(EfunPersistence.getInstances().getImageFileDir(this) + "/"+ EfunPersistence.getInstances().getImageName(bean.getPicFile()));
					if (imageFile.exists()) {
						Log.i("efun", "诱导储值  下载图片线程不存在  sd卡中找到对应图片，本次加载图片使用sd卡中图片");
						sendMessage(bean.getType(), BitmapFactory.decodeFile(imageFile.getPath()));
					} else {
						Log.i("efun", "诱导储值   下载图片线程不存在， sd卡中也未找到对应图片   本次加载图片直接在线加载");
						new Thread(new EfunImageDownloadIOThread(bean.getPicFile(),new ImageDownloadCallback(bean))).start();
					}
				} else {
					Log.i("efun","诱导储值   下载图片线程还存在，  本次加载图片直接在线加载");
					new Thread(new EfunImageDownloadIOThread(bean.getPicFile(),new ImageDownloadCallback(bean))).start();
				}
				layout.addView(vipPayView);
			}
		}
	}

	/**
	 * The bitmap is kept only when what equals the current bean's type, so progress messages 100
	 * and 101 with a null bitmap never overwrite it. The current bean must be set before this is
	 * called.
	 */
	private void sendMessage(int what, Bitmap bitmap) {
		Message msg = new Message();
		msg.what = what;
		if (what ==bean.getType()) {
			this.bitmap = bitmap;	
		}
		// The handler was created during activity construction, so it handles the message on the
		// main thread.
		downloadHandler.sendMessage(msg);
	}

	/**
	 * Bound to one bean, which isShown compares by reference with the activity's current bean.
	 */
	class ImageDownloadCallback implements TaldeNorImageDownloadCallback{

		EfunGiftMessageBean bean;
		
		public ImageDownloadCallback(EfunGiftMessageBean bean) {
			this.bean =bean;
		}
		@Override
		public void beforeDownload() {
			// Shows the progress dialog through message 100 before fetching starts.
			sendMessage(100, null);
		}

		@Override
		public void downloadSuccess(String uriName,Bitmap bt) {
			// The progress dialog is dismissed before the bitmap is delivered. On error it is
			// dismissed too, and the failed item is skipped. A result for an item that was closed
			// meanwhile is dropped.
			sendMessage(101, null);
			if (isShown()) {
				sendMessage(bean.getType(), bt);
			}
		}

		@Override
		public void downloadError(Exception e) {
			sendMessage(101, null);
			if (!isShown()) {
				return;
			}
			// Either view may be the live one depending on the offer type, so both are released;
			// nextPag then clears the references.
			if (vipPayView!=null) {
				vipPayView.onDestory();
			}
			if (levelPayView!=null) {
				levelPayView.onDestory();
			}
			nextPag(bean.getType());
		}

		// True while this download's item is still the one on screen. The callbacks run on the UI
		// thread (EfunImageDownloadIOThread posts them there), so the item cannot change meanwhile.
		private boolean isShown() {
			return bean == EfunGiftsActivity.this.bean && !isFinishing();
		}
		
	}
	
	/*********************************** 其他 ***********************************/
	@Override
	public void finish() {
		// Runs on every finish call; an Exception or Error from the cast or the callback is logged
		// and ignored so super.finish still runs.
		Object object = EfunPersistence.getInstances().getCallbackFromMap("activity_finish");
		if (object != null) {
			try {
			    EfunGiftActivityFinishCallback activityFinishCallback = (EfunGiftActivityFinishCallback)object;
				activityFinishCallback.onFinish();
			} catch (Exception err) {
				Log.e("efun", "" + err.getMessage());
				err.printStackTrace();
			}catch (Error e) {
				Log.e("efun", "" + e.getMessage());
				e.printStackTrace();
			}
		}
		super.finish();
	}

	@Override
	public void onBackPressed() { 
		// In dialog mode back counts as a cancel; in billing mode it opens the same close
		// confirmation as the close button.
		if (type ==TYPE_DIALOG) {
			if (dialogCallback!=null) {
				try {
					dialogCallback.onCancle();
				} catch (Exception e) {
					Log.e("efun", "EfunGiftsActivity callback "+e.getMessage());
				}	
			}
			if (giftView!=null) {
				try {
					giftView.onDestory();
				} catch (Exception e) {
					Log.e("efun", "EfunGiftsActivity giftView "+e.getMessage());
				}
			}
			finish();
		}else{
			// 弹出对话框
			showNoticeDialog(new NoticeCallback() {
				@Override
				public void submit() {
					if (index + 1 >= size) {
						finish();
					} else {
						nextPag(bean != null ? bean.getType() : -2);
					}
				}
			});
		}
	}

	/**
	 * Only reports the chosen item id to payCallback; the offer stays on screen.
	 */
	private void payment(String efunPayItemId) {
		Log.i("efun", "玩家点击的储值项id为" + efunPayItemId);
		if (payCallback != null) 
			payCallback.onSuccess(efunPayItemId);

	}
	/************************************** 激励关闭确认提示框 ***********************************************************************/
	public void showNoticeDialog(final NoticeCallback callback) {
		// Each text is looked up by resource name, and an empty or missing result falls back to a
		// built-in text.
		String message =EfunResourceUtil.findStringByName(this, "efunGiftMessge");
		if ("".equals(message)||message==null) {
			message ="이창을 닫으면 오늘은 더 이상 구매할 수 없습니다. 정말 닫겠습니다.";
		}
		String submit =EfunResourceUtil.findStringByName(this, "efunGiftSubmit");
		if ("".equals(submit)||submit==null) {
			submit ="submit";
		}
		String cancel =EfunResourceUtil.findStringByName(this, "efunGiftCancel");
		if ("".equals(cancel)||cancel==null) {
			cancel ="cancel";
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(message);
		// Only the neutral button runs the callback; the negative button has no listener, so it
		// just dismisses the dialog and the offer stays.
		dialog.setNeutralButton(submit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.submit();
			}
		});
		dialog.setNegativeButton(cancel, null);
		dialog.show();
	}

	/**
	 * Action run after the user confirms closing the current offer.
	 */
	interface NoticeCallback {
		public void submit();
	}
	@SuppressLint("NewApi")
	protected void efunTWUITheme() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setUIVisibility();
		getWindow() .getDecorView() .setOnSystemUiVisibilityChangeListener(
						new View.OnSystemUiVisibilityChangeListener() {
							@Override
							public void onSystemUiVisibilityChange(int visibility) {
								Log.d("efun visibility", visibility+"");
								// Detect when the status bar is hidden or shown
								if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) { // status bar shown
									setUIVisibility();
									Log.d("efun visibility", visibility+"changed");
								}
							}
						});
	}
	
	@SuppressLint("NewApi")
	private void setUIVisibility() {
		// Sticky immersive mode keeps both bars hidden; a swipe shows them only briefly.
		getWindow().getDecorView() .setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			  | View.SYSTEM_UI_FLAG_FULLSCREEN
			  | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			  | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			  );
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The flags are reapplied whenever the window regains focus (e.g. after a dialog closes),
		// but only when the theme extra is non-empty.
		super.onWindowFocusChanged(hasFocus);
		Intent intent =getIntent();
		String theme =intent.getStringExtra("Activity_Theme");
		Log.i("efun", "诱导储值Activity theme:" + theme);
		if (theme!=null&&!"".equals(theme)&&hasFocus) {
			setUIVisibility();
		}
		return;
	}
}
