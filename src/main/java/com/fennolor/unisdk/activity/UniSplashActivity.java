/*
 * Splash screen: it sets up the activity manager and the SDK, then shows an SDK pop-up web page.
 * When that page finishes, it checks the external-storage write permission before opening the
 * screen registered for the main intent action and closing itself. The permission callback starts
 * that screen 500 ms later, and the returned flag starts it at once.
 */
package com.fennolor.unisdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.talnora.sdk.callback.EfunWebviewCallback;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunWebPageEntity;
import com.fennolor.util.CustomActionCallback;
import com.fennolor.util.JHActivityManager;
import com.fennolor.util.PermissionRequestHelper;

public class UniSplashActivity extends Activity {

    /**
     * Implicit action, so the target is resolved through manifest intent filters rather than named
     * by class.
     */
    private final String INTENT_MAIN="efun.intent.action.MAIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JHActivityManager.getInstance().init(getApplication());
        EfunWebPageEntity webPage = new EfunWebPageEntity(EfunWebPageEntity.EfunWebPageType.POP_WINDOW , new EfunWebviewCallback() {
            @Override
            public void onFinish() {
                // Runs only after the pop-up page finishes, so the permission prompt never
                // overlaps it.
                boolean alreadyGranted = PermissionRequestHelper.checkPermission(UniSplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, true, new CustomActionCallback() {
                    @Override
                    public void onComplete(String perm, boolean granted) {
                                    /*
                                     * finish SplashActivity after 0.5 sec
                                     */
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(INTENT_MAIN);
                                startActivity(intent);
                                UniSplashActivity.this.finish();
                                System.out.println("UniSplashActivity.this.finish();");
                            }
                        }, 500);
                    }
                });
                // The returned flag reports permission already held, and in that case the screen
                // opens right away.
                if (alreadyGranted) {
                    Intent intent = new Intent(INTENT_MAIN);
                    startActivity(intent);
                    UniSplashActivity.this.finish();
                    System.out.println("UniSplashActivity.this.finish();");
                }
            }
        });
        // The SDK is initialized with this activity before the page is requested on the next line.
        EfunSDK.getInstance().initial(this);
        EfunSDK.getInstance().efunOpenWebPage(this, webPage);

    }
}
