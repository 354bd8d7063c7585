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

	private StandInServer server;
	private final List<Integer> codes = new ArrayList<>();

	/** Records what a request's callback heard. */
	static class Result extends HttpRequestCallback {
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
		server = StandInServer.start(18686);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GMSDK.setCallBack(new GMCallback() {
			@Override
			public void onCallBack(Message msg) {
				codes.add(msg.what);
			}
		});
		GMSDK.initMainActivity(activity);
		Config.getInstance().setmUser(null);
		EventUtils.getIntance().setBind(false);
		EventUtils.getIntance().setGm_login_statue(0);
		AppEventsLogger.events.clear();
		AppsFlyerLib.getInstance().events.clear();
		FirebaseAnalytics.events.clear();
		idle(1);
		codes.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the callback heard something (bounded), then a little longer. */
	private static Result await(Result result) throws InterruptedException {
		for (int i = 0; i < 250 && !result.done(); i++) {
			idle(1);
		}
		idle(10);
		assertTrue("callback called", result.done());
		return result;
	}

	private static void assertEvent(String name) {
		assertTrue("fb_" + name, AppEventsLogger.events.contains("fb_" + name));
		assertTrue("af_" + name, AppsFlyerLib.getInstance().events.contains("af_" + name));
		assertTrue("fire_" + name, FirebaseAnalytics.events.contains("fire_" + name));
	}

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
		assertEquals("same device, same user", user.getUid(), guest().getUid());
	}
}
