/*
 * Drives the game's custom actions through customAction on the SDK of a freshly set-up
 * GameMainActivity. Each test checks three things: the string the action returns, the entity
 * EfunSDK stores under a call name, and what reaches the callback. action() turns alternating
 * key/value strings into a HashMap, and entity() reads back what EfunSDK stored for a call. The
 * callback appends "event result" to heard, so expectations are compared against HashMap.toString
 * output. The last tests call UnisdkInterfacePlugin.onCustomAction directly with the SDK's own
 * configs, to show which answers the plugin gives on its own.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.util.SplashLogoManager;
import com.fennolor.util.PermissionRequestProxyActivity;
import com.taldenor.ql.google.GameMainActivity;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunAdsWallEntity;
import com.talnora.sdk.entrance.entity.EfunBindPhoneEntity;
import com.talnora.sdk.entrance.entity.EfunCafeEntity;
import com.talnora.sdk.entrance.entity.EfunInvitationEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.sdk.entrance.entity.EfunUserCenterEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The game's custom actions, through customAction on the running UniTaldeNorSDK. */
@RunWith(RobolectricTestRunner.class)
public class CustomActionTest {
    /**
     * Tests read recorded call names and stored entities from this object, so startGame clears its
     * call list before every test.
     */
    private final EfunSDK efun = EfunSDK.getInstance();
    /**
     * Kept in arrival order, so tests can compare it to an exact list of callback events.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Records the event plus result.toString(). An empty map prints "{}", so "onAdsWall {}" means
     * the action reported no result entries; with several entries the expected text depends on
     * HashMap iteration order.
     */
    private final SDKInterface.CustomActionCallBack callback = new SDKInterface.CustomActionCallBack() {
        @Override
        public void onAction(String event, HashMap<String, String> result) {
            heard.add(event + " " + result);
        }
    };
    private UniTaldeNorSDK sdk;

    @Before
    public void startGame() {
        // Nulling the static instance makes the next activity setup get a fresh SplashLogoManager,
        // so a logo set by another test, such as the splash test, cannot delay this activity's
        // onCreate.
        ReflectionHelpers.setStaticField(SplashLogoManager.class, "instance", null);
        // Without this, contains checks would also see calls made by earlier tests.
        efun.getCalls().clear();
        // setup() runs the activity through create, start and resume, so the SDK is initialised
        // before any action is sent.
        sdk = Robolectric.buildActivity(GameMainActivity.class).setup().get().getSdk();
    }

    /**
     * Expects an even number of arguments. An odd count throws ArrayIndexOutOfBoundsException at
     * keysAndValues[i + 1], no arguments give an empty map, and a repeated key keeps its last
     * value. For example, ("key", "appId") gives {key=appId}.
     */
    private static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Returns customAction's answer unchanged, which may be "", "true", "false", a value or null.
     */
    private String action(String name, String... keysAndValues) {
        return sdk.customAction(name, params(keysAndValues), callback);
    }

    /**
     * Tests call this right after an action, so it reflects that action's entity. The share test
     * reads "efunShare" twice and gets the kakao entity first, then the facebook one.
     */
    private Object entity(String call) {
        return efun.getEntity(call);
    }

    @Test
    public void adsWallAndNoteReportTheirClose() {
        assertEquals("", action("adsWall"));
        // adsWall and showNote both end up in efunAdsWall and differ only in the notice flag:
        // false for adsWall, true for showNote.
        assertFalse(((EfunAdsWallEntity) entity("efunAdsWall")).notice);
        assertEquals("", action("showNote"));
        assertTrue(((EfunAdsWallEntity) entity("efunAdsWall")).notice);
        assertEquals(Arrays.asList("onAdsWall {}", "onShowNote {}"), heard);
    }

    @Test
    public void userCenterOpensWithTheRoleAndItsLogoutReachesTheGame() {
        assertEquals("true", action("isSupportUserCenter"));
        // Each param key is expected in the entity field of the same name, vipLevel included.
        action("showUserCenter", "userId", "u1", "roleId", "r1", "roleName", "Ann", "serverId", "s1", "vipLevel", "3");
        EfunUserCenterEntity center = (EfunUserCenterEntity) entity("efunUserCenter");
        assertEquals(Arrays.asList("u1", "r1", "Ann", "s1", "3"),
                Arrays.asList(center.userId, center.roleId, center.roleName, center.serverId, center.vipLevel));
        // Fires the logout listener the SDK gave EfunSDK. The game's listener logs under
        // GameMainActivity.TAG, so its newest log entry shows that the logout reached the game.
        center.logoutListener.afterLogout();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(GameMainActivity.TAG);
        assertEquals("onLogoutSucceed {msg=}", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void socialActionsBuildTheirEntitiesFromTheParams() {
        // Param keys map to fields of the same name; the assertion lists them in a different order
        // only to compare them.
        action("fbSocial", "userId", "u1", "roleId", "r1", "roleName", "Ann", "roleLevel", "9", "serverId", "s1");
        EfunInvitationEntity invite = (EfunInvitationEntity) entity("efunInvitation");
        assertEquals(Arrays.asList("u1", "s1", "r1", "Ann", "9"),
                Arrays.asList(invite.userId, invite.serverId, invite.roleId, invite.roleName, invite.roleLevel));
        action("bindPhone", "roleId", "r1", "serverId", "s1");
        EfunBindPhoneEntity phone = (EfunBindPhoneEntity) entity("efunBindPhone");
        assertEquals(Arrays.asList("r1", "s1"), Arrays.asList(phone.roleId, phone.serverId));
        action("cafeHome", "roleId", "r1");
        assertEquals("r1", ((EfunCafeEntity) entity("efunCafeHome")).roleId);
        // kakaoShare reads pictureUrl into picture and name into title, and sets platform to
        // "kakao" itself.
        action("kakaoShare", "pictureUrl", "p.png", "name", "Title", "description", "Text");
        EfunShareEntity kakao = (EfunShareEntity) entity("efunShare");
        assertEquals(Arrays.asList("kakao", "p.png", "Title", "Text"),
                Arrays.asList(kakao.platform, kakao.picture, kakao.title, kakao.description));
        // The description is sent under the key "decription", and its value D is expected in the
        // entity's description. targetUrl goes into link.
        action("share2Facebook", "imageUrl", "i.png", "title", "T", "decription", "D", "targetUrl", "http://link");
        EfunShareEntity facebook = (EfunShareEntity) entity("efunShare");
        assertEquals(Arrays.asList("facebook", "http://link", "i.png", "T", "D"),
                Arrays.asList(facebook.platform, facebook.link, facebook.picture, facebook.title, facebook.description));
    }

    /**
     * Clears the call list first, so the contains check sees only this submit. Returns null when
     * no tracking event was sent, otherwise "event/detailEvent".
     */
    private String tracked(String type, String level) {
        efun.getCalls().clear();
        action("submitUserInfo", "type", type, "level", level, "userId", "u1", "zoneId", "z1", "roleId", "r1",
                "roleName", "Ann");
        if (!efun.getCalls().contains("efunTrackingEvent")) {
            return null;
        }
        EfunTrackingEventEntity event = (EfunTrackingEventEntity) entity("efunTrackingEvent");
        return event.event + "/" + event.detailEvent;
    }

    @Test
    public void submitUserInfoTracksEachType() {
        assertEquals("newRole/createdRole", tracked("createRole", "1"));
        assertEquals("role/logoutRole", tracked("logout", "5"));
        // The result depends on the level: levelUp at 28 gives newRole_finishguide, while at 29
        // (next line) it gives role/upgradeRole.
        assertEquals("newRole/newRole_finishguide", tracked("levelUp", "28"));
        assertEquals("role/upgradeRole", tracked("levelUp", "29"));
        // A payment submit sends no tracking event at all.
        assertNull(tracked("payment", "5"));
        assertEquals("role/loginRole", tracked("login", "5"));
        // The login submit also opens the cafe entity, filled with the userId u1 rather than the
        // roleId r1.
        assertEquals("u1", ((EfunCafeEntity) entity("efunCafeHome")).roleId);
        // This entity comes from the last submit (login, level 5). zoneId z1 lands in serverCode.
        EfunTrackingEventEntity event = (EfunTrackingEventEntity) entity("efunTrackingEvent");
        assertEquals(Arrays.asList("u1", "z1", "r1", "Ann", "5"),
                Arrays.asList(event.userId, event.serverCode, event.roleId, event.roleName, event.roleLevel));
    }

    @Test
    public void checkPermissionAnswersTheGrantAndAsksThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Without dorequest the action only answers the current grant and starts no activity.
        assertEquals("false", action("checkPermission", "permission", storage));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With dorequest=true it still answers "false" at once, and the request itself runs in a
        // started PermissionRequestProxyActivity.
        assertEquals("false", action("checkPermission", "permission", storage, "dorequest", "true"));
        Intent ask = shadowOf(app).getNextStartedActivity();
        PermissionRequestProxyActivity proxy = Robolectric.buildActivity(PermissionRequestProxyActivity.class, ask)
                .setup().get();
        // Granting in the shadow before delivering the result lets the later checkPermission see
        // the permission as held.
        shadowOf(app).grantPermissions(storage);
        // The result is delivered straight to the proxy; the proxy finishes itself and reports to
        // the action's callback.
        proxy.onRequestPermissionsResult(18, new String[] {storage}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(proxy.isFinishing());
        assertEquals(Arrays.asList("onCheckPermissionResult {bGranted=true, permission=" + storage + "}"), heard);

        // Same call as at the start, now "true" because the grant was recorded.
        assertEquals("true", action("checkPermission", "permission", storage));
    }

    @Test
    public void pluginAnswersTheChannelFacts() {
        assertEquals("taldenor01", action("getAppId"));
        assertEquals("553", action("getChannelId"));
        assertEquals("TaldeNorSDK", action("getChannelType"));
        assertEquals("google", action("getSubChannelID"));
        assertEquals("taldenor01", action("getInitParamByName", "key", "appId"));
        // A missing init param gives null, while a missing pay-info key below gives "". An unknown
        // action name also gives null.
        assertNull(action("getInitParamByName", "key", "missing"));
        assertEquals("USD", action("getPayInfo", "key", "currency"));
        assertEquals("", action("getPayInfo", "key", "missing"));
        assertEquals("", action("getLoginExt"));
        assertEquals("false", action("onKeyDown"));
        assertNull(action("noSuchAction"));
    }

    @Test
    public void pluginOpensTheUserCenterAndRunsInitAgain() {
        action("userCenter", "userId", "u2");
        assertEquals("u2", ((EfunUserCenterEntity) entity("efunUserCenter")).userId);
        assertEquals("", action("reInit"));
        // Only one init event is heard because the first init, during setup, reported to the
        // game's listener; reInit reports through this action's callback.
        assertEquals(Arrays.asList("onInitSucceed {msg=sdk init success info}"), heard);
    }

    /**
     * Bypasses sdk.customAction and calls the plugin's static handler with the SDK and its current
     * configs.
     */
    private String plugin(String name, HashMap<String, String> params) {
        return UnisdkInterfacePlugin.onCustomAction(sdk, sdk.getInitConfig(), sdk.getLoginConfig(),
                sdk.getPayConfig(), name, params, callback);
    }

    @Test
    public void pluginsOwnUserCenterNoteAndUserInfo() {
        // Differs from the "true" returned through sdk.customAction, so that route does not just
        // forward this action to the plugin.
        assertEquals("false", plugin("isSupportUserCenter", params()));
        assertEquals("", plugin("showNote", params()));
        assertEquals(Arrays.asList("onShowNote {}"), heard);
        // submitUserInfoExt stores a UserInfo on the SDK, which the next lines compare by
        // identity.
        plugin("submitUserInfoExt", params("type", "levelUp", "level", "3", "roleId", "r1", "zoneId", "7"));
        assertNotNull(sdk.getUserInfo());
        Object submitted = sdk.getUserInfo();
        plugin("submitUserInfo", params("type", "payment", "zoneId", "7"));
        // A payment submit leaves the stored UserInfo object in place.
        assertSame(submitted, sdk.getUserInfo());
        plugin("submitUserInfo", params("type", "login", "zoneId", "z1"));
        // A login submit replaces it with a new object.
        assertNotSame(submitted, sdk.getUserInfo());
    }
}
