/*
 * Tests the gift screens and the pay prompt against PayServer, a local HTTP server that serves an
 * item list and pictures from a temporary folder. Robolectric's main looper is idled by hand, so
 * asynchronous answers are pumped through request() before any screen is opened. Every callback
 * appends to one shared events list, and most tests assert its exact order. setUp gives each test
 * a fresh server, a plain activity as the game, and cleared saved gift data; tearDown stops the
 * server so the next test can bind the same port.
 */
package com.talnora.gifts.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.gifts.pay.activity.EfunGiftsActivity;
import com.talnora.gifts.pay.activity.view.giftsActivityView.TaldeNorGiftLevelView;
import com.talnora.gifts.pay.activity.view.giftsActivityView.TaldeNorGiftVipView;
import com.talnora.gifts.pay.callback.EfunNetworkCallback;
import com.talnora.gifts.pay.callback.EfunPayDialogCallback;
import com.talnora.gifts.pay.entrance.EfunGiftsEntrence;
import com.talnora.gifts.pay.entrance.EfunGiftsTWEntrence;
import com.talnora.gifts.pay.persistence.EfunPersistence;
import com.talnora.gifts.pay.thread.EfunThreadLocal;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.PayServer;

@RunWith(RobolectricTestRunner.class)
public class EfunGiftsEntrenceTest {

    /**
     * The level item has a nonzero interval, so once it is shown it is skipped for the same user
     * (see itemIsSkippedUntilItsIntervalPassesForThatUser).
     */
    private static final String LEVEL = "{\"type\":1,\"projectId1\":\"lv10\",\"picFile\":\"http://127.0.0.1:18091/images/level.png\",\"interval\":86400}";
    /**
     * The VIP item has three project ids; clicking the view tagged 2 pays vip3. Its zero interval
     * lets it show again.
     */
    private static final String VIP = "{\"type\":3,\"projectId1\":\"vip1\",\"projectId2\":\"vip2\",\"projectId3\":\"vip3\",\"picFile\":\"http://127.0.0.1:18091/images/vip.png\",\"interval\":0}";

    /**
     * Gives a fresh folder per test for the pictures and the item list.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * One ordered record of every network, pay, finish and dialog callback, shared by the
     * callbacks below.
     */
    private final List<String> events = new ArrayList<>();
    private PayServer server;
    /**
     * Tests rewrite this file to change what the server answers. Deleting it makes the request
     * fail with HTTP 500.
     */
    private File items;
    private Activity game;
    /**
     * The context handed to setPayGifts. It is the activity by default; twEntranceShowsFullScreen
     * swaps in the application context.
     */
    private Context caller;

    private final EfunNetworkCallback network = new EfunNetworkCallback() {
        public void beforeRequestInUIThread() { events.add("before"); }
        public void afterRequestInUIThread() { events.add("after"); }
        public void requestError(String error) { events.add("error " + error); }
    };
    private final EfunPayDialogCallback dialogCallback = new EfunPayDialogCallback() {
        public void onSuccess() { events.add("success"); }
        public void onCancle() { events.add("cancel"); }
    };

    @Before
    public void setUp() throws Exception {
        File images = tmp.newFolder("images");
        for (String name : new String[]{"level.png", "vip.png"}) {
            // One picture is copied under both names, so both picFile URLs resolve.
            Files.copy(Paths.get("src/main/res/drawable/efun_kr_base_pay_bg.png"), new File(images, name).toPath());
        }
        items = tmp.newFile("items.json");
        Files.write(items.toPath(), ("[" + LEVEL + "," + VIP + "]").getBytes("UTF-8"));
        // The port must match the one written into LEVEL and VIP.
        server = new PayServer(18091, items, images);
        server.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        caller = game;
        // The persistence object is reached through a static accessor, so the saved gift JSON and
        // the finish callback from an earlier test are reset here.
        EfunPersistence.getInstances().saveGiftJson(game, null);
        EfunPersistence.getInstances().setCallbackToMap("activity_finish", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void payDialogSubmitsOrCancels() {
        int image = EfunResourceUtil.findDrawableIdByName(game, "efun_kr_base_pay_stone");
        // Submit path: the prompt shows the price, swaps the button picture with the pressed
        // state, and reports success on submit.
        EfunGiftsActivity submitted = dialog(image, dialogCallback);
        assertNotNull(find(content(submitted), "$4.99"));
        View submit = button(submitted, 4);
        // A pressed button must show the "down" picture and a released one the "up" picture; both
        // are compared by one pixel.
        submit.setPressed(true);
        assertEquals(color("efun_kr_base_pay_submit_down"), shown(submit));
        submit.setPressed(false);
        assertEquals(color("efun_kr_base_pay_submit_up"), shown(submit));
        submit.performClick();
        EfunGiftsActivity cancelled = dialog(image, dialogCallback);
        // The cancel button, a tap on the prompt's root, and Back each report cancel, giving three
        // cancels after the success.
        button(cancelled, 5).performClick();
        EfunGiftsActivity tapped = dialog(image, dialogCallback);
        content(tapped).performClick();
        EfunGiftsActivity back = dialog(image, dialogCallback);
        back.onBackPressed();
        assertEquals(Arrays.asList("success", "cancel", "cancel", "cancel"), events);
        assertTrue(submitted.isFinishing() && cancelled.isFinishing() && tapped.isFinishing() && back.isFinishing());
        // With image 0 (no drawable) or a null callback, the prompt finishes at once and records
        // nothing; the size check below confirms this.
        assertTrue(dialog(0, dialogCallback).isFinishing());
        assertTrue(dialog(image, null).isFinishing());
        assertEquals(4, events.size());
        // the game may hand over its application context
        EfunGiftsEntrence.getEntrence().efunStarPayDialog(game.getApplicationContext(), "$4.99", "500", image,
                EfunGiftsEntrence.SCREEN_PORTRAIT, dialogCallback);
        // Starting from the application context still records a started activity.
        assertNotNull(shadowOf(game.getApplication()).getNextStartedActivity());
    }

    /** The colour in a button's picture, as the pay prompt decodes it. */
    private int color(String drawable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding in the same RGB_565 config as the prompt makes the pixel values comparable.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(game.getResources(), EfunResourceUtil.findDrawableIdByName(game, drawable),
                options).getPixel(60, 5);
    }

    private static int shown(View button) {
        // getCurrent picks the picture the state list shows for the button's current pressed
        // state.
        return ((BitmapDrawable) button.getBackground().getCurrent()).getBitmap().getPixel(60, 5);
    }

    @Test
    public void payGiftsShowsEachItemThenFinishes() throws Exception {
        request(EfunGiftsEntrence.getEntrence(), "u1", "10");
        assertEquals(Arrays.asList("before", "after"), events);
        // The first request the server saw. PAYSTORE_G is sent as payStone "1", and currency and
        // gameCode are filled in without being passed by the test.
        Map<String, String> sent = server.getRequests().get(0);
        assertEquals(Arrays.asList("taldenor", "u1", "1", "10", "USD", "extra"), Arrays.asList(sent.get("gameCode"),
                sent.get("userId"), sent.get("payStone"), sent.get("level"), sent.get("currency"), sent.get("extraData")));
        // Pictures are saved to the persistence image folder before the screen is opened.
        assertTrue(new File(EfunPersistence.getInstances().getImageFileDir(game), "vip.png").isFile());

        EfunGiftsActivity screen = open(shadowOf(game).getNextStartedActivity());
        ViewGroup level = (ViewGroup) content(screen).getChildAt(0);
        assertEquals(TaldeNorGiftLevelView.class, level.getClass());
        assertNotNull(((ImageView) ((ViewGroup) level.getChildAt(0)).getChildAt(0)).getDrawable());
        // Buy pays the level item's project id; closing it then shows the VIP item in the same
        // screen.
        click(level, "Buy");
        close(level);
        View vip = content(screen).getChildAt(0);
        assertEquals(TaldeNorGiftVipView.class, vip.getClass());
        vip.findViewWithTag(2).performClick();
        // Closing the last item fires the finish callback and finishes the screen.
        close(vip);
        assertEquals(Arrays.asList("before", "after", "pay lv10", "pay vip3", "finish"), events);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void twEntranceShowsFullScreen() throws Exception {
        // the game may hand over its application context
        caller = game.getApplicationContext();
        request(EfunGiftsTWEntrence.getEntrence(), "u1", "10");
        EfunGiftsActivity screen = open(shadowOf(game).getNextStartedActivity());
        // The TW entrance asks for a full-screen window.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(TaldeNorGiftLevelView.class, content(screen).getChildAt(0).getClass());
    }

    @Test
    public void payGiftsClearForgetsTheItems() throws Exception {
        request(EfunGiftsEntrence.getEntrence(), "u1", "10");
        // Both served items are stored; clearing forgets them.
        assertEquals(2, EfunPersistence.getInstances().size());
        EfunGiftsEntrence.getEntrence().efunPayGiftsClear(game);
        assertEquals(0, EfunPersistence.getInstances().size());
    }

    @Test
    public void payGiftsSendsNothingOnBadInputAndOnlyFinishesWithoutItems() throws Exception {
        EfunGiftsEntrence entrance = EfunGiftsEntrence.getEntrence();
        // Each call has one bad argument: a fractional level, an empty user id, or store 3. None
        // of them may reach the server or fire any callback, even after the looper runs.
        pay(entrance, "u1", EfunGiftsEntrence.PAYSTORE_T, "1.5");
        pay(entrance, "", EfunGiftsEntrence.PAYSTORE_G, "10");
        pay(entrance, "u1", 3, "10");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.getRequests().size());
        assertTrue(events.isEmpty());

        // An empty list gives before, after and finish only, and no screen is started.
        Files.write(items.toPath(), "[]".getBytes("UTF-8"));
        request(entrance, "u1", "10");
        assertEquals(Arrays.asList("before", "after", "finish"), events);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void itemIsSkippedUntilItsIntervalPassesForThatUser() throws Exception {
        request(EfunGiftsEntrence.getEntrence(), "u1", "10");
        // The same intent is opened twice. On the second opening, u1 has already seen the level
        // item, so the VIP item comes first.
        Intent gifts = shadowOf(game).getNextStartedActivity();
        assertEquals(TaldeNorGiftLevelView.class, content(open(gifts)).getChildAt(0).getClass());
        assertEquals(TaldeNorGiftVipView.class, content(open(gifts)).getChildAt(0).getClass());
        // For a new user, the level item shows again, so the skip is kept per user.
        request(EfunGiftsEntrence.getEntrence(), "u2", "10");
        assertEquals(TaldeNorGiftLevelView.class, content(open(gifts)).getChildAt(0).getClass());
    }

    @Test
    public void failedRequestReportsTheError() throws Exception {
        // With no file, the server answers 500. The error callback gets the exception text, and no
        // "after" event follows.
        items.delete();
        request(EfunGiftsEntrence.getEntrence(), "u1", "10");
        assertEquals(Arrays.asList("before", "error java.io.IOException: HTTP 500"), events);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void pictureArrivingAfterItsItemWasClosedIsDropped() throws Exception {
        // Holds the slow picture's response until the test releases it.
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free port.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so the interrupt is wrapped.
                throw new IOException(e);
            }
            byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/efun_kr_base_pay_bg.png"));
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        slow.start();
        try {
            // Only the level picture comes from the slow server; the VIP picture still comes from
            // PayServer.
            String level = LEVEL.replace("18091/images/level.png", slow.getAddress().getPort() + "/slow.png");
            Files.write(items.toPath(), ("[" + level + "," + VIP + "]").getBytes("UTF-8"));
            request(EfunGiftsEntrence.getEntrence(), "u1", "10");
            EfunGiftsActivity screen = open(shadowOf(game).getNextStartedActivity());
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            // Waits up to 400 × 25 ms = 10 s for the loading dialog of the held picture.
            for (int i = 0; i < 400 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
                main.idle();
                Thread.sleep(25);
            }
            // the player leaves the loading picture and its item
            ShadowDialog.getLatestDialog().cancel();
            screen.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            main.idle();
            assertEquals(TaldeNorGiftVipView.class, content(screen).getChildAt(0).getClass());
            answer.countDown();
            // After the release, waits until the late picture's result has been posted to the main
            // looper.
            for (int i = 0; i < 400 && main.isIdle(); i++) {
                Thread.sleep(25);
            }
            assertFalse(main.isIdle());
            main.idle();
            // Handling the late picture must leave the VIP item shown and the screen open.
            assertEquals(TaldeNorGiftVipView.class, content(screen).getChildAt(0).getClass());
            assertFalse(screen.isFinishing());
        } finally {
            // Releasing again is harmless once the latch is at zero, and it keeps the server
            // thread from blocking stop.
            answer.countDown();
            slow.stop(0);
        }
    }

    private void pay(EfunGiftsEntrence entrance, String userId, int store, String level) {
        // Pay ids are recorded as "pay <id>", and the finish callback is recorded as "finish".
        entrance.setPayGifts(caller, userId, store, level, "extra", id -> events.add("pay " + id), network, () -> events.add("finish"));
    }

    /** Asks for the items and waits until the answer is handled and the pictures are downloaded. */
    private void request(EfunGiftsEntrence entrance, String userId, String level) throws InterruptedException {
        int before = events.size();
        pay(entrance, userId, EfunGiftsEntrence.PAYSTORE_G, level);
        EfunThreadLocal downloads = EfunThreadLocal.getThreadLocal();
        // Runs until at least two new events have arrived (before plus after or error) and no
        // download thread for either picture remains. The wait is capped at 400 × 25 ms = 10 s.
        for (int i = 0; i < 400 && (events.size() <= before + 1 || downloads.hasThread("level.png") || downloads.hasThread("vip.png")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private EfunGiftsActivity dialog(int image, EfunPayDialogCallback callback) {
        EfunGiftsEntrence.getEntrence().efunStarPayDialog(game, "$4.99", "500", image, EfunGiftsEntrence.SCREEN_PORTRAIT, callback);
        return open(shadowOf(game).getNextStartedActivity());
    }

    private static EfunGiftsActivity open(Intent intent) {
        EfunGiftsActivity activity = Robolectric.buildActivity(EfunGiftsActivity.class, intent).setup().get();
        // Idling runs the work the screen posts during setup, so its first view is already in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The activity's own root view: the pay prompt, or the layout that holds the gift view. */
    private static ViewGroup content(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The pay prompt's submit (4) or cancel (5) button. */
    private static View button(Activity activity, int index) {
        // The buttons sit inside the root's first child.
        return ((ViewGroup) content(activity).getChildAt(0)).getChildAt(index);
    }

    private static View find(View root, String word) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view holding the text, or null when none does.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void click(View root, String word) {
        // If no view has the word, find gives null and the click throws NullPointerException.
        find(root, word).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes a gift view and confirms in the notice dialog. */
    private static void close(View giftView) {
        click(giftView, "Close");
        // The most recent alert dialog is the close notice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
