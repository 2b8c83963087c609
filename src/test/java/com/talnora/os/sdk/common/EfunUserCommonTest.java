/*
 * Tests the login hooks of EfunUserCommon. Success hooks toast the result's message, and error
 * hooks toast the message and log "code:message" under "efun". Registration is tracked once per
 * device through TaldeNorAdsUtils, and the hasRegister flag in KRLOGIN.db is set, but only when
 * the context is an Activity. The set-common hooks copy the app's login URLs onto the command and
 * leave it untouched when the strings are missing.
 */
package com.talnora.os.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.talnora.core.db.EfunDatabase;
import com.talnora.kr.adsutil.TaldeNorAdsUtils;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.execute.EfunBaseCmd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EfunUserCommonTest {
    private final EfunUserCommon common = new EfunUserCommon();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The tracker is reached through a static accessor and its event list outlives a test, so
        // it is cleared to start each count at zero.
        TaldeNorAdsUtils.getInstance().getTrackedEvents().clear();
    }

    private static LoginParameters result(String message) {
        // Only the message matters to these tests; the other fields are fixed.
        return new LoginParameters("1000", "42", "sign", "1700000000", message);
    }

    private static void assertToastAndLog(String message, String code) {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Takes the newest "efun" entry. The check is contains, so text around "code:message" is
        // allowed, and the entry itself is the failure message.
        String last = ShadowLog.getLogsForTag("efun").get(ShadowLog.getLogsForTag("efun").size() - 1).msg;
        assertTrue(last, last.contains(code + ":" + message));
    }

    @Test
    public void successAndErrorHooksShowTheMessage() {
        common.efunLoginSuccess(app, result("login ok"));
        assertEquals("login ok", ShadowToast.getTextOfLatestToast());
        common.efunForgetPwdSuccess(app, result("mail sent"));
        assertEquals("mail sent", ShadowToast.getTextOfLatestToast());
        common.efunChangePwdSuccess(app, result("pwd changed"));
        assertEquals("pwd changed", ShadowToast.getTextOfLatestToast());
        common.efunThirdBindSuccess(app, result("bound"));
        assertEquals("bound", ShadowToast.getTextOfLatestToast());

        common.efunLoginError(app, "1001", "bad password");
        assertToastAndLog("bad password", "1001");
        common.efunRegisterError(app, "1002", "name taken");
        assertToastAndLog("name taken", "1002");
        common.efunForgetPwdError(app, "1003", "no such mail");
        assertToastAndLog("no such mail", "1003");
        common.efunThirdLoginError(app, "1004", "fb failed");
        assertToastAndLog("fb failed", "1004");
        common.efunChangePwdError(app, "1005", "too short");
        assertToastAndLog("too short", "1005");
        common.efunThirdBindError(app, "1006", "already bound");
        assertToastAndLog("already bound", "1006");

        // The Mac bind success hook shows no toast, so the count must not change; its error hook
        // still toasts.
        int shown = ShadowToast.shownToastCount();
        common.efunThirdBindSuccessMac(app, result("mac bound"));
        assertEquals(shown, ShadowToast.shownToastCount());
        common.efunThirdBindErrorMac(app, "1007", "mac failed");
        assertEquals("mac failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerSuccessTracksRegistrationAndSetsTheFlag() {
        // Tracking needs an Activity; create() is enough for that.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        common.efunRegisterSuccess(activity, result("welcome"));
        assertEquals("welcome", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TaldeNorAdsUtils.getInstance().getTrackedEvents().size());
        assertEquals("registration", TaldeNorAdsUtils.getInstance().getTrackedEvents().get(0)[0]);
        assertTrue(EfunDatabase.getSimpleBoolean(app, "KRLOGIN.db", "hasRegister"));
    }

    @Test
    public void registrationIsTrackedOncePerDeviceByEitherHook() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The first third-login tracks the registration. The register and second third-login calls
        // add nothing, though each still toasts.
        common.efunThirdLoginSuccess(activity, result("hi"));
        common.efunRegisterSuccess(activity, result("welcome"));
        common.efunThirdLoginSuccess(activity, result("hi again"));
        assertEquals("hi again", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TaldeNorAdsUtils.getInstance().getTrackedEvents().size());
    }

    @Test
    public void nonActivityContextTracksNothingAndLeavesTheFlagUnset() {
        // With an application context, neither hook tracks anything or sets the flag.
        common.efunRegisterSuccess(app, result("welcome"));
        common.efunThirdLoginSuccess(app, result("hi"));
        assertTrue(TaldeNorAdsUtils.getInstance().getTrackedEvents().isEmpty());
        assertFalse(EfunDatabase.getSimpleBoolean(app, "KRLOGIN.db", "hasRegister"));
    }

    @Test
    public void setCommonHooksPointTheCommandAtTheLoginUrls() {
        // One command per set-common hook. Each must end up with the preferred and spare URLs from
        // the app's string resources.
        EfunBaseCmd[] cmds = new EfunBaseCmd[7];
        for (int i = 0; i < cmds.length; i++) cmds[i] = new EfunBaseCmd();
        common.efunLoginSetCommon(app, cmds[0]);
        common.efunRegisterSetCommon(app, cmds[1]);
        common.efunForgetPwdSetCommon(app, cmds[2]);
        common.efunThirdLoginSetCommon(app, cmds[3]);
        common.efunChangePwdSetCommon(app, cmds[4]);
        common.efunThirdBindSetCommon(app, cmds[5]);
        common.efunThirdBindMacSetCommon(app, cmds[6]);
        for (EfunBaseCmd cmd : cmds) {
            assertEquals(app.getString(com.taldenor.ql.google.R.string.efunLoginPreferredUrl), cmd.getPreferredUrl());
            assertEquals(app.getString(com.taldenor.ql.google.R.string.efunLoginSpareUrl), cmd.getSparedUrl());
        }
    }

    @Test
    public void setCommonLeavesTheCommandWhenThereAreNoLoginUrls() {
        // A context of another package has none of the app's strings.
        Context other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        };
        EfunBaseCmd cmd = new EfunBaseCmd();
        // These preset URLs must come through unchanged, not be overwritten with null.
        cmd.setPreferredUrl("http://127.0.0.1:9/a/");
        cmd.setSparedUrl("http://127.0.0.1:9/b/");
        common.efunLoginSetCommon(other, cmd);
        common.efunThirdBindMacSetCommon(other, cmd);
        assertEquals("http://127.0.0.1:9/a/", cmd.getPreferredUrl());
        assertEquals("http://127.0.0.1:9/b/", cmd.getSparedUrl());
    }
}
