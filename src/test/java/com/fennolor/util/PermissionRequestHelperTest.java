/*
 * Tests PermissionRequestHelper and the dialog flow of PermissionRequestActivity. The flow covers
 * the pre-request notice, the system request, one explanation per permission group after a grant,
 * the refusal and "ask again" dialogs, settings offers, special permissions, and the pre-API-23
 * path. setUp gives the manifest's permissions their platform groups, because grouping decides how
 * many requests and explanations appear. Each flow runs in a fixed order: startRequest, then
 * answer, then click on dialog buttons. Tests that depend on how fast the system answered move
 * Robolectric's clock between those steps.
 */
package com.fennolor.util;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.fennolor.unisdk.activity.UniSplashActivity;
import com.taldenor.ql.google.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
// instrumented, so that PermissionManager reads the time from Robolectric's clock
@Config(instrumentedPackages = "com.fennolor.util")
public class PermissionRequestHelperTest {
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
	private static final String READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
	private Application app;

	@Before
	public void setUp() {
		// Fetched per test because Robolectric creates a new application for each test.
		app = RuntimeEnvironment.getApplication();
		// the platform's groups of the manifest's runtime permissions
		addPermission(STORAGE, "android.permission-group.STORAGE");
		addPermission(PHONE, "android.permission-group.PHONE");
	}

	/**
	 * Registers a PermissionInfo with its group in the shadow package manager, so code that looks
	 * up a permission's group finds one.
	 */
	private void addPermission(String name, String group) {
		PermissionInfo info = new PermissionInfo();
		info.name = name;
		info.group = group;
		shadowOf(app.getPackageManager()).addPermissionInfo(info);
	}

	private PackageInfo packageInfo() {
		// The internal mutable PackageInfo is the one the package manager hands out, so editing
		// its requestedPermissions or metaData changes what the code under test reads.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
	}

	private static Activity game() {
		// A plain Activity stands in as the caller that starts the request screen.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private String message() {
		return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	private static void click(int which) {
		// Idling before runs any pending work that shows the dialog; idling after runs the work
		// the click posts, such as the next dialog or a finish.
		shadowOf(Looper.getMainLooper()).idle();
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the request screen as the game does, and the player taps "start". */
	private PermissionRequestActivity startRequest(Activity game, String... permissions) {
		// The helper starts PermissionRequestActivity from the caller; the screen is built from
		// the intent it started.
		PermissionRequestHelper.requestPermission(game, permissions);
		PermissionRequestActivity screen = Robolectric.buildActivity(PermissionRequestActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		// The first dialog is the pre-request notice; its positive button makes the screen ask the
		// system.
		assertEquals(app.getString(R.string.permission_prerequest_info), message());
		click(BUTTON_POSITIVE);
		return screen;
	}

	/** The player's answer to the system request, for every permission asked. */
	private void answer(Activity screen, boolean grant) {
		// Gives the same answer to every permission in the last request.
		PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		if (grant) {
			// Recording the grant in the shadow too lets later permission checks by the screen see
			// it as held.
			shadowOf(app).grantPermissions(request.requestedPermissions);
		}
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	/** The manifest asks for a second permission of the storage group too. */
	private void askForReadStorage() {
		addPermission(READ_STORAGE, "android.permission-group.STORAGE");
		PackageInfo info = packageInfo();
		// Grows the manifest's requested permissions by one slot and puts READ_STORAGE in it, so
		// two permissions share the storage group.
		info.requestedPermissions = Arrays.copyOf(info.requestedPermissions, info.requestedPermissions.length + 1);
		info.requestedPermissions[info.requestedPermissions.length - 1] = READ_STORAGE;
	}

	@Test
	public void getPermissionForRequestKeepsOnePermissionPerGroupBelowApi26() {
		askForReadStorage();
		int sdk = Build.VERSION.SDK_INT;
		// Below API 26 only the first permission of each group is kept: STORAGE, READ_STORAGE and
		// PHONE give {STORAGE, PHONE}. SDK_INT is restored in finally so later tests see the real
		// value.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
		try {
			assertArrayEquals(new String[] {STORAGE, PHONE}, PermissionRequestHelper.getPermissionForRequest(game()));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void grantedAfterTheExplanationsClosesTheScreen() {
		askForReadStorage();
		Activity game = game();
		PermissionRequestActivity screen = startRequest(game, PermissionRequestHelper.getPermissionForRequest(game));
		// At the current API level every permission is asked, in the order STORAGE, PHONE,
		// READ_STORAGE.
		assertArrayEquals(new String[] {STORAGE, PHONE, READ_STORAGE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

		answer(screen, true);
		// After a grant there is one explanation per group, so three permissions give only two
		// dialogs: STORAGE, then PHONE.
		assertEquals(app.getString(R.string.permissiongroup_explain_STORAGE), message());
		click(BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.permissiongroup_explain_PHONE), message());
		assertFalse(screen.isFinishing());
		click(BUTTON_POSITIVE);
		// The positive button on the last explanation finishes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theSplashRegistersTheActivityManager() {
		// Creating the splash registers JHActivityManager, so the activity created after it is
		// tracked and exit() finishes it.
		Robolectric.buildActivity(UniSplashActivity.class).setup();
		Activity game = game();
		JHActivityManager.getInstance().exit();
		assertTrue(game.isFinishing());
	}

	@Test
	public void refusedThenExitFinishesTheGame() {
		// Initialised directly here, with no splash, so exit can reach the game.
		JHActivityManager.getInstance().init(app);
		Activity game = game();
		PermissionRequestActivity screen = startRequest(game, STORAGE);
		answer(screen, false);
		// Negative on the explanation leads to the refusal dialog.
		click(BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.permission_refused_info), message());
		// Negative on the refusal dialog shows the cancel notice; negative there finishes both the
		// game and the screen.
		click(BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.permission_requestcancel_info), message());
		click(BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fastAnswerWithoutExplanationsOffersTheSettings() {
		// no meta-data at all, as "none"
		packageInfo().applicationInfo.metaData = null;
		PermissionRequestActivity screen = startRequest(game(), STORAGE);
		// an install's first answer offers to ask again
		answer(screen, false);
		// With no meta-data the refusal dialog comes straight after the denial, with no
		// explanation first, as with "none".
		assertEquals(app.getString(R.string.permission_refused_info), message());
		// Positive asks the system again. The second denial, with "none" set and no time passed,
		// is treated as "don't ask again".
		click(BUTTON_POSITIVE);
		packageInfo().applicationInfo.metaData = new Bundle();
		packageInfo().applicationInfo.metaData.putString("permission.action.explain.type", "none");
		answer(screen, false);
		assertEquals(app.getString(R.string.permission_check_notshowagain_info), message());
	}

	@Test
	public void fastAnswerReadSlowlyOffersTheSettingsAndSlowAnswerAsksAgain() {
		PermissionRequestActivity screen = startRequest(game(), STORAGE);
		answer(screen, false);
		// Negative on the explanation, then positive on the refusal dialog, sends a new system
		// request.
		click(BUTTON_NEGATIVE);
		click(BUTTON_POSITIVE);
		// the player saw Android's dialog
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// One second passed before this denial, so the refusal dialog offers to ask again.
		answer(screen, false);
		click(BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.permission_refused_info), message());
		click(BUTTON_POSITIVE);
		// Android answered at once; the player reads the explanation for 2 s
		answer(screen, false);
		// The clock moves only after the answer, while the explanation is open, yet the flow still
		// treats the answer as immediate. So the time counts from the request to the answer.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		click(BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.permission_check_notshowagain_info), message());
		click(BUTTON_POSITIVE);
		// Positive on the "don't ask again" dialog opens the system settings and brings the
		// pre-request notice back.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
		assertEquals(app.getString(R.string.permission_prerequest_info), message());
	}

	@Test
	public void specialPermissionLeadsToItsSettingsScreen() {
		// SYSTEM_ALERT_WINDOW is handled apart from the runtime request, after the storage flow.
		PermissionRequestActivity screen = startRequest(game(), STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW);
		answer(screen, true);
		// Negative on the storage explanation moves on to the special-permission notice.
		click(BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.permission_request_specail_permission_info), message());
		click(BUTTON_POSITIVE);
		// Positive opens the overlay permission settings screen.
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void belowApi23OnlyTheExplanationsShowOnTheFirstLaunch() {
		int sdk = Build.VERSION.SDK_INT;
		// Below API 23 no system request is made; the screen shows the explanation, and negative
		// finishes it.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		try {
			Activity game = game();
			PermissionRequestHelper.requestPermission(game, new String[] {STORAGE});
			Intent intent = shadowOf(game).getNextStartedActivity();
			PermissionRequestActivity screen = Robolectric.buildActivity(PermissionRequestActivity.class, intent).setup().get();
			assertEquals(app.getString(R.string.permissiongroup_explain_STORAGE), message());
			click(BUTTON_NEGATIVE);
			assertTrue(screen.isFinishing());
			assertNull(shadowOf(screen).getLastRequestedPermission());

			// A second screen built from the same intent finishes at once, so the explanations
			// appear only on the first launch.
			assertTrue(Robolectric.buildActivity(PermissionRequestActivity.class, intent).setup().get().isFinishing());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
