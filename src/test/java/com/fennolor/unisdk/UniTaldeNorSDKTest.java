/*
 * Tests the SDK core's operations (init, login, logout, pay, lifecycle, splash logo and
 * submitUserInfo) on the SDK of a GameMainActivity set up before each test. Results are read from
 * three places: the game's log under GameMainActivity.TAG, EfunSDK's recorded call names, and the
 * entities it stores. A login is completed by calling the listener held in the stored efunLogin
 * entity, so sdk.login() must run before answerLogin. The controller is kept so tests can move the
 * activity through later lifecycle steps.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.util.SplashLogoManager;
import com.taldenor.ql.google.GameMainActivity;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The SDK core's jobs, run from the game's main activity as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class UniTaldeNorSDKTest {
    private final EfunSDK efun = EfunSDK.getInstance();
    private ActivityController<GameMainActivity> controller;
    private UniTaldeNorSDK sdk;

    @Before
    public void startGame() {
        // Clears the SplashLogoManager singleton so this setup shows no logo left from another
        // test; otherwise onCreate could wait for the logo.
        ReflectionHelpers.setStaticField(SplashLogoManager.class, "instance", null);
        efun.getCalls().clear();
        // Kept, not just the activity, so later tests can pause, stop, restart and destroy this
        // same activity.
        controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        sdk = controller.get().getSdk();
    }

    /** What the game's listener and callbacks heard, oldest first. */
    private static List<String> heard() {
        // Collects every message logged under the game's tag during this test, from the game's
        // listener and callbacks.
        List<String> heard = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameMainActivity.TAG)) {
            heard.add(item.msg);
        }
        return heard;
    }

    private static String lastHeard() {
        // Throws IndexOutOfBoundsException when nothing was logged yet, since the index would be
        // -1.
        List<String> heard = heard();
        return heard.get(heard.size() - 1);
    }

    private void answerLogin(String code) {
        EfunLoginEntity login = (EfunLoginEntity) efun.getEntity("efunLogin");
        // Must follow sdk.login(), which stores the efunLogin entity and its listener. The five
        // arguments are code, user id, token part, second token part and message.
        login.listener.onFinishLoginProcess(new LoginParameters(code, "12345", "ab12", "1700", "message"));
    }

    @Test
    public void initKeepsTheActivityReadsTheParametersAndSucceeds() {
        // Init keeps the running activity in SDKBase's static field.
        assertSame(controller.get(), SDKBase.getActivity());
        assertEquals("taldenor01", sdk.getChannelAppid());
        assertEquals("taldenor01", UniTaldeNorConfigReader.CHANNEL_APPID);
        // "initial" is the first call the SDK makes on EfunSDK.
        assertEquals("initial", efun.getCalls().get(0));
        assertTrue(heard().contains("onInitSucceed {msg=sdk init success info}"));
    }

    @Test
    public void loginGivesTheChannelUserIdAndToken() {
        assertNull(sdk.getAccount());
        sdk.login();
        answerLogin("1000");
        String event = lastHeard();
        // Worked example: userId is the second parameter plus "$efun" (12345$efun), and token
        // joins the third and fourth parameters with the app id (ab12$1700$taldenor01).
        assertTrue(event, event.startsWith("onLoginSucceed") && event.contains("userId=12345$efun")
                && event.contains("token=ab12$1700$taldenor01"));
        assertEquals("12345$efun", sdk.getAccount().getUserId());
    }

    @Test
    public void loginCodes() {
        sdk.login();
        // Code 1006 also counts as success.
        answerLogin("1006");
        assertTrue(lastHeard().startsWith("onLoginSucceed"));
        sdk.login();
        // 1101 is reported as a cancel with an empty msg and leaves no account.
        answerLogin("1101");
        assertEquals("onLoginCancelled {msg=}", lastHeard());
        assertNull(sdk.getAccount());
        sdk.login();
        // 2001 is reported as a failure with the code itself as msg.
        answerLogin("2001");
        assertEquals("onLoginFailed {msg=2001}", lastHeard());
        assertNull(sdk.getAccount());
    }

    @Test
    public void logoutReportsAtOnceAndClearsTheAccount() {
        sdk.login();
        answerLogin("1000");
        // The success is logged right after logout() returns, with no answer from EfunSDK needed,
        // and the account is gone.
        sdk.logout();
        assertEquals("onLogoutSucceed {msg=}", lastHeard());
        assertNull(sdk.getAccount());
    }

    private static OrderParams order(String ext) {
        OrderParams order = new OrderParams();
        order.setExt(ext);
        // The int server id 7 is expected later as the string "7" in serverCode.
        order.setServerId(7);
        order.setRoleId("r1");
        order.setRoleName("Ann");
        order.setLv("30");
        order.setProductId("gem.100");
        return order;
    }

    @Test
    public void payHandsEfunTheOrderUnderANewOrderId() {
        // Only the next pay succeeds; the second pay below fails.
        efun.setNextPaySucceeds();
        // The ext JSON carries UserId 12345$efun, and EfunSDK receives only "12345" as its userId.
        sdk.pay(order("{\"UserId\":\"12345$efun\"}"));
        EfunPayEntity pay = (EfunPayEntity) efun.getEntity("efunPay");
        // remark carries the SDK's common order id, which also appears in the common order
        // message.
        assertEquals(Arrays.asList("12345", "7", "r1", "Ann", "30", "gem.100", sdk.getCommonOrderId()),
                Arrays.asList(pay.userId, pay.serverCode, pay.roleId, pay.roleName, pay.roleLevel, pay.payId, pay.remark));
        assertTrue(sdk.getCommonOrderMsg().contains(sdk.getCommonOrderId()));
        assertEquals("onPaySucceed {msg=pay success info}", lastHeard());

        String first = sdk.getCommonOrderId();
        sdk.pay(order("{\"UserId\":\"12345$efun\"}"));
        // Every pay makes a new order id, even after a successful one.
        assertNotEquals(first, sdk.getCommonOrderId());
        assertEquals("onPayFailed {msg=pay failed info}", lastHeard());
    }

    @Test
    public void payWithBadExtFailsBeforeEfun() {
        // Covers two bad ext values, text that is not JSON and JSON without UserId. Both show the
        // same toast and fail before EfunSDK is called.
        for (String ext : new String[] {"not json", "{\"RoleId\":\"1\"}"}) {
            // Reset so each round checks its own toast, not the one left by the previous round.
            ShadowToast.reset();
            sdk.pay(order(ext));
            assertEquals("NetWork busy,please try again later", ShadowToast.getTextOfLatestToast());
            assertEquals("onPayFailed {msg=pay failed info}", lastHeard());
        }
        assertFalse(efun.getCalls().contains("efunPay"));
    }

    @Test
    public void lifecycleCompletesAndReachesTheMatchingEfunHook() {
        // The step order is pause, stop, restart, start, resume; the intent and destroy follow.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("again"));
        controller.pause().stop().destroy();
        // No onNewIntent appears in EfunSDK's calls, yet below the game still hears "onNewIntent
        // complete".
        assertEquals(Arrays.asList("initial", "onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onStart", "onResume", "onPause", "onStop", "onDestroy"), efun.getCalls());
        for (String step : new String[] {"onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop",
                "onNewIntent", "onDestroy"}) {
            assertTrue(step, heard().contains(step + " complete"));
        }
        final boolean[] done = {false};
        // The callback runs before onActivityResult returns, and the call is forwarded to EfunSDK
        // as its latest call.
        sdk.onActivityResult(1, 2, null, new SDKInterface.CompleteCallBack() {
            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        assertTrue(done[0]);
        assertEquals("onActivityResult", efun.getCalls().get(efun.getCalls().size() - 1));
    }

    @Test
    public void splashLogoShowsForItsTimeThenCompletesOnCreate() {
        // Reset again so setLogo configures a fresh manager before the logo activity is built.
        ReflectionHelpers.setStaticField(SplashLogoManager.class, "instance", null);
        // Shows the logo for 2000 ms.
        SplashLogoManager.getInstance().setLogo("splash_logo.png", "splash_logo.png", 2000, Color.WHITE);
        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        Dialog logo = ShadowDialog.getLatestDialog();
        assertTrue(logo.isShowing());
        // Only the @Before activity's onCreate has completed; the new activity's onCreate waits
        // while the logo shows.
        assertEquals(1, Collections.frequency(heard(), "onCreate complete"));

        // Running the main looper 2000 ms ahead closes the logo and completes the waiting
        // onCreate, giving a count of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(logo.isShowing());
        assertEquals(2, Collections.frequency(heard(), "onCreate complete"));

        // Calling onCreate again opens no new dialog: the latest dialog is still the same logo.
        game.getSdk().onCreate(null, null);
        assertSame(logo, ShadowDialog.getLatestDialog());
    }

    @Test
    public void submitUserInfoKeepsTheRoleAndKeyDownIsNotHandled() {
        final boolean[] done = {false};
        UserInfo role = new UserInfo();
        // The callback runs before submitUserInfo returns, and the same UserInfo object is kept.
        sdk.submitUserInfo(SDKBase.UserInfoType.CREATE_ROLE, role, new SDKInterface.CompleteCallBack() {
            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        assertTrue(done[0]);
        assertSame(role, sdk.getUserInfo());
        // false means the SDK leaves the back key to the game.
        assertFalse(sdk.onKeyDown(KeyEvent.KEYCODE_BACK, null, null));
    }
}
