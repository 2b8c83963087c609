/*
 * Holds the state one channel session builds up: the activity, which is static, the game's
 * listener, the three parameter maps from the channel's ConfigReader, the current account, the
 * submitted role and the last order. init must run first, because report needs the listener and
 * the config getters return what init copied. login creates the Account that loginSucceed reads,
 * and pay sets the order that getCommonOrderMsg reads. Each outcome helper wraps its values in a
 * map and passes it to report, which logs it and forwards it to the listener.
 */
package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.core.util.SplashLogoManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The base of every channel. The game calls init, login, logout and pay, and the lifecycle steps;
 * the channel does the work in its *Impl hooks and reports each outcome, which reaches the game's
 * listener as onAction(event, values).
 */
public abstract class SDKBase implements SDKInterface
{
    static final String TAG = SDKBase.class.getName();

    public enum UserInfoType
    {
        LOGIN, CREATE_ROLE, ROLE_LEVEL_CHANGE
    }

    /**
     * Static so that actions reach it through getActivity without an instance; each init
     * overwrites it.
     */
    private static Activity activity = null;
    private CustomActionCallBack listener = null;
    /**
     * Empty until init replaces them with the reader's maps.
     */
    private Map<String, Param> initConfig = new HashMap<String, Param>();
    private Map<String, Param> loginConfig = new HashMap<String, Param>();
    private Map<String, Param> payConfig = new HashMap<String, Param>();
    private Account account = null;
    private UserInfo userInfo = null;
    private OrderParams orderParams = null;
    private String commonOrderId = null;

    public static Activity getActivity()
    {
        return activity;
    }

    /*************** the channel's hooks ***************/
    public abstract int getChannelId();

    public abstract String getChannelName();

    protected abstract String getVersion();

    public abstract String getChannelAppid();

    protected abstract void setLogoImage();

    protected abstract ConfigReader getConfigReader();

    protected abstract void initImpl();

    protected abstract void doLoginImpl();

    protected abstract void doLogoutImpl();

    protected abstract void doPayImpl(OrderParams _orderParams);

    public abstract boolean onKeyDown(int _actionCode, KeyEvent _action, CompleteCallBack _callBack);

    /*************** the game's entries ***************/
    /**
     * Keeps the activity and the listener, reads the channel parameters, then lets the channel
     * start.
     */
    public void init(Activity _activity, CustomActionCallBack _listener)
    {
        // A second init, as reInit does, replaces both the activity and the listener.
        activity = _activity;
        listener = _listener;
        ConfigReader reader = getConfigReader();
        initConfig = reader.getInitConfig();
        loginConfig = reader.getLoginConfig();
        payConfig = reader.getPayConfig();
        initImpl();
    }

    /**
     * A login starts with a new account, which the channel fills in.
     */
    public void login()
    {
        // Each login discards the previous account, so values from an earlier login do not carry
        // into this one.
        account = new Account();
        doLoginImpl();
    }

    public void logout()
    {
        doLogoutImpl();
    }

    /**
     * Each order gets a new common order id before the channel pays it.
     */
    public void pay(OrderParams _orderParams)
    {
        orderParams = _orderParams;
        // A random UUID with its dashes removed, giving 32 hex characters, new for each pay call.
        commonOrderId = UUID.randomUUID().toString().replace("-", "");
        doPayImpl(_orderParams);
    }

    /**
     * A name that no channel handles answers null.
     */
    public String customAction(String _functionName, HashMap<String, String> _actionParam,
            CustomActionCallBack _callback)
    {
        // The base class logs every name as unhandled and returns null without calling the
        // callback.
        LogUtil.e(TAG, "customAction [" + _functionName + "] is not handled");
        return null;
    }

    public void submitUserInfo(UserInfoType _userInfoType, UserInfo _userInfo, CompleteCallBack _callBack)
    {
        LogUtil.d(TAG, "submitUserInfo " + _userInfoType);
        userInfo = _userInfo;
        // The base class only logs the type and keeps the role, then completes at once.
        _callBack.onComplete();
    }

    /*************** state ***************/
    public Account getAccount()
    {
        return account;
    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    public Map<String, Param> getInitConfig()
    {
        return initConfig;
    }

    public Map<String, Param> getLoginConfig()
    {
        return loginConfig;
    }

    public Map<String, Param> getPayConfig()
    {
        return payConfig;
    }

    /**
     * The pay parameter of that name, or null.
     */
    public String getPayInfo(String _key)
    {
        Param param = payConfig.get(_key);
        // A missing key gives null rather than an exception.
        return param == null ? null : param.getStringValue();
    }

    public String getCommonOrderId()
    {
        return commonOrderId;
    }

    public String getCommonOrderMsg()
    {
        // Valid only after pay has set the order. Example: order abc, channel 7, product p1 and
        // price 6.0 give orderId=abc&channelId=7&productId=p1&price=6.0.
        return "orderId=" + commonOrderId + "&channelId=" + getChannelId()
                + "&productId=" + orderParams.getProductId() + "&price=" + orderParams.getPrice();
    }

    /*************** outcomes, reported to the game ***************/
    protected void initSucceed(String _msg)
    {
        report("onInitSucceed", _msg);
    }

    protected void loginSucceed(String _msg)
    {
        // Reads the account that login created and the channel filled in; the user id and token
        // are null if the channel never set them.
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("msg", _msg);
        result.put("userId", account.getUserId());
        result.put("token", account.getToken());
        report("onLoginSucceed", result);
    }

    protected void loginCancelled()
    {
        // Clearing the account makes getAccount return null after a cancelled login.
        account = null;
        report("onLoginCancelled", "");
    }

    protected void loginFailed(String _msg)
    {
        account = null;
        report("onLoginFailed", _msg);
    }

    protected void logoutSucceed()
    {
        account = null;
        report("onLogoutSucceed", "");
    }

    protected void paySucceed(String _msg)
    {
        report("onPaySucceed", _msg);
    }

    protected void payFailed(String _msg)
    {
        report("onPayFailed", _msg);
    }

    private void report(String _event, String _msg)
    {
        HashMap<String, String> result = new HashMap<String, String>();
        // String outcomes carry their text under the single key "msg", so the game reads the same
        // key for each of them.
        result.put("msg", _msg);
        report(_event, result);
    }

    private void report(String _event, HashMap<String, String> _result)
    {
        LogUtil.i(TAG, _event + " " + _result);
        // Before init there is no listener, so the event is only logged.
        if (listener != null)
        {
            listener.onAction(_event, _result);
        }
    }

    /*************** lifecycle ***************/
    /**
     * Shows the channel's logo, if it set one, and completes when the logo has finished.
     */
    public void onCreate(Bundle _bundle, final CompleteCallBack _callBack)
    {
        setLogoImage();
        // The logo manager gets the activity that init kept; before init that activity is null.
        SplashLogoManager.getInstance().setActivity(activity);
        SplashLogoManager.getInstance().show(new SplashLogoManager.LogoCallback()
        {
            @Override
            public void onFinished()
            {
                // The game's onCreate completion waits until the logo finishes, not just until
                // show returns.
                _callBack.onComplete();
            }
        });
    }

    public void onStart(CompleteCallBack _callBack)
    {
        // The base class has nothing to do for this step and completes at once, as do the steps
        // below it.
        _callBack.onComplete();
    }

    public void onRestart(CompleteCallBack _callBack)
    {
        _callBack.onComplete();
    }

    public void onResume(CompleteCallBack _callBack)
    {
        _callBack.onComplete();
    }

    public void onPause(CompleteCallBack _callBack)
    {
        _callBack.onComplete();
    }

    public void onStop(CompleteCallBack _callBack)
    {
        _callBack.onComplete();
    }

    public void onDestroy(CompleteCallBack _callBack)
    {
        _callBack.onComplete();
    }

    public void onNewIntent(Intent _intent, CompleteCallBack _callBack)
    {
        _callBack.onComplete();
    }

    public void onActivityResult(int _requestCode, int _resultCode, Intent _data, CompleteCallBack _callBack)
    {
        _callBack.onComplete();
    }
}
