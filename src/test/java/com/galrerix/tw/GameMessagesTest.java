/*
 * Robolectric test that drives the SDK as the game does and then checks what came back: the
 * game-bound replies, the requests StandInServer recorded, toasts, dialogs, started intents and
 * analytics events. setUp starts the server on port 18686, sets ANDROID_ID to device-1 and
 * launches the activity fresh for each test. HTTP runs on real threads and answers arrive on the
 * main looper, so send and reply alternate looper idling with short sleeps. Both are bounded, so a
 * missing answer fails the test instead of hanging it.
 */
package com.galrerix.tw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.global.sdk.base.Config;
import com.global.sdk.pay.BillingStandIn;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.naver.glink.android.sdk.Glink;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job is driven as the game drives it: a JSON message to the handler that JConnectN registered. */
@RunWith(RobolectricTestRunner.class)
public class GameMessagesTest {

    private StandInServer server;
    private SFActivity activity;
    /**
     * Size of sentToGame at the last send. reply looks only at messages from this index on, so
     * answers to earlier sends are not mistaken for new ones.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18686);
        // Set before the activity launches; the login test expects device-1 back as the gaid crash
        // key.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        activity = Launch.start().get();
        // Cleared after launch, so event assertions see only what the test itself caused.
        AppEventsLogger.events.clear();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so the next setUp can start on the same port.
        server.stop();
    }

    private EgretNativeAndroid engine() {
        return Launch.engine(activity);
    }

    /** Hands the message to the game's handler, then runs the main looper for a while (bounded). */
    private void send(String method, String data) throws Exception {
        mark = engine().sentToGame.size();
        engine().interfaces.get("sendToNative").callback(
                "{\"method\":\"" + method + "\",\"callbackId\":\"cb-" + method + "\",\"data\":" + data + "}");
        idle();
    }

    private static void idle() throws InterruptedException {
        // 15 rounds of idling plus a 20 ms sleep give worker threads about 300 ms to post back.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The data of the game's reply for that method since the last send (waits, bounded), callbackId checked. */
    private JSONObject reply(String method) throws Exception {
        // Up to 100 rounds, each followed by a full idle, so about 30 s at most before the
        // AssertionError.
        for (int tries = 0; tries < 100; tries++, idle()) {
            // Scans newest first, so if a method answered twice since mark, the latest reply wins.
            for (int i = engine().sentToGame.size() - 1; i >= mark; i--) {
                JSONObject json = new JSONObject(engine().sentToGame.get(i));
                if (method.equals(json.getString("method"))) {
                    assertEquals("cb-" + method, json.getString("callbackId"));
                    return json.getJSONObject("data");
                }
            }
        }
        throw new AssertionError("no reply for " + method + " in " + engine().sentToGame);
    }

    private int spots(String type) {
        int n = 0;
        // Iterates under the list's own lock, since requests may be added while the scan runs.
        synchronized (server.requests) {
            for (Map<String, String> request : server.requests) {
                // Counts only spot posts of the given type whose extra JSON contains roleName
                // hero.
                if ("spot".equals(request.get("act")) && type.equals(request.get("spotType"))
                        && request.get("extra").contains("\"roleName\":\"hero\"")) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void loginSendsSignedUserinfoAndCrashKeys() throws Exception {
        send("login", "{}");
        JSONObject data = reply("login");
        String uid = Config.getInstance().getmUser().getUid();
        assertEquals(uid, data.getString("openId"));
        assertEquals("YOUR_APP_ID", data.getString("appId"));
        // The expected signature is recomputed with SFActivity.encode over the reply's own
        // timestamp, so the check does not depend on the clock.
        assertEquals(SFActivity.encode("appid=YOUR_APP_ID&openid=" + uid + "&timestamp="
                + data.getString("timestamp") + "&key=YOUR_SIGN_KEY"), data.getString("signature"));
        assertEquals("device-1", FirebaseCrashlytics.getInstance().keys.get("gaid"));
        // Crashlytics must carry the same uid that Config holds after login.
        assertEquals(uid, FirebaseCrashlytics.getInstance().userId);
    }

    @Test
    public void payAsksBillingAndTellsUnpaid() throws Exception {
        // asked records the product ids handed to billing; it is cleared so index 0 is this test's
        // purchase.
        BillingStandIn.asked.clear();
        // Billing must receive the game's accessId gems_100, not the productId field of the
        // message.
        send("pay", "{\"accessId\":\"gems_100\",\"productId\":\"notify\",\"productName\":\"Gems\",\"uId\":7,\"serverId\":2}");
        assertEquals("gems_100", BillingStandIn.asked.get(0));
        // GMSDK.doPay toasts "productId: answer", so the toast contains the UNPAID answer.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(BillingStandIn.UNPAID));
    }

    @Test
    public void roleEventsReachTheServerAsSpots() throws Exception {
        String role = "{\"uId\":\"hero\",\"uLevel\":\"s1\",\"uName\":\"5\",\"cId\":42,\"sId\":1}";
        send("roleCreate", role);
        send("roleLevelUp", role);
        send("roleLogin", role);
        // The same role payload sent for three events must yield exactly one spot each, of types
        // 1, 3 and 4.
        assertEquals(1, spots("1"));
        assertEquals(1, spots("3"));
        assertEquals(1, spots("4"));
    }

    @Test
    public void closeLoadingJsReadyAndTagEventSendEvents() throws Exception {
        // The loading dialog is already showing right after launch. closeLoading must log
        // fb_loaded_100 and hide the dialog within one second of looper time.
        assertTrue(DialogPresenter.loadingDialog(activity).isShowing());
        send("closeLoading", "{}");
        assertTrue(AppEventsLogger.events.contains("fb_loaded_100"));
        // idleFor advances the looper clock by 1 s, so work delayed by up to that long runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(DialogPresenter.loadingDialog(activity).isShowing());
        send("jsReady", "{}");
        assertTrue(AppEventsLogger.events.contains("fb_loaded_middle"));
        send("tagEvent", "{\"eventName\":\"tutorial_done\"}");
        assertTrue(AppEventsLogger.events.contains("fb_tutorial_done"));
    }

    @Test
    public void reloadGameAndRequestSdkInitialiseTheEngineAgain() throws Exception {
        // Both methods must cause one more init query and a new engine pointed at the server's
        // game URL.
        for (String method : new String[] {"reloadGame", "requestSdk"}) {
            EgretNativeAndroid before = engine();
            int queries = server.initQueries.size();
            send(method, "{}");
            assertEquals(queries + 1, server.initQueries.size());
            assertNotSame(before, engine());
            assertEquals("http://localhost:18686/game/index.html", engine().url);
        }
    }

    @Test
    public void playVideoAnswersAdVideoCallback() throws Exception {
        // A non-empty adId answers status 1, echoes the id and leaves no loading dialog; an empty
        // adId answers status 0.
        send("playVideo", "{\"adType\":1,\"adId\":\"ad-7\"}");
        assertEquals("1", reply("playVideo").getString("status"));
        assertEquals("ad-7", reply("playVideo").getString("adId"));
        assertFalse(DialogPresenter.loadingDialog(activity).isShowing());
        send("playVideo", "{\"adType\":1,\"adId\":\"\"}");
        assertEquals("0", reply("playVideo").getString("status"));
    }

    /**
     * Fills the dialog that GMSDK.showBind builds: child 0 is the name field and child 1 the
     * password, matching the order in which it adds them.
     */
    private void bind(String name, String password) throws Exception {
        send("bind", "{}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout box = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) box.getChildAt(0)).setText(name);
        ((EditText) box.getChildAt(1)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void bindRegistersTheGuestOrTellsWhy() throws Exception {
        int requests = server.requests.size();
        // An empty name must show the gm_bind_empty toast and send no request, so the server's
        // request count stays the same.
        bind("", "pw");
        assertEquals(activity.getString(com.global.sdk.R.string.gm_bind_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.size());

        String uid = Config.getInstance().getmUser().getUid();
        // A successful bind keeps the same uid and stores the account name on the current user.
        bind("knight", "pw");
        assertEquals("1", reply("bind").getString("status"));
        assertEquals(uid, Config.getInstance().getmUser().getUid());
        assertEquals("knight", Config.getInstance().getmUser().getAccountName());

        // Binding a second time, with the same name, must answer status 0.
        bind("knight", "pw");
        assertEquals("0", reply("bind").getString("status"));
    }

    @Test
    public void queryBoundAnswersGuestThenBound() throws Exception {
        // Starts as guest with status 0; after a bind, the same query answers 1.
        send("queryBound", "{}");
        assertEquals("0", reply("queryBound").getString("status"));
        bind("archer", "pw");
        send("queryBound", "{}");
        assertEquals("1", reply("queryBound").getString("status"));
    }

    @Test
    public void shareNeedsFacebookThenAnswersItsResult() throws Exception {
        // Without the Facebook app, the share fails with a toast and starts no activity.
        send("share", "{\"shareType\":1,\"shareMedia\":\"Come play\"}");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("공유 실패"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once the package is installed, the share intent starts. Each result is fed back, with
        // RESULT_OK expected as status 1 and cancel as 0.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            send("share", "{\"shareType\":1,\"shareMedia\":\"Come play\"}");
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertEquals("com.facebook.katana", intent.getPackage());
            assertEquals("Come play", intent.getStringExtra(Intent.EXTRA_TEXT));
            // receiveResult returns the result to the activity as if the share screen had closed.
            shadowOf(activity).receiveResult(intent, result, null);
            idle();
            assertEquals(result == Activity.RESULT_OK ? "1" : "0", reply("share").getString("status"));
        }
    }

    @Test
    public void modoForumOpensTheForum() throws Exception {
        // Reset, so the assertion proves that this send opened the forum with the activity as
        // home.
        Glink.lastHome = null;
        send("modoForum", "{}");
        assertSame(activity, Glink.lastHome);
    }

    @Test
    public void runProgressShowsOnTheLoadingViews() throws Exception {
        // plus 40 of max 100 must set the progress bar to 40 and the tips text to msg.
        send("runProgress", "{\"plus\":40,\"max\":100,\"type\":\"res\",\"msg\":\"Loading maps\"}");
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.progress_pb)).getProgress());
        assertEquals("Loading maps", ((TextView) activity.findViewById(R.id.tips_tv)).getText().toString());
    }

    @Test
    public void backKeyGoesToTheGameOrExitsTheEngine() throws Exception {
        // The flag is served with the init reply, and requestSdk initialises again so the new
        // value applies. With it on, back goes to the game as backEvent; with it off, the engine
        // exits.
        server.androidBtnBack = true;
        send("requestSdk", "{}");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("{\"method\":\"backEvent\"}", engine().sentToGame.get(engine().sentToGame.size() - 1));
        assertEquals(0, engine().exits);

        server.androidBtnBack = false;
        send("requestSdk", "{}");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, engine().exits);
    }

    @Test
    public void onBackPressedAsksThenFinishes() throws Exception {
        // The first back press only shows a confirm dialog; the activity must not be finishing
        // yet.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The OK result reaches the game through a callback posted to the main looper, so the
        // looper must run before finishing shows.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void windowFocusHidesTheSystemBars() {
        // Focus must set both hide-navigation and immersive-sticky; any other flags are masked out
        // of the comparison.
        activity.onWindowFocusChanged(true);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                flags & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }
}
