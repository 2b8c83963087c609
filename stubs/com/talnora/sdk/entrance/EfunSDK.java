package com.talnora.sdk.entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnora.sdk.entrance.entity.EfunAdsWallEntity;
import com.talnora.sdk.entrance.entity.EfunBindPhoneEntity;
import com.talnora.sdk.entrance.entity.EfunCafeEntity;
import com.talnora.sdk.entrance.entity.EfunInvitationEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.sdk.entrance.entity.EfunUserCenterEntity;
import com.talnora.sdk.entrance.entity.EfunWebPageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Efun channel SDK (its sign-in, billing, ads and share services are not
 * rebuilt). It keeps each call and the last entity handed to each, for a test to read, and calls
 * nothing back, except that the web page and the ads wall have no page to show and report it
 * closed at once, and a payment answers unpaid unless a test's own call set the next one to
 * succeed. A test plays the player at the login screen through the kept entity's listener.
 */
public class EfunSDK {
    private static final EfunSDK instance = new EfunSDK();

    private final List<String> calls = new ArrayList<String>();
    private final Map<String, Object> entities = new HashMap<String, Object>();
    private boolean nextPaySucceeds = false;

    public static EfunSDK getInstance() {
        return instance;
    }

    /** The calls made so far, by name, oldest first. */
    public List<String> getCalls() {
        return calls;
    }

    /** The entity handed to the last call of that name. */
    public Object getEntity(String call) {
        return entities.get(call);
    }

    /** For a test: the next payment succeeds. */
    public void setNextPaySucceeds() {
        nextPaySucceeds = true;
    }

    private void keep(String call, Object entity) {
        calls.add(call);
        entities.put(call, entity);
    }

    public void initial(Activity activity) {
        keep("initial", null);
    }

    public void efunLogin(Activity activity, EfunLoginEntity entity) {
        keep("efunLogin", entity);
    }

    public void efunPay(Activity activity, EfunPayEntity entity) {
        keep("efunPay", entity);
        boolean paid = nextPaySucceeds;
        nextPaySucceeds = false;
        if (paid) {
            entity.callBack.onPaySuccess(new Bundle());
        } else {
            entity.callBack.onPayFailure(new Bundle());
        }
    }

    public void efunAdsWall(Activity activity, EfunAdsWallEntity entity) {
        keep("efunAdsWall", entity);
        entity.closeCallBack.webViewClosed();
    }

    public void efunOpenWebPage(Activity activity, EfunWebPageEntity entity) {
        keep("efunOpenWebPage", entity);
        entity.callback.onFinish();
    }

    public void efunUserCenter(Activity activity, EfunUserCenterEntity entity) {
        keep("efunUserCenter", entity);
    }

    public void efunInvitation(Activity activity, EfunInvitationEntity entity) {
        keep("efunInvitation", entity);
    }

    public void efunBindPhone(Activity activity, EfunBindPhoneEntity entity) {
        keep("efunBindPhone", entity);
    }

    public void efunTrackingEvent(Activity activity, EfunTrackingEventEntity entity) {
        keep("efunTrackingEvent", entity);
    }

    public void efunCafeHome(Activity activity, EfunCafeEntity entity) {
        keep("efunCafeHome", entity);
    }

    public void efunShare(Activity activity, EfunShareEntity entity) {
        keep("efunShare", entity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        keep("onActivityResult", data);
    }

    public void onCreate(Activity activity, Bundle bundle) {
        keep("onCreate", bundle);
    }

    public void onStart(Activity activity) {
        keep("onStart", null);
    }

    public void onRestart(Activity activity) {
        keep("onRestart", null);
    }

    public void onResume(Activity activity) {
        keep("onResume", null);
    }

    public void onPause(Activity activity) {
        keep("onPause", null);
    }

    public void onStop(Activity activity) {
        keep("onStop", null);
    }

    public void onDestroy(Activity activity) {
        keep("onDestroy", null);
    }
}
