package com.taldenor.ql.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.unisdk.UniTaldeNorSDK;

import java.util.HashMap;

/**
 * Stand-in for the game's main activity (the engine's, not rebuilt): it creates the channel SDK,
 * starts it with this activity and a listener that logs each SDK event, and forwards its lifecycle
 * calls to it.
 */
public class GameMainActivity extends Activity {
    public static final String TAG = "GameMainActivity";

    private UniTaldeNorSDK sdk;

    public UniTaldeNorSDK getSdk() {
        return sdk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = new UniTaldeNorSDK();
        sdk.init(this, new SDKInterface.CustomActionCallBack() {
            @Override
            public void onAction(String event, HashMap<String, String> result) {
                Log.i(TAG, event + " " + result);
            }
        });
        sdk.onCreate(savedInstanceState, completed("onCreate"));
    }

    private SDKInterface.CompleteCallBack completed(final String step) {
        return new SDKInterface.CompleteCallBack() {
            @Override
            public void onComplete() {
                Log.i(TAG, step + " complete");
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(completed("onStart"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(completed("onRestart"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(completed("onResume"));
    }

    @Override
    protected void onPause() {
        sdk.onPause(completed("onPause"));
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onStop(completed("onStop"));
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(completed("onDestroy"));
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent, completed("onNewIntent"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data, completed("onActivityResult"));
    }
}
