package com.global.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.global.sdk.GMSDK;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.global.sdk.model.CommonProblemsInfo;
import com.global.sdk.util.EventUtils;
import com.global.sdk.util.LoginInfoUtil;
import com.gm.wzsgdcz.sdk.model.User;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GmHttpManagerTest {

	/**
	 * The request log of this server is what count() reads.
	 */
	private StandInServer server;
	/**
	 * Set only by serve() and otherwise null, which is why tearDown checks it.
	 */
	private HttpServer own;
	/**
	 * The msg.what of each message the SDK sent to the callback, in arrival order. Tests clear it
	 * before each step so that contains and equals only see codes from that step.
	 */
	private final List<Integer> codes = new ArrayList<>();

	/** Records what a request's callback heard. */
	static class Result extends HttpRequestCallback {
		/**
		 * Each field keeps the last value it was given. A callback with a null argument leaves
		 * done() false, while an empty string counts as heard.
		 */
		String success, fail;
		Object obj;

		@Override
		public void onSuccess(String result) {
			success = result;
		}

		@Override
		public void onSuccessObj(Object result) {
			obj = result;
		}

		@Override
		public void onFail(String error) {
			fail = error;
		}

		boolean done() {
			return success != null || obj != null || fail != null;
		}
	}

	@Before
	public void setUp() throws Exception {
		// The server is started before initMainActivity so that anything init sends already has a
		// server to reach.
		server = StandInServer.start(18686);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GMSDK.setCallBack(new GMCallback() {
			@Override
			public void onCallBack(Message msg) {
				codes.add(msg.what);
			}
		});
		GMSDK.initMainActivity(activity);
		// Config, EventUtils and the event lists belong to singletons or statics that survive from
		// test to test, so each is reset here.
		Config.getInstance().setmUser(null);
		EventUtils.getIntance().setBind(false);
		EventUtils.getIntance().setGm_login_statue(0);
		AppEventsLogger.events.clear();
		AppsFlyerLib.getInstance().events.clear();
		FirebaseAnalytics.events.clear();
		// Runs whatever initMainActivity queued, and the clear on the next line then drops the
		// codes that init produced.
		idle(1);
		codes.clear();
	}

	@After
	public void tearDown() {
		server.stop();
		if (own != null)
			own.stop(0);
	}

	/** Replaces the stand-in server with one that answers every request with code and body. */
	private void serve(final int code, final String body) throws IOException {
		server.stop();
		own = HttpServer.create(new InetSocketAddress("127.0.0.1", 18686), 0);
		own.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = body.getBytes("UTF-8");
				exchange.sendResponseHeaders(code, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		own.start();
	}

	private static void idle(int times) throws InterruptedException {
		// Each pass runs the queued main-looper tasks, then sleeps 20 ms so background work can
		// post more; idle(10) therefore waits about 200 ms.
		for (int i = 0; i < times; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the callback heard something (bounded), then a little longer. */
	private static Result await(Result result) throws InterruptedException {
		// At most 250 passes, about 5 s. The extra idle(10) lets follow-up posts made after the
		// callback (codes, events, saved user) land before the asserts. The assert turns a timeout
		// into a test failure.
		for (int i = 0; i < 250 && !result.done(); i++) {
			idle(1);
		}
		idle(10);
		assertTrue("callback called", result.done());
		return result;
	}

	private static void assertEvent(String name) {
		// One name is checked on all three platforms by prefix. For example, "register_success"
		// needs fb_register_success, af_register_success and fire_register_success.
		assertTrue("fb_" + name, AppEventsLogger.events.contains("fb_" + name));
		assertTrue("af_" + name, AppsFlyerLib.getInstance().events.contains("af_" + name));
		assertTrue("fire_" + name, FirebaseAnalytics.events.contains("fire_" + name));
	}

	/**
	 * The number of recorded requests whose act parameter equals act, or 0 if there are none.
	 */
	private int count(String act) {
		int n = 0;
		synchronized (server.requests) {
			for (Map<String, String> request : server.requests) {
				if (act.equals(request.get("act"))) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * A fast login that must succeed, returning the user that the login stored in Config.
	 */
	private User guest() throws InterruptedException {
		Result result = new Result();
		GmHttpManager.doFastLogin(result);
		assertNotNull(await(result).success);
		return Config.getInstance().getmUser();
	}

	@Test
	public void guestLoginStoresUserAndSends110() throws Exception {
		User user = guest();
		assertEquals("guest", user.getLoginType());
		assertEquals(user.getToken(), FileUserInfoManager.getInstance().getUser().getToken());
		assertEquals("guest", LoginInfoUtil.getLastLoginTypeStr());
		assertTrue(codes.contains(110));
		assertEvent("ownLogin_guest_success");
		assertEquals(user.getUid(), AppsFlyerLib.getInstance().customerUserId);
		// A second guest login on the same device must give back the same uid.
		assertEquals("same device, same user", user.getUid(), guest().getUid());
	}

	@Test
	public void tokenLoginKnownAndUnknownToken() throws Exception {
		User user = guest();
		codes.clear();
		Result known = new Result();
		GmHttpManager.doTokenLogin("guest", user.getToken(), known);
		assertNotNull(await(known).success);
		assertEquals(user.getUid(), Config.getInstance().getmUser().getUid());
		assertTrue(codes.contains(110));
		assertEvent("ownLogin_auto_guest_success");

		codes.clear();
		Result unknown = new Result();
		// An unknown token produces the login_failed text, code 112 and an event ending in
		// "timeout", not "failure".
		GmHttpManager.doTokenLogin("guest", "no-such-token", unknown);
		assertEquals(GMSDK.getActivity().getString(com.global.sdk.R.string.login_failed), await(unknown).fail);
		assertTrue(codes.contains(112));
		assertEvent("ownLogin_auto_guest_timeout");
	}

	@Test
	public void platformLoginsRecordTheirLoginType() throws Exception {
		// Each pair gives the method-name part and the expected login type. Reflection builds
		// doFacebookLogin and so on with the parameters (String, HttpRequestCallback) and invokes
		// them on null, so they must be static; the token sent is the type plus "-token".
		String[][] platforms = { { "Facebook", "facebook" }, { "Twitter", "twitter" }, { "LINE", "line" },
				{ "Google", "google" } };
		for (String[] platform : platforms) {
			codes.clear();
			Result result = new Result();
			GmHttpManager.class.getMethod("do" + platform[0] + "Login", String.class, HttpRequestCallback.class)
					.invoke(null, platform[1] + "-token", result);
			assertTrue(await(result).success.contains("\"login_type\":\"" + platform[1] + "\""));
			assertEquals(platform[1], LoginInfoUtil.getLastLoginTypeStr());
			assertTrue(platform[0], codes.contains(110));
			assertEvent("ownLogin_" + platform[1] + "_success");
		}
	}

	@Test
	public void registerAsBindNewAndTaken() throws Exception {
		User guest = guest();
		// Creating the guest sent one login_type request.
		assertEquals("registration method of the new guest", 1, count("login_type"));
		AppEventsLogger.events.clear();
		Result bind = new Result();
		// Registering with true keeps the guest's uid and logs no registration event, and it adds
		// only one login_type request, bringing the count to 2.
		GmHttpManager.doRegister(true, "bob", "pw", bind);
		assertNotNull(await(bind).success);
		assertEquals(guest.getUid(), Config.getInstance().getmUser().getUid());
		assertFalse(AppEventsLogger.events.contains("fb_mobile_complete_registration"));
		assertEquals("only the login type refresh", 2, count("login_type"));

		Result created = new Result();
		// Registering with false creates a new account, saves it with type "account" and adds two
		// more login_type requests: 2 + 2 = 4.
		GmHttpManager.doRegister(false, "alice", "pw1", created);
		assertNotNull(await(created).success);
		User user = Config.getInstance().getmUser();
		assertEquals("alice", user.getAccountName());
		assertEquals("account", FileUserInfoManager.getInstance().getUser().getLoginType());
		assertEquals("account", LoginInfoUtil.getLastLoginTypeStr());
		assertEvent("register_success");
		assertTrue("registration event", AppEventsLogger.events.contains("fb_mobile_complete_registration"));
		assertEquals("refresh and registration method", 4, count("login_type"));

		Result taken = new Result();
		GmHttpManager.doRegister(false, "alice", "pw2", taken);
		// A second registration under the same name fails with the server's message as the fail
		// text.
		assertEquals("user name already taken", await(taken).fail);
		assertEvent("register_duplicates_failure");
	}

	@Test
	public void accountLoginRightAndWrongPassword() throws Exception {
		Result created = new Result();
		GmHttpManager.doRegister(false, "carol", "secret", created);
		await(created);
		// Clears the registered user, so the next login starts with none.
		Config.getInstance().setmUser(null);
		codes.clear();
		Result right = new Result();
		GmHttpManager.doAccountLogin("carol", "secret", right);
		assertNotNull(await(right).success);
		assertEquals("carol", Config.getInstance().getmUser().getAccountName());
		assertEquals("carol", FileUserInfoManager.getInstance().getUser().getAccountName());
		assertTrue(codes.contains(110));
		assertEvent("ownLogin_account_success");

		codes.clear();
		Result wrong = new Result();
		GmHttpManager.doAccountLogin("carol", "guess", wrong);
		assertEquals("wrong password", await(wrong).fail);
		assertTrue(codes.contains(112));
		assertEvent("ownLogin_account_failure");
	}

	@Test
	public void closedAccountGives112AndTheNotice() throws Exception {
		Result created = new Result();
		GmHttpManager.doRegister(false, "dave", "pw", created);
		await(created);
		// After the server closes the uid with a notice, an account login yields only code 112, no
		// success callback and an alert showing the notice. Because no callback is expected, await
		// cannot be used, and a fixed idle(50), about 1 s, is used instead.
		server.closeAccount(Config.getInstance().getmUser().getUid(), "closed for cheating");
		codes.clear();
		Result login = new Result();
		GmHttpManager.doAccountLogin("dave", "pw", login);
		idle(50);
		assertNull("callback not called", login.success);
		assertEquals(Arrays.asList(112), codes);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("closed for cheating",
				((TextView) notice.findViewById(android.R.id.message)).getText().toString());

		codes.clear();
		// The token login reuses the same Result; it must also give only 112 and show a new dialog
		// instance carrying the same notice.
		GmHttpManager.doTokenLogin("account", Config.getInstance().getmUser().getToken(), login);
		idle(50);
		assertEquals(Arrays.asList(112), codes);
		AlertDialog tokenNotice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tokenNotice != notice && tokenNotice.isShowing());
		assertEquals("closed for cheating",
				((TextView) tokenNotice.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void accountBindAndForgetPass() throws Exception {
		User guest = guest();
		// The bind flag is on only around the bind call and is cleared again before the Google
		// login.
		EventUtils.getIntance().setBind(true);
		Result bind = new Result();
		GmHttpManager.doAccountBind("google", "g-1", bind);
		assertNotNull(await(bind).success);
		assertEvent("ownBind_google_success");
		EventUtils.getIntance().setBind(false);
		Config.getInstance().setmUser(null);
		Result google = new Result();
		GmHttpManager.doGoogleLogin("g-1", google);
		// Logging in with the bound Google token returns the guest's uid, which shows the bind
		// attached to that guest.
		assertTrue(await(google).success.contains(guest.getUid()));

		Result created = new Result();
		GmHttpManager.doRegister(false, "erin", "old", created);
		await(created);
		Result reset = new Result();
		// Resets the password to "new"; the account login below only succeeds with that new
		// password.
		GmHttpManager.doForgetPass("erin", "new", reset);
		assertNotNull(await(reset).success);
		assertEquals("erin", FileUserInfoManager.getInstance().getUser().getAccountName());
		assertEvent("resetPassword_success");
		Result login = new Result();
		GmHttpManager.doAccountLogin("erin", "new", login);
		assertNotNull(await(login).success);
	}

	@Test
	public void queriesAnswerBodyOrObject() throws Exception {
		guest();
		Result pay = new Result();
		// The pay query answers through onSuccess with a body. The FAQ and balance queries answer
		// through onSuccessObj with parsed objects. Question "1" yields the second-level info, and
		// "999" fails with the server's message.
		GmHttpManager.getDevicePayInfo(pay);
		assertTrue(await(pay).success.contains("paid_count"));
		Result faq = new Result();
		GmHttpManager.getQuestionComment(faq);
		assertTrue(((CommonProblemsInfo) await(faq).obj).status);
		Result answer = new Result();
		GmHttpManager.getQuestionCommentSecond("1", answer);
		assertTrue(await(answer).obj instanceof com.global.sdk.model.CommonProblemsSecondInfo);
		Result missing = new Result();
		GmHttpManager.getQuestionCommentSecond("999", missing);
		assertEquals("question not found", await(missing).fail);
		Result balance = new Result();
		GmHttpManager.getAccountPlatBalance(balance);
		assertTrue(((AccountPlatBalanceInfo) await(balance).obj).status);
		Result beat = new Result();
		// The server records one heartbeat, but the callback is not called within 25 passes (about
		// 500 ms), so done() stays false.
		GmHttpManager.doHeartBeat(beat);
		idle(25);
		assertEquals(1, count("heartbeat"));
		assertFalse(beat.done());
	}

	@Test
	public void loginTypeRequests() throws Exception {
		guest();
		Result last = new Result();
		GmHttpManager.doGetLastLoginType(last);
		assertNotNull(await(last).success);
		assertTrue(Config.getInstance().getmAccountList().status);

		// Clearing the login type first shows that doGetLoginType is what sets it to "guest".
		Config.getInstance().setLoginType(null);
		GmHttpManager.doGetLoginType();
		idle(25);
		assertEquals("guest", Config.getInstance().getLoginType());

		AppEventsLogger.events.clear();
		// This call logs complete-registration on all three platforms, under names that do not
		// follow assertEvent's pattern: fb_mobile_complete_registration, af_complete_registration
		// and fire_complete_registration.
		GmHttpManager.doGetLoginTypeAndEvent();
		idle(25);
		assertTrue(AppEventsLogger.events.contains("fb_mobile_complete_registration"));
		assertTrue(AppsFlyerLib.getInstance().events.contains("af_complete_registration"));
		assertTrue(FirebaseAnalytics.events.contains("fire_complete_registration"));
		Result type = new Result();
		GmHttpManager.doGetLoginType(type);
		assertEquals("guest", await(type).success);
	}

	@Test
	public void transportFailureHttpErrorAndUnreadableReply() throws Exception {
		// With no server, the transport failure reaches onFail. A fast login then gives the
		// login_failed text and an event ending in "timeout".
		server.stop();
		Result down = new Result();
		GmHttpManager.getDevicePayInfo(down);
		assertNotNull("onError reaches onFail", await(down).fail);
		Result guestDown = new Result();
		GmHttpManager.doFastLogin(guestDown);
		assertEquals(GMSDK.getActivity().getString(com.global.sdk.R.string.login_failed), await(guestDown).fail);
		assertEvent("ownLogin_guest_timeout");

		// An HTTP 500 gives code 112 and an event ending in "failure", unlike the "timeout" events
		// for no reply or an unreadable one.
		serve(500, "");
		codes.clear();
		Result error = new Result();
		GmHttpManager.doFastLogin(error);
		await(error);
		assertTrue(codes.contains(112));
		assertEvent("ownLogin_guest_failure");

		// The own server is stopped first to free the port for the next serve call.
		own.stop(0);
		// A 200 status with a non-JSON body makes registration fail with the login_failed text and
		// the register_timeout event.
		serve(200, "not json");
		Result unreadable = new Result();
		GmHttpManager.doRegister(false, "frank", "pw", unreadable);
		assertEquals(GMSDK.getActivity().getString(com.global.sdk.R.string.login_failed), await(unreadable).fail);
		assertEvent("register_timeout");
	}
}
