/*
 * Checks the app's start: resolve the launcher intent, run UniSplashActivity, and confirm the
 * intent it starts opens GameMainActivity and the SDK. With the storage permission already
 * granted, the splash finishes and opens the game at once. Without it, the splash starts
 * PermissionRequestProxyActivity. After the answer, even a refusal, it waits 500 ms of main-looper
 * time before finishing and opening the game.
 */
package com.fennolor.unisdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.fennolor.sdk.core.util.SplashLogoManager;
import com.fennolor.util.PermissionRequestProxyActivity;
import com.taldenor.ql.google.GameMainActivity;
import com.talnora.sdk.entrance.EfunSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** The app's start: from the launcher intent to the game's main activity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void reset() {
        // Clears the logo singleton and EfunSDK's call list so launch() can assert the exact calls
        // of this start.
        ReflectionHelpers.setStaticField(SplashLogoManager.class, "instance", null);
        EfunSDK.getInstance().getCalls().clear();
    }

    /** Starts the activity that the launcher intent resolves to, as Android does. */
    private UniSplashActivity launch() {
        // setPackage limits resolution to this app's own launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        // Puts the resolved component into the intent, as the system would, before the splash is
        // built from it.
        launcher.setClassName(app, info.activityInfo.name);
        UniSplashActivity splash = Robolectric.buildActivity(UniSplashActivity.class, launcher).setup().get();
        // Creating the splash makes exactly these two calls, in this order.
        assertEquals(Arrays.asList("initial", "efunOpenWebPage"), EfunSDK.getInstance().getCalls());
        return splash;
    }

    /** The started intent opens the game's main activity, which starts the SDK. */
    private void assertGameOpens(Intent started) {
        // MATCH_DEFAULT_ONLY resolves the started intent the way startActivity would, and it must
        // land on GameMainActivity.
        ResolveInfo main = app.getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(GameMainActivity.class.getName(), main.activityInfo.name);
        Robolectric.buildActivity(GameMainActivity.class, started).setup();
        // Setting up the game activity forwards onCreate to EfunSDK, so the SDK started.
        assertTrue(EfunSDK.getInstance().getCalls().contains("onCreate"));
    }

    @Test
    public void withThePermissionHeldTheGameOpensAtOnce() {
        shadowOf(app).grantPermissions(storage);
        UniSplashActivity splash = launch();
        assertTrue(splash.isFinishing());
        // Takes the intent the splash started; with the permission held, no proxy intent comes
        // first.
        assertGameOpens(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withThePermissionAskedTheGameOpensHalfASecondAfterTheAnswer() {
        UniSplashActivity splash = launch();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequestProxyActivity.class.getName(), ask.getComponent().getClassName());
        PermissionRequestProxyActivity proxy = Robolectric.buildActivity(PermissionRequestProxyActivity.class, ask).setup().get();
        // A refusal still leads to the game; only the timing is checked.
        proxy.onRequestPermissionsResult(18, new String[] {storage}, new int[] {PackageManager.PERMISSION_DENIED});
        // Right after the answer, the splash is still waiting.
        assertFalse(splash.isFinishing());

        // After 500 ms of looper time the delayed step finishes the splash and starts the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        assertGameOpens(shadowOf(app).getNextStartedActivity());
    }
}
