/*
 * Robolectric tests for UploadLog's log uploading against a local BiLogServer started for each
 * test. setUp and newRun reset UploadLog's singleton, its static context and MsgOperation's batch
 * size through reflection, so tests and simulated restarts share no state. Unsent lines are
 * checked through the preferences file named UploadLog.TAG, and an empty file means every line was
 * delivered. Background sends are waited on with await. initOldWay covers the path where a bound
 * LogService drives sending.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.BiLogServer;

@RunWith(RobolectricTestRunner.class)
public class UploadLogTest {

	private Application app;
	private BiLogServer server;
	private UploadLog log;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new BiLogServer(0);
		server.start();
		log = newRun();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// a new run of the app: the singleton, its static context and the batch size start afresh
	private static UploadLog newRun() throws Exception {
		// Clears the static context so the new instance does not see the previous run's.
		ReflectionHelpers.setStaticField(UploadLog.class, "mContext", null);
		UploadLog log = ReflectionHelpers.callConstructor(UploadLog.class);
		// Replaces the instance in the nested SingletonHolder class, so code reading the holder
		// gets this fresh object.
		ReflectionHelpers.setStaticField(Class.forName(UploadLog.class.getName() + "$SingletonHolder"), "instance", log);
		// Restores the default batch size after a test changes it.
		MsgOperation.setMaxLine(MsgOperation.MAX_LINE);
		return log;
	}

	private static String closedUrl() throws Exception {
		// Binding to port 0 on loopback takes a free port, and closing it at once leaves a url
		// where connections are refused. Tests use it to make one or both urls fail.
		ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/clientBiLog";
	}

	private Map<String, ?> kept() {
		return app.getSharedPreferences(UploadLog.TAG, Context.MODE_PRIVATE).getAll();
	}

	private List<String> lines(int upload) {
		return server.getUploads().get(upload).lines;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times at 20 ms, about 10 seconds, then asserts, so a timeout fails the
		// test.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	// the old way, with LogService bound as the platform would
	private void initOldWay(String url1) throws Exception {
		// The marker file in the external files folder selects the old way; createNewFile fails
		// the test if it already exists.
		assertTrue(new File(app.getExternalFilesDir(null), "use_old_bilog.txt").createNewFile());
		LogService service = Robolectric.setupService(LogService.class);
		// Makes bindService hand this service's binder to the connection, as the platform would.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LogService.class), service.onBind(null));
		assertTrue(log.init(app, "g1", url1, server.getUrl()));
		// Runs pending main-looper tasks so the service connection is in place before the test
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initRefusesNullContextEmptyUrlAndSecondCall() {
		assertFalse(log.init(null, "g1", server.getUrl(), server.getUrl()));
		assertFalse(log.init(app, "g1", "", server.getUrl()));
		assertFalse(log.init(app, "g1", server.getUrl(), ""));
		assertTrue(log.init(app, "g1", server.getUrl(), server.getUrl()));
		// A second successful init is refused.
		assertFalse(log.init(app, "g1", server.getUrl(), server.getUrl()));
	}

	@Test
	public void logMsgKeepsEachLineUntilSentAloneToUrl1() throws Exception {
		// A line logged before init is not kept.
		log.logMsg("before init");
		assertTrue(kept().isEmpty());
		assertTrue(log.init(app, "g1", server.getUrl(), closedUrl()));
		// An empty line is neither kept nor sent.
		log.logMsg("");
		assertTrue(kept().isEmpty());
		log.logMsg("a");
		log.logMsg("s1", "b");
		// url2 is closed, so both lines must reach url1, each in its own upload.
		await(() -> server.getUploads().size() == 2 && kept().isEmpty());
		assertEquals("g1", server.getUploads().get(0).gameId);
		assertEquals(asList("a"), lines(0));
		assertEquals(asList("b"), lines(1));
	}

	@Test
	public void flushWhileTheSenderWaitsSendsTheLineOnce() throws Exception {
		assertTrue(log.init(app, "g1", server.getUrl(), closedUrl()));
		server.holdAnswers();
		log.logMsg("a");
		await(() -> server.getUploads().size() == 1);
		// the background sender waits for the answer while the game flushes
		Thread flush = new Thread(log::uniSendLog);
		flush.start();
		// Waits until the flush thread either blocks on a monitor or sends a second upload; the
		// final count requires the first case.
		await(() -> server.getUploads().size() == 2 || flush.getState() == Thread.State.BLOCKED);
		server.release();
		flush.join();
		await(() -> kept().isEmpty());
		// Only one upload arrived, so the flush did not resend the line already in flight.
		assertEquals(1, server.getUploads().size());
	}

	@Test
	public void onDemandSendsSendTheOldestBatch() throws Exception {
		initOldWay(server.getUrl());
		// MAX_LINE + 2 lines fill one batch and leave two over.
		for (int i = 0; i < MsgOperation.MAX_LINE + 2; i++) {
			log.logMsg("l" + i);
		}
		// syncSendLog sends only the oldest batch, l0 through l(MAX_LINE-1), and the two remaining
		// lines stay kept as separate entries.
		assertTrue(log.syncSendLog());
		assertEquals(MsgOperation.MAX_LINE, lines(0).size());
		assertEquals("l0", lines(0).get(0));
		assertEquals(2, kept().size());
		log.uniSendLog();
		await(() -> server.getUploads().size() == 2 && kept().isEmpty());
		assertEquals(asList("l" + MsgOperation.MAX_LINE, "l" + (MsgOperation.MAX_LINE + 1)), lines(1));
	}

	@Test
	public void oldWayServiceSendsKeptBatchesAndUnbinds() throws Exception {
		initOldWay(server.getUrl());
		log.logMsg("a");
		log.logMsg("b");
		// Advancing the main looper by SEND_INTERVAL fires the service's timed send, which carries
		// both lines in one upload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LogService.SEND_INTERVAL));
		await(() -> server.getUploads().size() == 1 && kept().isEmpty());
		assertEquals(asList("a", "b"), lines(0));
		log.logMsg("c");
		// A screen-off broadcast triggers another send for the kept line c.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> server.getUploads().size() == 2 && kept().isEmpty());
		log.unInit();
		// unInit leaves exactly one unbound service connection.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void deviceFacts() {
		// A known ANDROID_ID lets getDeviceId be checked.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(log.init(app, "g1", server.getUrl(), server.getUrl()));
		assertEquals(Build.MODEL, log.getDeviceModel());
		assertEquals(Build.VERSION.RELEASE, log.getDeviceSystem());
		assertEquals("abc", log.getDeviceId());
		assertEquals("900150983cd24fb0d6963f7d28e17f72", log.getMacAddress());
		// xhdpi is 2x density, so 360 by 640 dp become 720 by 1280 pixels.
		assertEquals(720, log.getScreenWidth());
		assertEquals(1280, log.getScreenHeight());
		assertEquals("720*1280", log.getResolution());
		assertEquals("wifi", log.getNetWorkType());
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, the type reads "none".
		assertEquals("none", log.getNetWorkType());
	}

	@Test
	public void failedUrl1GoesToUrl2AndTheUrlsSwap() throws Exception {
		initOldWay(closedUrl());
		log.logMsg("a");
		// url1 is closed, so the send succeeds only through url2, the server. logUrl1 then holds
		// the server's url, which shows the urls swapped.
		assertTrue(log.syncSendLog());
		assertEquals(server.getUrl(), ReflectionHelpers.getField(log, "logUrl1"));
		log.swapUrl();
		log.logMsg("b");
		// After swapUrl, line b must still reach the server.
		log.sendLog();
		await(() -> server.getUploads().size() == 2 && kept().isEmpty());
		assertEquals(asList("a"), lines(0));
		assertEquals(asList("b"), lines(1));
	}

	@Test
	public void unsentLinesAreKeptAndSentAfterRestart() throws Exception {
		assertTrue(log.init(app, "g1", closedUrl(), closedUrl()));
		log.logMsg("a");
		log.logMsg("b");
		// Both urls are refused, so the send fails and the two lines stay kept.
		assertFalse(log.syncSendLog());
		assertEquals(2, kept().size());
		// A new run with a working url1 sends the kept lines right after init, one upload each,
		// oldest first.
		log = newRun();
		assertTrue(log.init(app, "g1", server.getUrl(), closedUrl()));
		await(() -> server.getUploads().size() == 2 && kept().isEmpty());
		assertEquals(asList("a"), lines(0));
		assertEquals(asList("b"), lines(1));
	}
}
