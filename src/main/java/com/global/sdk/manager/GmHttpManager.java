/*
 * Each public method starts from base, adds its own fields, and passes the map, an optional reply
 * class and the caller's callback to GmHttpPresenter. Because base reads Config on every call, a
 * request carries uid and token only once Config holds a user, and device_id is null until
 * GMSDK.initMainActivity has run. The private helpers platform and account build the field sets
 * shared by the social logins and binding, and by the name and password actions.
 */
package com.global.sdk.manager;

import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.global.sdk.model.CommonProblemsInfo;
import com.global.sdk.model.CommonProblemsSecondInfo;
import com.global.sdk.model.LoginTypeBean;
import com.gm.wzsgdcz.sdk.model.User;

import java.util.HashMap;
import java.util.Map;

// Public face of GmHttpPresenter: builds each request's params and hands them on.
public class GmHttpManager {

	// act, device_id, and uid/token of the current user when there is one.
	public static Map<String, String> base(String act) {
		// A fresh map on every call, so callers can add or overwrite keys without touching other
		// requests.
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", act);
		params.put("device_id", Config.getInstance().getAd());
		User user = Config.getInstance().getmUser();
		// Without a user, neither key is present at all; HttpProxy.form would send a null value as
		// an empty one.
		if (user != null) {
			params.put("uid", user.getUid());
			params.put("token", user.getToken());
		}
		return params;
	}

	public static void doFastLogin(HttpRequestCallback cb) {
		GmHttpPresenter.doFastLogin(base("guest_login"), null, cb);
	}

	public static void doTokenLogin(String loginType, String token,
			HttpRequestCallback cb) {
		// The token put below overwrites the one base took from Config. For example, with a saved
		// token t2 and Config token t1, the request posts token=t2.
		Map<String, String> params = base("token_login");
		params.put("login_type", loginType);
		params.put("token", token);
		GmHttpPresenter.doTokenLogin(loginType, params, null, cb);
	}

	/**
	 * Adds the third-party access token on top of base for the social login and bind actions.
	 */
	private static Map<String, String> platform(String act, String accessToken) {
		Map<String, String> params = base(act);
		params.put("access_token", accessToken);
		return params;
	}

	public static void doFacebookLogin(String accessToken, HttpRequestCallback cb) {
		GmHttpPresenter.doFacebookLogin(platform("facebook_login", accessToken), null, cb);
	}

	public static void doTwitterLogin(String accessToken, HttpRequestCallback cb) {
		GmHttpPresenter.doTwitterLogin(platform("twitter_login", accessToken), null, cb);
	}

	public static void doLINELogin(String accessToken, HttpRequestCallback cb) {
		GmHttpPresenter.doLINELogin(platform("line_login", accessToken), null, cb);
	}

	public static void doGoogleLogin(String accessToken, HttpRequestCallback cb) {
		GmHttpPresenter.doGoogleLogin(platform("google_login", accessToken), null, cb);
	}

	/**
	 * The name and password go in plain form fields. doForgetPass reuses this helper, so its new
	 * password travels under the password key.
	 */
	private static Map<String, String> account(String act, String userName,
			String password) {
		Map<String, String> params = base(act);
		params.put("user_name", userName);
		params.put("password", password);
		return params;
	}

	public static void doRegister(boolean isBind, String userName,
			String password, HttpRequestCallback cb) {
		// isBind is passed on separately instead of being put into params, so a register and a
		// bind post the same fields.
		GmHttpPresenter.doRegister(isBind, account("register", userName, password), null, cb);
	}

	public static void doAccountLogin(String userName, String password,
			HttpRequestCallback cb) {
		GmHttpPresenter.doAccountLogin(account("account_login", userName, password), null, cb);
	}

	public static void doAccountBind(String openCode, String accessToken,
			HttpRequestCallback cb) {
		// Bind reuses platform, so it posts act=account_bind with access_token and open_code;
		// openCode is also handed over as its own argument.
		Map<String, String> params = platform("account_bind", accessToken);
		params.put("open_code", openCode);
		GmHttpPresenter.doAccountBind(openCode, params, null, cb);
	}

	public static void doForgetPass(String userName, String newPassword,
			HttpRequestCallback cb) {
		GmHttpPresenter.doForgetPass(account("forget_pass", userName, newPassword), null, cb);
	}

	public static void getDevicePayInfo(HttpRequestCallback cb) {
		GmHttpPresenter.getDevicePayInfo(base("device_pay_info"), null, cb);
	}

	public static void getQuestionComment(HttpRequestCallback cb) {
		// The question, second-level question and balance requests pass a model class for the
		// reply to be parsed into; the other requests pass null.
		GmHttpPresenter.getQuestionComment(base("question"), CommonProblemsInfo.class, cb);
	}

	public static void getQuestionCommentSecond(String questionId,
			HttpRequestCallback cb) {
		Map<String, String> params = base("question_second");
		params.put("question_id", questionId);
		GmHttpPresenter.getQuestionCommentSecond(params, CommonProblemsSecondInfo.class, cb);
	}

	public static void getAccountPlatBalance(HttpRequestCallback cb) {
		GmHttpPresenter.getAccountPlatBalance(base("balance"), AccountPlatBalanceInfo.class, cb);
	}

	public static void doHeartBeat(HttpRequestCallback cb) {
		GmHttpPresenter.doHeartBeat(base("heartbeat"), null, cb);
	}

	public static void doGetLastLoginType(HttpRequestCallback cb) {
		// Uses act=last_login_type and expects a LoginTypeBean reply.
		GmHttpPresenter.doGetLastLoginType(base("last_login_type"), LoginTypeBean.class, cb);
	}

	/**
	 * All three login-type variants post act=login_type. They differ only in which presenter
	 * method receives the map, and whether a callback is passed.
	 */
	public static void doGetLoginType() {
		GmHttpPresenter.doGetLoginType(base("login_type"));
	}

	public static void doGetLoginTypeAndEvent() {
		GmHttpPresenter.doGetLoginTypeAndEvent(base("login_type"));
	}

	public static void doGetLoginType(HttpRequestCallback cb) {
		GmHttpPresenter.doGetLoginType(base("login_type"), cb);
	}
}
