/*
 * A singleton variant of the entry point that keeps the base setPayGifts flow and only overrides
 * createHandler. Its gift-screen intent also carries "Activity_Theme" set to "TW". Because
 * setPayGifts calls createHandler on the object it is invoked on, calling setPayGifts on this
 * instance uses the override. Callers must get the instance through this class's getEntrence or
 * getEntrence_2; EfunGiftsEntrence.getEntrence still returns the base instance.
 */
package com.talnora.gifts.pay.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talnora.gifts.pay.activity.EfunGiftsActivity;
import com.talnora.gifts.pay.callback.EfunGiftActivityFinishCallback;
import com.talnora.gifts.pay.callback.EfunNetworkCallback;
import com.talnora.gifts.pay.persistence.EfunPersistence;

public class EfunGiftsTWEntrence extends EfunGiftsEntrence{

    /**
     * A private constructor keeps this eagerly built instance the only one of this class.
     */
    private EfunGiftsTWEntrence(){}
    private static EfunGiftsTWEntrence instance = new EfunGiftsTWEntrence();

    /**
     * This static method hides the base one, so its result depends on the class named at the call
     * site; it returns the TW instance typed as the base class.
     */
    public static EfunGiftsEntrence getEntrence(){
        return getEntrence_2();
    }

    /**
     * Returns the same instance as getEntrence, but typed as the subclass.
     */
    public static EfunGiftsTWEntrence getEntrence_2(){
        return instance;
    }

    /**
     * 创建处理网络请求状态的Handler,获取到诱导品项后以TW主题拉起诱导界面
     * @param applicationContext
     * @param efunNetworkCallback
     * @return
     */
    @Override
    protected Handler createHandler(final Context applicationContext ,final EfunNetworkCallback efunNetworkCallback){

        // Works like the base handler for codes 1, 2 and other codes, except for the extra added
        // when the gift screen opens.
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
                    int len = EfunPersistence.getInstances().size();
                    if(len > 0){
                        Log.i("efun", "成功从服务器端获取到了诱导品项，开启诱导界面");
                        Intent intent = new Intent();
                        intent.setClass(applicationContext, EfunGiftsActivity.class);
                        intent.putExtra(EfunGiftsActivity.TYPE_KEY, EfunGiftsActivity.TYPE_BILLING);
                        // This extra is the only difference from the base launch; the key and the
                        // "TW" value must match what the activity reads.
                        intent.putExtra("Activity_Theme", "TW");
                        // A context that is not an activity has no task to start the page in.
                        if (!(applicationContext instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        applicationContext.startActivity(intent);
                    }else{
                        // With no gift items, the stored finish callback runs and the screen stays
                        // closed. Anything the callback throws is printed and swallowed.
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
                    // Any code other than 1 or 2 lands here, and a missing obj becomes a null
                    // error string.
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

}
