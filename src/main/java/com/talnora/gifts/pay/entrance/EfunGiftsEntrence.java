/*
 * Serves as the single shared entry point for two flows: opening a pay dialog screen directly, or
 * fetching gift items over the network and then opening a gift screen. setPayGifts stores the
 * caller's callbacks in the shared EfunPersistence map and checks its arguments. It then builds a
 * request bean and starts a background thread. The bean's callback posts message codes 1, 2 and 3
 * to a Handler from createHandler. On code 2 the handler checks the persistence size and either
 * starts EfunGiftsActivity or calls the stored finish callback, and subclasses change that launch
 * by overriding createHandler.
 */
package com.talnora.gifts.pay.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.gifts.pay.activity.EfunGiftsActivity;
import com.talnora.gifts.pay.annotation.EfunStore;
import com.talnora.gifts.pay.bean.EfuntGiftRequesBean;
import com.talnora.gifts.pay.callback.EfunGiftActivityFinishCallback;
import com.talnora.gifts.pay.callback.EfunGiftPaymentCallback;
import com.talnora.gifts.pay.callback.EfunGiftRequestCallback;
import com.talnora.gifts.pay.callback.EfunNetworkCallback;
import com.talnora.gifts.pay.callback.EfunPayDialogCallback;
import com.talnora.gifts.pay.persistence.EfunPersistence;
import com.talnora.gifts.pay.thread.EfunGiftRequestThread;

/**
 * 游戏中储值接口
 */
public class EfunGiftsEntrence {

    //构造函数
    protected EfunGiftsEntrence(){

    }
    /**
     * Created eagerly when the class loads; the protected constructor lets subclasses make their
     * own separate instances.
     */
    private static EfunGiftsEntrence instance = new EfunGiftsEntrence();

    /**
     * Static, so a subclass's getEntrence hides this one rather than overriding it; calls through
     * this class always get the base instance.
     */
    public static EfunGiftsEntrence getEntrence(){
        return instance;
    }

    /**
     * CP调用充值弹窗接口
     * @param applicationContext
     * @param payMoney 充值的金额
     * @param payStone 充值的钻石数量
     * @param payItemResId 默认选中项
     * @param keyScreen 竖屏,使用EfunGiftsEntrence.SCREEN_PORTRAIT;
     * 横屏,使用EfunGiftsEntrence.SCREEN_LANDSCAPE
     * @param efunStarPayDialogCallback CP自主实现的充值接口
     */
    public void efunStarPayDialog(Context applicationContext ,@NonNull String payMoney, @NonNull String payStone,@NonNull int payItemResId , int keyScreen ,@NonNull EfunPayDialogCallback efunStarPayDialogCallback){
        Intent intent = new Intent();
        intent.setClass(applicationContext , EfunGiftsActivity.class);
        // The callback goes into the shared persistence map, not the intent, and it is stored
        // before startActivity is called.
        EfunPersistence.getInstances().setCallbackToMap("dialog_callback", efunStarPayDialogCallback);
        // TYPE_DIALOG opens the activity as the pay dialog. The handlers below use TYPE_BILLING for
        // the gift screen.
        intent.putExtra(EfunGiftsActivity.TYPE_KEY, EfunGiftsActivity.TYPE_DIALOG);
        // The extra keys here are plain strings; the receiving side must use exactly "payMoney",
        // "payStone", "payItemID" and "keyScreen".
        intent.putExtra("payMoney", payMoney);
        intent.putExtra("payStone", payStone);
        intent.putExtra("payItemID", payItemResId);
        intent.putExtra("keyScreen", keyScreen);
        // A context that is not an activity has no task to start the page in.
        if (!(applicationContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        applicationContext.startActivity(intent);
    }

    /**
     * 清除本地保存的诱导品项数据
     * @param applicationContext 上下文参数,一般为activity
     */
    public void efunPayGiftsClear(Context applicationContext){
        EfunPersistence.getInstances().saveGiftJson(applicationContext,
                null);
    }

    /**
     * 拉起储值诱导界面
     * @param applicationContext 上下文参数,一般为activity
     * @param userId 用户ID,不能为null或空字符串
     * @param payStone 储值渠道,PAYSTORE_G或PAYSTORE_T
     * @param level 游戏等级,必须为数字
     * @param extraData 随请求一起发送的附加数据
     * @param efunGiftPaymentCallback CP方实现的购买方法的接口,在点击商品时回调
     * @param efunNetworkCallback 网络请求状态回调,可为null
     * @param efunGiftActivityFinishCallback 未获取到诱导品项时回调给CP方
     */
    public void setPayGifts(Context applicationContext ,final String userId ,@EfunStore final int payStone,@NonNull final String level , String extraData,@NonNull final EfunGiftPaymentCallback efunGiftPaymentCallback ,
                            final EfunNetworkCallback efunNetworkCallback , EfunGiftActivityFinishCallback efunGiftActivityFinishCallback){

        // Both callbacks are stored before any argument check, so they replace earlier entries
        // even when the call is later rejected; a null finish callback is stored as is.
        EfunPersistence.getInstances().setCallbackToMap("dialog_billing", efunGiftPaymentCallback);

        EfunPersistence.getInstances().setCallbackToMap("activity_finish", efunGiftActivityFinishCallback);

        // Every check below runs and logs on its own, so one call can log several bad arguments
        // before returning without a request.
        boolean canRun = true;

        // Only PAYSTORE_G (1) or PAYSTORE_T (2) pass; for example 0 or 3 is rejected.
        if (payStone != PAYSTORE_G && payStone != PAYSTORE_T) {
            Log.i("efun", "setPayGifts接口 payStone参数越界");
            canRun = false;
        }

        // The null test comes first, so a null level is rejected without calling equals.
        if(level == null || level.equals("")){
            Log.i("efun", "setPayGifts接口传入level为空");
            canRun = false;
        }
        try{
            // Rejects text that does not parse as an int. "12" passes, "abc" fails, and
            // "3000000000" fails because it is past the int range; an empty string fails both here
            // and above.
            Integer.parseInt(level);
        }catch (Exception e){
            Log.i("efun", "setPayGifts接口传入level不是出数字,或数字越界 level:" + level);
            canRun = false;
        }

        //从资源文件读取请求地址
        String payerUrl = EfunResourceUtil.findStringByName(applicationContext ,"efunPayPreferredUrl");
        // The slash keeps the join on the next request path well formed: a base ending in "pay"
        // becomes "pay/configCard_getPayInduce.shtml".
        if(!payerUrl.endsWith("/")){
            payerUrl = payerUrl + "/";
        }
        if(userId == null || "".equals(userId)){
            Log.i("efun", "setPayGifts接口传入userId为null或空字符串");
            canRun = false;
        }
        if(canRun){
            String appVersion = EfunLocalUtil.getVersionCode(applicationContext);
            String gameKey = EfunResourceUtil.findStringByName(applicationContext, "efunGameCode");
            //初始化请求BEAN,填充所有字段
            EfunPersistence.getInstances().saveUserId(applicationContext, userId);
            // The currency is always "USD", and the request path is the base URL plus a fixed page
            // name.
            EfuntGiftRequesBean bean = new EfuntGiftRequesBean(gameKey, userId, payStone , applicationContext.getPackageName()
                    ,appVersion ,level ,"USD" , payerUrl+"configCard_getPayInduce.shtml" ,extraData);

            // A Handler made with no Looper binds to the calling thread's Looper, so setPayGifts
            // must run on a thread that has one, such as the main thread. Its messages are then
            // handled on that thread.
            final Handler handler = createHandler(applicationContext, efunNetworkCallback);
            // Each method only posts a code: 1 before the request, 2 after it, and 3 on error with
            // the text in obj. The real handling in handleMessage therefore runs on the handler's
            // thread, whichever thread calls these.
            bean.setCallback(new EfunGiftRequestCallback() {

                /**
                 * 请求开始前调用
                 */
                @Override
                public void efunBeforeRequest() {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                }

                /**
                 * 请求完成后调用
                 */
                @Override
                public void efunAfterRequest() {
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessage(message);
                }

                /**
                 * 获取数据失败后调用
                 */
                @Override
                public void efunRequestError(String obj) {
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            });
            // The request runs on a new plain Thread, so setPayGifts returns at once; results come
            // back only through the handler.
            Thread thread = new Thread(new EfunGiftRequestThread(applicationContext ,bean ,extraData){});
            thread.start();
        }
    }

    /**
     * 创建处理网络请求状态的Handler,获取到诱导品项后拉起诱导界面
     * @param applicationContext
     * @param efunNetworkCallback
     * @return
     */
    protected Handler createHandler(final Context applicationContext ,final EfunNetworkCallback efunNetworkCallback){

        // Protected so a subclass can swap in its own launch logic, as the TW entry does, while
        // setPayGifts stays the same.
        return new Handler(){

            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1){ //请求开始
                    if(efunNetworkCallback != null){
                        //联网请求之前回调接口
                        efunNetworkCallback.beforeRequestInUIThread();
                        Log.i("efun", "诱导储值EfunGiftsEntrence.java 网络请求前,当前有回调函数");
                    }else{
                        Log.i("efun", "诱导储值EfunGiftsEntrence.java 网络请求前,当前回调函数为null");
                    }
                }else if(msg.what == 2){ //完成
                    if(efunNetworkCallback != null){
                        //联网请求之后回调接口
                        efunNetworkCallback.afterRequestInUIThread();
                        Log.i("efun", "诱导储值EfunGiftsEntrence.java 网络请求完毕,当前有回调函数");
                    }else{
                        Log.i("efun", "诱导储值EfunGiftsEntrence.java 网络请求完毕,当前回调函数为null");
                    }
                    // A size above zero opens the gift screen; zero instead triggers the stored
                    // finish callback.
                    int len = EfunPersistence.getInstances().size();
                    if(len > 0){
                        Log.i("efun", "成功从服务器端获取到了诱导品项，开启诱导界面");
                        Intent intent = new Intent();
                        intent.setClass(applicationContext, EfunGiftsActivity.class);
                        intent.putExtra(EfunGiftsActivity.TYPE_KEY, EfunGiftsActivity.TYPE_BILLING);
                        // A context that is not an activity has no task to start the page in.
                        if (!(applicationContext instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        applicationContext.startActivity(intent);
                    }else{
                        // The finish callback runs only if one of the right type was stored. Any
                        // Exception or Error it throws is printed and swallowed, so the handler
                        // keeps working.
                        Object callback = EfunPersistence.getInstances().getCallbackFromMap("activity_finish");
                        if(callback != null && callback instanceof EfunGiftActivityFinishCallback){
                            EfunGiftActivityFinishCallback _callback = (EfunGiftActivityFinishCallback) callback;
                            try {
                                _callback.onFinish();
                            }catch (Exception e){
                                e.printStackTrace();
                            }catch (Error e){
                                e.printStackTrace();
                            }
                        }
                        Log.i("efun", "从服务端获取诱导品项失败，诱导界面不开启");
                    }
                }else{
                    // Any code other than 1 or 2 is taken as an error; a missing obj is passed on
                    // as a null message.
                    String errorString = msg.obj == null ? null : msg.obj.toString();
                    Log.i("efun", "诱导储值EfunGiftsEntrence.java 网络请求报错" + errorString);
                    if(efunNetworkCallback != null){
                        //联网请求报错回调接口
                        efunNetworkCallback.requestError(errorString);
                        Log.i("efun", "诱导储值EfunGiftsEntrence.java 网络请求报错,当前有回调函数");
                    }else{
                        Log.i("efun", "诱导储值EfunGiftsEntrence.java 网络请求报错,当前原厂回调为null");
                    }
                }
            }

        };
    }

    /**
     * Values for the keyScreen argument of efunStarPayDialog.
     */
    public static final int SCREEN_LANDSCAPE = 0;
    public static final int SCREEN_PORTRAIT = 1;
    /**
     * The only payStone values setPayGifts accepts.
     */
    public static final int PAYSTORE_G = 1;
    public static final int PAYSTORE_T = 2;
}
