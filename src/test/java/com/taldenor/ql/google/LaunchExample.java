/*
 * Drives startup as one loop over the queue of started-activity intents: each intent is either
 * built into a real activity or, when it is a permission request, answered on the previous
 * activity. The main looper's clock is advanced after each step so that work posted with a delay
 * can start the next activity. The loop ends on the first step that starts nothing. The last
 * activity is then taken to be GameMainActivity, and the login result is pushed into the SDK's
 * login entity by hand.
 */
package com.taldenor.ql.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.fennolor.util.PermissionRequestProxy;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The README's example, not part of the test run: starts the app from its launcher under
 * Robolectric, answers the storage permission as the player, signs in, and prints each activity
 * reached and each SDK event. Run it with: mvn -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is restricted to the app's own package, so resolveActivity can only pick the
        // app's launcher activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Activity activity = null;
        // Each pass consumes one recorded intent, and the loop stops when getNextStartedActivity
        // gives null.
        while (intent != null) {
            // The first intent is always the launcher one, so activity has been set before any
            // permission request can arrive.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                String[] permissions = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                System.out.println("the player allows " + Arrays.toString(permissions));
                // The grant is recorded on the application shadow so that later permission checks
                // pass, and the result is then delivered with the proxy's request code.
                shadowOf(app).grantPermissions(permissions);
                activity.onRequestPermissionsResult(PermissionRequestProxy.PROXY_REQUEST_CODE, permissions,
                        new int[] {PackageManager.PERMISSION_GRANTED});
            } else {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                // The manifest name resolved above is loaded as a class; a resolved class that is
                // not an Activity fails here with ClassCastException.
                Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).setup().get();
                System.out.println("activity reached: " + type.getSimpleName());
            }
            // Advances the main looper's clock by 500 ms, which runs both queued and delayed
            // posted work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            intent = shadowOf(app).getNextStartedActivity();
        }
        // A chain that ends on any other activity fails this cast.
        GameMainActivity game = (GameMainActivity) activity;
        game.getSdk().login();
        System.out.println("the player signs in");
        EfunLoginEntity login = (EfunLoginEntity) EfunSDK.getInstance().getEntity("efunLogin");
        // Calls the listener directly, as if the login had finished, with a fixed result.
        login.listener.onFinishLoginProcess(new LoginParameters("1000", "12345", "ab12", "1700", "welcome"));
        // The stub's listener logs each SDK event and completed lifecycle step under TAG, and
        // ShadowLog keeps them in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameMainActivity.TAG)) {
            System.out.println("SDK event: " + item.msg);
        }
    }
}
