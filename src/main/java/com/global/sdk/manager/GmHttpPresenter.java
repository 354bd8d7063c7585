/*
 * Sends the SDK's login, registration, binding, password-reset and info requests through
 * HttpProxy.post, then turns each JSON reply into session state, analytics events and caller
 * callbacks. Each doXxx method posts the given parameters and hands a successful body to a
 * matching parser. Its failure handlers fire a failure or timeout event, notify the caller and in
 * most login flows send message 112 to UserControl. The guest, token, account, register, bind and
 * reset flows build a User and store it in Config and FileUserInfoManager, and most login parsers
 * record a numeric last-login type in LoginInfoUtil. Login parsers finish through
 * sendLoginSuccCallBack, which turns close_type "1" into a failed login and a notice dialog;
 * shared flags in EventUtils and ConfigManager choose the event names and enable debug toasts.
 */
package com.global.sdk.manager;

import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.UserControl;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.global.sdk.model.CommonProblemsInfo;
import com.global.sdk.model.CommonProblemsSecondInfo;
import com.global.sdk.model.LoginTypeBean;
import com.global.sdk.network.HttpProxy;
import com.global.sdk.ui.dialog.CloseDownNoticeDialog;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.EventUtils;
import com.global.sdk.util.GsonUtil;
import com.global.sdk.util.LoginInfoUtil;
import com.global.sdk.util.StringUtils;
import com.global.sdk.util.ToastUtil;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and one constant, so every call works on the singletons it reaches
 * (Config, EventUtils, LoginInfoUtil, FileUserInfoManager) rather than on instance state; the
 * class is package-private, so only code in com.global.sdk.manager can call it.
 */
class GmHttpPresenter {
	private static final String TAG = "GmHttpPresenter";

	/**
	 * Guest login: posts params with null as the response class and takes the reply as a raw
	 * string, which fastlogin parses. onFail fires the guest failure event, gives the caller the
	 * localized login_failed text instead of the server error, and emits 112; onError fires only
	 * the timeout event and the same localized failure, with no 112 message or toast.
	 */
	static void doFastLogin(Map<String, String> params, Class response,
			final HttpRequestCallback callback) {
		HttpProxy.post(params, null, new HttpRequestCallback() {

			@Override
			public void onSuccess(String result) {
				fastlogin(result, callback);
			}

			@Override
			public void onFail(String error) {
				AfFbEvent.doEvent("fb_ownLogin_guest_failure",
						"af_ownLogin_guest_failure",
						"fire_ownLogin_guest_failure", null, null, null);// 游客登陆失败
				// The caller always gets the localized message here, so the server's error text
				// reaches only the log line below.
				callback.onFail(GMSDK.getActivity().getResources()
						.getString(R.string.login_failed));
				SDKLog.e(TAG, "activite error..." + error);
				// 112 is the same code that sendLoginFaildCallBack hands to CallBackManager; here
				// it goes through UserControl with a fixed action string.
				UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");

				// Debug toast, shown only when an Activity exists and ConfigManager reports
				// auto-test mode; every toast in this class sits behind this same pair of checks.
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登录失败");

			}

			@Override
			public void onError(String error) {
				AfFbEvent.doEvent("fb_ownLogin_guest_timeout",
						"af_ownLogin_guest_timeout",
						"fire_ownLogin_guest_timeout", null, null, null);// 游客登陆超时
				callback.onFail(GMSDK.getActivity().getResources()
						.getString(R.string.login_failed));
			}
		});

	}

	/**
	 * Parses a guest reply. token, uid, nickname, face, days and new_user are read with throwing
	 * getters, so a reply missing any of them lands in the catch, which fires the timeout event,
	 * calls onFail with login_failed and emits 112. paid and close_type are copied only when
	 * present.
	 */
	static void fastlogin(String result, HttpRequestCallback callback) {
		try {
			SDKLog.d(TAG, "result：" + result);
			JSONObject rootJson = new JSONObject(result);
			// The empty-string fallback applies only to the analytics parameters; the User below
			// reads uid with getString and throws when it is missing.
			String uid = rootJson.has("uid") ? rootJson.getString("uid") : "";
			Bundle fb_params = new Bundle();
			fb_params.putString("fb_userId", uid);

			Map<String, Object> af_params = new HashMap<>();
			af_params.put("af_userId", uid);

			Bundle fire_params = new Bundle();
			fire_params.putString("fire_userId", uid);
			AfFbEvent.doEvent("fb_ownLogin_guest_success",
					"af_ownLogin_guest_success",
					"fire_ownLogin_guest_success",
					fb_params, af_params, fire_params);// 游客登陆成功

			User user = new User();
			user.setToken(rootJson.getString("token"));
			user.setUid(rootJson.getString("uid"));
			user.setNickname(rootJson.getString("nickname"));
			// The reply's face field is stored through setSid, and later code reads it from the
			// User under that name.
			user.setSid(rootJson.getString("face"));
			// The last-login time is kept as a string of Date().getTime() milliseconds.
			user.setLastTime("" + new Date().getTime());
			user.setLoginType("guest");
			if (rootJson.has("paid"))
				user.setPaid(rootJson.getBoolean("paid"));
			if (rootJson.has("close_type"))
				user.setClose_type(rootJson.getString("close_type"));
			// The server uid becomes the AppsFlyer customer user id, so later AppsFlyer events are
			// tied to this account.
			AppsFlyerLib.getInstance().setCustomerUserId(
					rootJson.getString("uid"));
			// The session User is set in Config and persisted before any callback, so code run
			// from the caller's onSuccess already sees the new user.
			Config.getInstance().setmUser(user);
			FileUserInfoManager.getInstance().saveUser(user);
			// A days value of 0 skips the retention check entirely; doAppflyerLeft itself reacts
			// only to 2, 3 and 7.
			if (rootJson.getInt("days") != 0) {
				doAppflyerLeft(rootJson.getInt("days"));
			}
			// For a new user the registration method is fetched with null params, which makes
			// doGetLoginTypeAndEvent delegate to GmHttpManager instead of posting from this class.
			if (rootJson.getBoolean("new_user")) {
				doGetLoginTypeAndEvent(null);
			}
			// 0 marks guest as the last login type; the other parsers write 1 (google), 2 (line),
			// 3 (facebook), 4 (account and register) and 5 (twitter).
			LoginInfoUtil.setLastLoginType(0);
			// close_type and close_remark default to empty strings, which never equal "1", so a
			// reply without them always counts as an open account.
			String close_type = rootJson.has("close_type") ? rootJson
					.getString("close_type") : "";
			String close_remark = rootJson.has("close_remark") ? rootJson
					.getString("close_remark") : "";
			// Last step: either the caller's onSuccess with the raw body plus CallBackManager code
			// 110 carrying the token, or, when close_type is "1", the banned path that skips the
			// caller's callback.
			sendLoginSuccCallBack(rootJson.getString("token"),
					rootJson.getString("uid"), close_type, close_remark,
					result, callback);

		} catch (Exception e) {
			AfFbEvent.doEvent("fb_ownLogin_guest_timeout",
					"af_ownLogin_guest_timeout",
					"fire_ownLogin_guest_timeout", null, null, null);// 游客登陆超时
			callback.onFail(GMSDK.getActivity().getResources()
					.getString(R.string.login_failed));
			SDKLog.e(TAG, "activite error...", e);
			UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
			if (GMSDK.getActivity() != null
					&& ConfigManager.getInstance().autoTestStatus())
				ToastUtil.toast(GMSDK.getActivity(), "登录失败");
		}
	}

	/**
	 * Token (auto) login; unlike the guest flow it forwards the response class to HttpProxy.post.
	 * Failure event names depend on EventUtils' login status: any value other than 1 produces
	 * ownLogin_auto_<last type>_failure or _timeout from LoginInfoUtil's stored type string, while
	 * 1 selects the account-token events and resets the status to 0.
	 */
	static void doTokenLogin(final String login_type,
			Map<String, String> params, Class response,
			final HttpRequestCallback callback) {
		HttpProxy.post(params, response, new HttpRequestCallback() {

			@Override
			public void onSuccess(String result) {
				tokenlogin(login_type, result, callback);
			}

			@Override
			public void onFail(String error) {
				if (EventUtils.getIntance().getGm_login_statue() != 1) {
					// Example: with a stored type string T the three names become
					// fb_ownLogin_auto_T_failure, af_ownLogin_auto_T_failure and
					// fire_ownLogin_auto_T_failure.
					String event_key = "ownLogin_auto_"
							+ LoginInfoUtil.getLastLoginTypeStr()
							+ "_failure";
					AfFbEvent.doEvent("fb_" + event_key, "af_" + event_key,
							"fire_" + event_key, null, null, null);
				} else {
					AfFbEvent.doEvent("fb_ownLogin_account_token_failure",
							"af_ownLogin_account_token_failure",
							"fire_ownLogin_account_token_failure",
							null, null, null);// token登陆失败
					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "登录失败");
					// After this reset, the next token-login outcome is reported under the
					// auto-login names unless something sets the status back to 1.
					EventUtils.getIntance().setGm_login_statue(0);
				}

				// The caller receives the server error itself here, not the localized text used by
				// the guest flow.
				callback.onFail(error);
				UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登录失败");

			}

			@Override
			public void onError(String error) {
				if (EventUtils.getIntance().getGm_login_statue() != 1) {
					String event_key = "ownLogin_auto_"
							+ LoginInfoUtil.getLastLoginTypeStr()
							+ "_timeout";
					AfFbEvent.doEvent("fb_" + event_key, "af_" + event_key,
							"fire_" + event_key, null, null, null);
				} else {
					AfFbEvent.doEvent("fb_ownLogin_account_token_timeout",
							"af_ownLogin_account_token_timeout",
							"fire_ownLogin_account_token_timeout",
							null, null, null);// token登陆超时
					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "登录失败");
					EventUtils.getIntance().setGm_login_statue(0);
				}

				// This path calls the caller's onError rather than onFail, and it sends no 112
				// message.
				callback.onError(error);
				SDKLog.e(TAG, "activite error..." + error);
			}

		});
	}

	/**
	 * Parses a token-login reply. The auto_token_total_login event fires before parsing, so it
	 * counts every reply that arrives, whatever the outcome. The User's login type is the
	 * login_type argument when non-empty, otherwise the stored last type string; unlike the guest
	 * parser, this one does not change LoginInfoUtil's last type.
	 */
	private static void tokenlogin(String login_type, String result,
			HttpRequestCallback callback) {
		AfFbEvent.doEvent("fb_auto_token_total_login",
				"af_auto_token_total_login",
				"fire_auto_token_total_login", null, null, null);// token总数
		try {
			SDKLog.d(TAG, "result：" + result);
			JSONObject rootJson = new JSONObject(result);
			boolean status = rootJson.getBoolean("status");
			User user = new User();
			user.setToken(rootJson.getString("token"));
			user.setUid(rootJson.getString("uid"));
			user.setNickname(rootJson.getString("nickname"));
			user.setSid(rootJson.getString("face"));
			user.setLastTime("" + new Date().getTime());
			if (StringUtils.isNoEmpty(login_type))
				user.setLoginType(login_type);
			else
				user.setLoginType(LoginInfoUtil.getLastLoginTypeStr());
			if (rootJson.has("paid"))
				user.setPaid(rootJson.getBoolean("paid"));
			if (rootJson.has("close_type"))
				user.setClose_type(rootJson.getString("close_type"));
			AppsFlyerLib.getInstance().setCustomerUserId(
					rootJson.getString("uid"));
			Config.getInstance().setmUser(user);
			FileUserInfoManager.getInstance().saveUser(user);

			Bundle fb_params = new Bundle();
			fb_params.putString("fb_userId", rootJson.getString("uid"));

			Map<String, Object> af_params = new HashMap<>();
			af_params.put("af_userId", rootJson.getString("uid"));

			Bundle fire_params = new Bundle();
			fire_params.putString("fire_userId", rootJson.getString("uid"));
			// The success event follows the same split as doTokenLogin's failure handlers, and
			// only the account-token branch clears the status back to 0.
			if (EventUtils.getIntance().getGm_login_statue() != 1) {
				String event_key = "ownLogin_auto_"
						+ LoginInfoUtil.getLastLoginTypeStr() + "_success";
				AfFbEvent.doEvent("fb_" + event_key, "af_" + event_key,
						"fire_" + event_key, fb_params, af_params,
						fire_params);
			} else {
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登录成功");
				AfFbEvent.doEvent("fb_ownLogin_account_token_success",
						"af_ownLogin_account_token_success",
						"fire_ownLogin_account_token_success",
						fb_params, af_params, fire_params);// token登陆成功
				EventUtils.getIntance().setGm_login_statue(0);
			}
			// Retention and new-user handling run only after the User is saved and the success
			// event is sent, and before the final callback.
			if (rootJson.getInt("days") != 0) {
				doAppflyerLeft(rootJson.getInt("days"));
			}
			if (rootJson.getBoolean("new_user")) {
				doGetLoginTypeAndEvent(null);
			}
			String close_type = rootJson.has("close_type") ? rootJson
					.getString("close_type") : "";
			String close_remark = rootJson.has("close_remark") ? rootJson
					.getString("close_remark") : "";
			sendLoginSuccCallBack(rootJson.getString("token"),
					rootJson.getString("uid"), close_type, close_remark,
					result, callback);
		} catch (Exception e) {
			// Any JSON error here, including a missing required field, is reported as a timeout
			// under the name chosen by the login status, followed by onFail with login_failed and
			// 112.
			if (EventUtils.getIntance().getGm_login_statue() != 1) {
				String event_key = "ownLogin_auto_"
						+ LoginInfoUtil.getLastLoginTypeStr()
						+ "_timeout";
				AfFbEvent.doEvent("fb_" + event_key, "af_" + event_key,
						"fire_" + event_key, null, null, null);
			} else {
				AfFbEvent.doEvent("fb_ownLogin_account_token_timeout",
						"af_ownLogin_account_token_timeout",
						"fire_ownLogin_account_token_timeout",
						null, null, null);// token登陆超时
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登录失败");
				EventUtils.getIntance().setGm_login_statue(0);
			}
			callback.onFail(GMSDK.getActivity().getResources()
					.getString(R.string.login_failed));
			SDKLog.e(TAG, "activite error...", e);
			UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
			if (GMSDK.getActivity() != null
					&& ConfigManager.getInstance().autoTestStatus())
				ToastUtil.toast(GMSDK.getActivity(), "登录失败");

		}
	}

	/**
	 * Facebook login or bind, chosen by EventUtils.isBind(): a bind uses the ownBind_facebook_*
	 * names and bind-failure toasts, a plain login uses ownLogin_facebook_*. onFail attaches the
	 * server message as fb_message, af_message and fire_message and passes it to the caller;
	 * onError sends no parameters and gives the caller the localized login_failed text. Both send
	 * 112.
	 */
	static void doFacebookLogin(Map<String, String> params, Class response,
			final HttpRequestCallback callback) {

		HttpProxy.post(params, response, new HttpRequestCallback() {

			@Override
			public void onSuccess(String result) {
				facebooklogin(result, callback);
			}

			@Override
			public void onFail(String error) {
				Bundle fb_params = new Bundle();
				fb_params.putString("fb_message", error);

				Map<String, Object> af_params = new HashMap<>();
				af_params.put("af_message", error);

				Bundle fire_params = new Bundle();
				fire_params.putString("fire_message", error);

				if (EventUtils.getIntance().isBind()) {
					AfFbEvent.doEvent("fb_ownBind_facebook_failure",
							"af_ownBind_facebook_failure",
							"fire_ownBind_facebook_failure",
							fb_params, af_params, fire_params);
					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "绑定失败");
				} else {
					AfFbEvent.doEvent("fb_ownLogin_facebook_failure",
							"af_ownLogin_facebook_failure",
							"fire_ownLogin_facebook_failure",
							fb_params, af_params, fire_params);// facebook登陆失败

					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "登录失败");
				}
				callback.onFail(error);
				UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");

			}

			@Override
			public void onError(String error) {
				if (EventUtils.getIntance().isBind()) {
					AfFbEvent.doEvent("fb_ownBind_facebook_timeout",
							"af_ownBind_facebook_timeout",
							"fire_ownBind_facebook_timeout",
							null, null, null);
					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "绑定失败");
				} else {
					AfFbEvent.doEvent("fb_ownLogin_facebook_timeout",
							"af_ownLogin_facebook_timeout",
							"fire_ownLogin_facebook_timeout",
							null, null, null);// facebook登陆超时

					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "登录失败");
				}
				callback.onFail(GMSDK.getActivity().getResources()
						.getString(R.string.login_failed));
				SDKLog.e(TAG, "activite error..." + error);
				UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");

			}
		});

	}

	/**
	 * Parses a Facebook reply without building or storing a User; it only fires the success event,
	 * records last type 3 and finishes through sendLoginSuccCallBack. Bind success events carry no
	 * parameters, while login success events carry the uid.
	 */
	private static void facebooklogin(String result, HttpRequestCallback callback) {
		try {
			SDKLog.d(TAG, "result：" + result);
			JSONObject rootJson = new JSONObject(result);
			boolean status = rootJson.getBoolean("status");
			String uid = rootJson.has("uid") ? rootJson.getString("uid") : "";
			Bundle fb_params = new Bundle();
			fb_params.putString("fb_userId", uid);

			Map<String, Object> af_params = new HashMap<>();
			af_params.put("af_userId", uid);

			Bundle fire_params = new Bundle();
			fire_params.putString("fire_userId", uid);
			if (EventUtils.getIntance().isBind()) {
				AfFbEvent.doEvent("fb_ownBind_facebook_success",
						"af_ownBind_facebook_success",
						"fire_ownBind_facebook_success",
						null, null, null);
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "绑定成功");

			} else {
				AfFbEvent.doEvent("fb_ownLogin_facebook_success",
						"af_ownLogin_facebook_success",
						"fire_ownLogin_facebook_success",
						fb_params, af_params, fire_params);// facebook登陆成功

				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登录成功");
			}
			// The last type is recorded before the ban check, because that check happens only
			// inside sendLoginSuccCallBack.
			LoginInfoUtil.setLastLoginType(3);
			String close_type = rootJson.has("close_type") ? rootJson
					.getString("close_type") : "";
			String close_remark = rootJson.has("close_remark") ? rootJson
					.getString("close_remark") : "";
			// Here the final callback runs before the retention and new-user steps, so those steps
			// still run for a banned account and after the caller's onSuccess.
			sendLoginSuccCallBack(rootJson.getString("token"),
					rootJson.getString("uid"), close_type, close_remark,
					result, callback);

			if (rootJson.getInt("days") != 0) {
				doAppflyerLeft(rootJson.getInt("days"));
			}
			if (rootJson.getBoolean("new_user")) {
				doGetLoginTypeAndEvent(null);
			}
		} catch (Exception e) {
			if (EventUtils.getIntance().isBind()) {
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "绑定失败");
				AfFbEvent.doEvent("fb_ownBind_facebook_timeout",
						"af_ownBind_facebook_timeout",
						"fire_ownBind_facebook_timeout",
						null, null, null);
			} else {
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登录失败");
				AfFbEvent.doEvent("fb_ownLogin_facebook_timeout",
						"af_ownLogin_facebook_timeout",
						"fire_ownLogin_facebook_timeout",
						null, null, null);// facebook登陆超时
			}
			callback.onFail(GMSDK.getActivity().getResources()
					.getString(R.string.login_failed));
			SDKLog.e(TAG, "activite error...", e);
			UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
		}
	}

	/**
	 * Twitter login or bind. Both handlers forward the raw error text, send 112 and show the
	 * login-failure toast whether a bind or a login is active; the two cases differ only in event
	 * names.
	 */
	static void doTwitterLogin(Map<String, String> params, Class response,
			final HttpRequestCallback callback) {

		HttpProxy.post(params, null, new HttpRequestCallback() {

			@Override
			public void onSuccess(String result) {
				twitterlogin(result, callback);
			}

			@Override
			public void onFail(String error) {
				Bundle fb_params = new Bundle();
				fb_params.putString("fb_message", error);

				Map<String, Object> af_params = new HashMap<>();
				af_params.put("af_message", error);

				Bundle fire_params = new Bundle();
				fire_params.putString("fire_message", error);
				if (EventUtils.getIntance().isBind()) {
					AfFbEvent.doEvent("fb_ownBind_twitter_failure",
							"af_ownBind_twitter_failure",
							"fire_ownBind_twitter_failure",
							fb_params, af_params, fire_params);

				} else {
					AfFbEvent.doEvent("fb_ownLogin_twitter_failure",
							"af_ownLogin_twitter_failure",
							"fire_ownLogin_twitter_failure",
							fb_params, af_params, fire_params);// twitter登陆失败
				}

				callback.onFail(error);
				UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登录失败");
			}

			@Override
			public void onError(String error) {
				if (EventUtils.getIntance().isBind()) {
					AfFbEvent.doEvent("fb_ownBind_twitter_timeout",
							"af_ownBind_twitter_timeout",
							"fire_ownBind_twitter_timeout",
							null, null, null);
				} else {
					AfFbEvent.doEvent("fb_ownLogin_twitter_timeout",
							"af_ownLogin_twitter_timeout",
							"fire_ownLogin_twitter_timeout",
							null, null, null);// twitter登陆超时
				}

				callback.onFail(error);
				SDKLog.e(TAG, "activite error..." + error);
				UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登录失败");
			}
		});

	}

	/**
	 * Same shape as facebooklogin, with the twitter event names and last type 5; it shows no toast
	 * of its own, so in auto-test mode only sendLoginSuccCallBack's success toast appears.
	 */
	private static void twitterlogin(String result, HttpRequestCallback callback) {
		try {
			SDKLog.d(TAG, "result：" + result);
			JSONObject rootJson = new JSONObject(result);
			boolean status = rootJson.getBoolean("status");
			String uid = rootJson.has("uid") ? rootJson.getString("uid") : "";
			Bundle fb_params = new Bundle();
			fb_params.putString("fb_userId", uid);

			Map<String, Object> af_params = new HashMap<>();
			af_params.put("af_userId", uid);
			Bundle fire_params = new Bundle();
			fire_params.putString("fire_userId", uid);
			if (EventUtils.getIntance().isBind()) {
				AfFbEvent.doEvent("fb_ownBind_twitter_success",
						"af_ownBind_twitter_success",
						"fire_ownBind_twitter_success",
						null, null, null);
			} else {
				AfFbEvent.doEvent("fb_ownLogin_twitter_success",
						"af_ownLogin_twitter_success",
						"fire_ownLogin_twitter_success",
						fb_params, af_params, fire_params);// twitter登陆成功

			}
			LoginInfoUtil.setLastLoginType(5);
			String close_type = rootJson.has("close_type") ? rootJson
					.getString("close_type") : "";
			String close_remark = rootJson.has("close_remark") ? rootJson
					.getString("close_remark") : "";
			sendLoginSuccCallBack(rootJson.getString("token"),
					rootJson.getString("uid"), close_type, close_remark,
					result, callback);
			if (rootJson.getInt("days") != 0) {
				doAppflyerLeft(rootJson.getInt("days"));
			}
			if (rootJson.getBoolean("new_user")) {
				doGetLoginTypeAndEvent(null);
			}
		} catch (Exception e) {
			if (EventUtils.getIntance().isBind()) {
				AfFbEvent.doEvent("fb_ownBind_twitter_timeout",
						"af_ownBind_twitter_timeout",
						"fire_ownBind_twitter_timeout",
						null, null, null);
			} else {
				AfFbEvent.doEvent("fb_ownLogin_twitter_timeout",
						"af_ownLogin_twitter_timeout",
						"fire_ownLogin_twitter_timeout",
						null, null, null);// twitter登陆超时
			}
			callback.onFail(GMSDK.getActivity().getResources()
					.getString(R.string.login_failed));
			SDKLog.e(TAG, "activite error...", e);
			UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
			if (GMSDK.getActivity() != null
					&& ConfigManager.getInstance().autoTestStatus())
				ToastUtil.toast(GMSDK.getActivity(), "登录失败");

		}

	}

	/**
	 * LINE login or bind: onFail passes the server message to the caller and onError passes the
	 * localized login_failed text, and both then send 112.
	 */
	static void doLINELogin(Map<String, String> params, Class response,
			final HttpRequestCallback callback) {
		HttpProxy.post(params, null, new HttpRequestCallback() {

			@Override
			public void onSuccess(String result) {
				linelogin(result, callback);

			}

			@Override
			public void onFail(String error) {
				Bundle fb_params = new Bundle();
				fb_params.putString("fb_message", error);

				Map<String, Object> af_params = new HashMap<>();
				af_params.put("af_message", error);

				Bundle fire_params = new Bundle();
				fire_params.putString("fire_message", error);
				if (EventUtils.getIntance().isBind()) {
					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "绑定失败");
					AfFbEvent.doEvent("fb_ownBind_line_failure",
							"af_ownBind_line_failure",
							"fire_ownBind_line_failure",
							fb_params, af_params, fire_params);
				} else {
					AfFbEvent.doEvent("fb_ownLogin_line_failure",
							"af_ownLogin_line_failure",
							"fire_ownLogin_line_failure",
							fb_params, af_params, fire_params);// line登陆失败
					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "登录失败");
				}

				callback.onFail(error);
				UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
			}

			@Override
			public void onError(String error) {
				if (EventUtils.getIntance().isBind()) {
					AfFbEvent.doEvent("fb_ownBind_line_timeout",
							"af_ownBind_line_timeout",
							"fire_ownBind_line_timeout",
							null, null, null);
					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "绑定失败");
				} else {
					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "登录失败");
					AfFbEvent.doEvent("fb_ownLogin_line_timeout",
							"af_ownLogin_line_timeout",
							"fire_ownLogin_line_timeout",
							null, null, null);// line登陆超时
				}

				callback.onFail(GMSDK.getActivity().getResources()
						.getString(R.string.login_failed));
				SDKLog.e(TAG, "activite error..." + error);
				UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");

			}
		});

	}

	/**
	 * Records last type 2 and otherwise follows facebooklogin: an event chosen by the bind flag,
	 * then sendLoginSuccCallBack, then the retention and new-user steps.
	 */
	private static void linelogin(String result, HttpRequestCallback callback) {
		try {
			SDKLog.d(TAG, "result：" + result);
			JSONObject rootJson = new JSONObject(result);
			boolean status = rootJson.getBoolean("status");
			String uid = rootJson.has("uid") ? rootJson.getString("uid") : "";
			Bundle fb_params = new Bundle();
			fb_params.putString("fb_userId", uid);

			Map<String, Object> af_params = new HashMap<>();
			af_params.put("af_userId", uid);

			Bundle fire_params = new Bundle();
			fire_params.putString("fire_userId", uid);
			if (EventUtils.getIntance().isBind()) {
				AfFbEvent.doEvent("fb_ownBind_line_success",
						"af_ownBind_line_success",
						"fire_ownBind_line_success",
						null, null, null);
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "绑定成功");
			} else {
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登录成功");
				AfFbEvent.doEvent("fb_ownLogin_line_success",
						"af_ownLogin_line_success",
						"fire_ownLogin_line_success",
						fb_params, af_params, fire_params);// line登陆成功
			}

			LoginInfoUtil.setLastLoginType(2);
			String close_type = rootJson.has("close_type") ? rootJson
					.getString("close_type") : "";
			String close_remark = rootJson.has("close_remark") ? rootJson
					.getString("close_remark") : "";
			sendLoginSuccCallBack(rootJson.getString("token"),
					rootJson.getString("uid"), close_type, close_remark,
					result, callback);
			if (rootJson.getInt("days") != 0) {
				doAppflyerLeft(rootJson.getInt("days"));
			}
			if (rootJson.getBoolean("new_user")) {
				doGetLoginTypeAndEvent(null);
			}
		} catch (Exception e) {
			if (EventUtils.getIntance().isBind()) {
				AfFbEvent.doEvent("fb_ownBind_line_timeout",
						"af_ownBind_line_timeout",
						"fire_ownBind_line_timeout",
						null, null, null);
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "绑定失败");
			} else {
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登录失败");
				AfFbEvent.doEvent("fb_ownLogin_line_timeout",
						"af_ownLogin_line_timeout",
						"fire_ownLogin_line_timeout",
						null, null, null);// line登陆超时
			}

			callback.onFail(GMSDK.getActivity().getResources()
					.getString(R.string.login_failed));
			SDKLog.e(TAG, "activite error...", e);
			UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");

		}

	}

	/**
	 * Google login or bind, with the same handler layout as doLINELogin and the google event
	 * names.
	 */
	static void doGoogleLogin(Map<String, String> params, Class response,
			final HttpRequestCallback callback) {
		HttpProxy.post(params, null, new HttpRequestCallback() {

			@Override
			public void onSuccess(String result) {
				googlelogin(result, callback);

			}

			@Override
			public void onFail(String error) {
				Bundle fb_params = new Bundle();
				fb_params.putString("fb_message", error);

				Map<String, Object> af_params = new HashMap<>();
				af_params.put("af_message", error);

				Bundle fire_params = new Bundle();
				fire_params.putString("fire_message", error);
				if (EventUtils.getIntance().isBind()) {
					AfFbEvent.doEvent("fb_ownBind_google_failure",
							"af_ownBind_google_failure",
							"fire_ownBind_google_failure",
							fb_params, af_params, fire_params);
					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "绑定失败");
				} else {
					AfFbEvent.doEvent("fb_ownLogin_google_failure",
							"af_ownLogin_google_failure",
							"fire_ownLogin_google_failure",
							fb_params, af_params, fire_params);// google登陆失败
					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "登录失败");
				}
				callback.onFail(error);
				UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
			}

			@Override
			public void onError(String error) {
				if (EventUtils.getIntance().isBind()) {
					AfFbEvent.doEvent("fb_ownBind_google_timeout",
							"af_ownBind_google_timeout",
							"fire_ownBind_google_timeout",
							null, null, null);
					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "绑定失败");
				} else {
					if (GMSDK.getActivity() != null
							&& ConfigManager.getInstance().autoTestStatus())
						ToastUtil.toast(GMSDK.getActivity(), "登录失败");
					AfFbEvent.doEvent("fb_ownLogin_google_timeout",
							"af_ownLogin_google_timeout",
							"fire_ownLogin_google_timeout",
							null, null, null);// google登陆超时
				}
				callback.onFail(GMSDK.getActivity().getResources()
						.getString(R.string.login_failed));
				SDKLog.e(TAG, "activite error..." + error);
				UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");

			}
		});

	}

	/**
	 * Unlike the other social parsers, it records last type 1 and calls sendLoginSuccCallBack
	 * before building the event parameters, so the caller's onSuccess runs before the google
	 * success or bind event is fired.
	 */
	private static void googlelogin(String result, HttpRequestCallback callback) {
		try {
			SDKLog.d(TAG, "result：" + result);
			JSONObject rootJson = new JSONObject(result);
			boolean status = rootJson.getBoolean("status");
			LoginInfoUtil.setLastLoginType(1);
			String close_type = rootJson.has("close_type") ? rootJson
					.getString("close_type") : "";
			String close_remark = rootJson.has("close_remark") ? rootJson
					.getString("close_remark") : "";
			sendLoginSuccCallBack(rootJson.getString("token"),
					rootJson.getString("uid"), close_type, close_remark,
					result, callback);
			String uid = rootJson.has("uid") ? rootJson.getString("uid") : "";
			Bundle fb_params = new Bundle();
			fb_params.putString("fb_userId", uid);

			Map<String, Object> af_params = new HashMap<>();
			af_params.put("af_userId", uid);

			Bundle fire_params = new Bundle();
			fire_params.putString("fire_userId", uid);
			if (EventUtils.getIntance().isBind()) {
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "绑定成功");
				AfFbEvent.doEvent("fb_ownBind_google_success",
						"af_ownBind_google_success",
						"fire_ownBind_google_success",
						null, null, null);
			} else {
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登录成功");
				AfFbEvent.doEvent("fb_ownLogin_google_success",
						"af_ownLogin_google_success",
						"fire_ownLogin_google_success",
						fb_params, af_params, fire_params);// google登陆成功
			}

			if (rootJson.getInt("days") != 0) {
				doAppflyerLeft(rootJson.getInt("days"));
			}
			if (rootJson.getBoolean("new_user")) {
				doGetLoginTypeAndEvent(null);
			}
		} catch (Exception e) {
			if (EventUtils.getIntance().isBind()) {
				AfFbEvent.doEvent("fb_ownBind_google_timeout",
						"af_ownBind_google_timeout",
						"fire_ownBind_google_timeout",
						null, null, null);
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "绑定失败");
			} else {
				AfFbEvent.doEvent("fb_ownLogin_google_timeout",
						"af_ownLogin_google_timeout",
						"fire_ownLogin_google_timeout",
						null, null, null);// google登陆超时
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登录失败");
			}

			callback.onFail(GMSDK.getActivity().getResources()
					.getString(R.string.login_failed));
			SDKLog.e(TAG, "activite error...", e);
			UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");

		}
	}

	/**
	 * Fires the complete-registration event with one method string under three parameter keys, one
	 * per parameter set; in this class it is called only from doGetLoginTypeAndEvent's post path.
	 */
	private static void doAppflyerRegist(String registration_method) {
		SDKLog.e(TAG, "上报注册方式");
		Bundle fb_params = new Bundle();
		fb_params.putString("fb_registration_method", registration_method);

		Map<String, Object> af_params = new HashMap<>();
		af_params.put("af_registration_method", registration_method);

		Bundle fire_params = new Bundle();
		fire_params.putString("fire_registration_method", registration_method);
		AfFbEvent.doEvent("fb_mobile_complete_registration",
				"af_complete_registration",
				"fire_complete_registration",
				fb_params, af_params, fire_params);// 注册方式

	}

	/**
	 * Maps a days value to one retention event: 2 gives nextday_left, 3 gives thirdday_left and 7
	 * gives weekday_left, and any other value, such as 1 or 30, sends nothing. Example: a reply
	 * with days 3 fires fb_thirdday_left, af_thirdday_left and fire_thirdday_left.
	 */
	private static void doAppflyerLeft(int leftdays) {
		switch (leftdays) {
		case 2:
			AfFbEvent.doEvent("fb_nextday_left", "af_nextday_left",
					"fire_nextday_left", null, null, null);// 次日留存
			break;
		case 3:
			AfFbEvent.doEvent("fb_thirdday_left", "af_thirdday_left",
					"fire_thirdday_left", null, null, null);// 第三天留存
			break;
		case 7:
			AfFbEvent.doEvent("fb_weekday_left", "af_weekday_left",
					"fire_weekday_left", null, null, null);// 七日留存
			break;
		default:
			break;
		}
	}

	/**
	 * 获取上次的登录方式
	 *
	 * @param params
	 */
	static void doGetLastLoginType(Map<String, String> params,
			Class responseClass, final HttpRequestCallback httpRequestCallback) {
		// On status true the whole body is parsed with Gson into a LoginTypeBean and stored as
		// Config's account list before the caller gets the raw body. On status false the body
		// itself goes to onFail, and a parse error sends an empty string; these success-side calls
		// allow a null callback.
		HttpProxy.post(params, null, new HttpRequestCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					SDKLog.d(TAG, "doGetLastLoginType result：" + result);
					JSONObject rootJson = new JSONObject(result);
					boolean status = rootJson.getBoolean("status");
					if (status) {
						// The Gson mapping decides which fields of the body reach LoginTypeBean,
						// while the caller still receives the unparsed string.
						LoginTypeBean loginType = GsonUtil.parseJsonWithGson(
								result, LoginTypeBean.class);
						Config.getInstance().setmAccountList(loginType);
						if (httpRequestCallback != null)
							httpRequestCallback.onSuccess(result);
					} else {
						if (httpRequestCallback != null)
							httpRequestCallback.onFail(result);
					}
				} catch (Exception e) {
					SDKLog.e(TAG, "activite error...", e);
					if (httpRequestCallback != null)
						httpRequestCallback.onFail("");
				}
			}

			@Override
			public void onFail(String error) {
				httpRequestCallback.onFail(error);
			}
		});

	}

	/**
	 * With null params it delegates to GmHttpManager.doGetLoginType; otherwise it posts and, on
	 * status true, stores login_type in Config. Failures and parse errors are only logged or
	 * dropped, because this overload has no callback to report them to.
	 */
	static void doGetLoginType(Map<String, String> params) {
		if (params == null) {
			GmHttpManager.doGetLoginType();
		} else {
			HttpProxy.post(params, null, new HttpRequestCallback() {

				@Override
				public void onSuccess(String result) {
					try {
						SDKLog.d(TAG, "doGetLoginType result：" + result);
						JSONObject rootJson = new JSONObject(result);
						boolean status = rootJson.getBoolean("status");
						if (status) {
							String loginType = rootJson.getString("login_type");
							Config.getInstance().setLoginType(loginType);
						}
					} catch (Exception e) {
						SDKLog.e(TAG, "activite error...", e);
					}
				}

				@Override
				public void onFail(String error) {

				}
			});
		}

	}

	/**
	 * Same as doGetLoginType(Map), plus the registration event for the returned login_type. Every
	 * call in this class passes null, so from here it always goes through
	 * GmHttpManager.doGetLoginTypeAndEvent.
	 */
	static void doGetLoginTypeAndEvent(Map<String, String> params) {
		if (params == null) {
			GmHttpManager.doGetLoginTypeAndEvent();
		} else {
			HttpProxy.post(params, null, new HttpRequestCallback() {

				@Override
				public void onSuccess(String result) {
					try {
						SDKLog.d(TAG, "doGetLoginTypeAndEvent result：" + result);
						JSONObject rootJson = new JSONObject(result);
						boolean status = rootJson.getBoolean("status");
						if (status) {
							SDKLog.e(TAG, "获取注册方式成功");
							String loginType = rootJson.getString("login_type");
							Config.getInstance().setLoginType(loginType);
							doAppflyerRegist(loginType);
						}
					} catch (Exception e) {
						SDKLog.e(TAG, "activite error...", e);
					}
				}

				@Override
				public void onFail(String error) {

				}
			});
		}

	}

	/**
	 * Unlike the raw-body callbacks elsewhere, onSuccess receives only the login_type string.
	 * Status false and parse errors both become onFail("NetWork Error"), while a transport failure
	 * passes on the original error.
	 */
	static void doGetLoginType(Map<String, String> params,
			final HttpRequestCallback httpRequestCallback) {

		HttpProxy.post(params, null, new HttpRequestCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					SDKLog.d(TAG, "doGetLoginTypeAndEvent result：" + result);
					JSONObject rootJson = new JSONObject(result);
					boolean status = rootJson.getBoolean("status");
					if (status) {
						String loginType = rootJson.getString("login_type");
						Config.getInstance().setLoginType(loginType);
						httpRequestCallback.onSuccess(loginType);
					} else {
						httpRequestCallback.onFail("NetWork Error");
					}
				} catch (Exception e) {
					httpRequestCallback.onFail("NetWork Error");
					SDKLog.e(TAG, "activite error...", e);
				}
			}

			@Override
			public void onFail(String error) {
				httpRequestCallback.onFail(error);
			}
		});
	}

	/**
	 * Registration, also used during binding when isBind is true. params are passed on to register
	 * so the account name can be taken from user_name. A transport failure fires the register
	 * timeout event and forwards the error, without the 112 message that the login flows send.
	 */
	static void doRegister(final boolean isBind, final Map<String, String> params, Class response,
			final HttpRequestCallback callback) {
		HttpProxy.post(params, response, new HttpRequestCallback() {

			@Override
			public void onSuccess(String result) {
				register(isBind, result, params, callback);
			}

			@Override
			public void onFail(String error) {
				AfFbEvent.doEvent("fb_register_timeout", "af_register_timeout",
						"fire_register_timeout", null, null, null);// 注册超时
				callback.onFail(error);
				SDKLog.e(TAG, "activite error..." + error);
			}

		});
	}

	/**
	 * On status true it builds an account User, stores it, refreshes the login type with null
	 * params and records last type 4 before calling onSuccess. On status false, errorno 0 picks
	 * the duplicate-name event, while any other or missing errorno picks the generic failure, and
	 * errortext goes to onFail.
	 */
	private static void register(boolean isBind, String result,
			Map<String, String> params, HttpRequestCallback callback) {
		try {
			SDKLog.d(TAG, "doRegisterresult：" + result);
			JSONObject rootJson = new JSONObject(result);
			boolean status = rootJson.getBoolean("status");
			if (status) {
				AfFbEvent.doEvent("fb_register_success", "af_register_success",
						"fire_register_success", null, null, null);// 注册成功
				User user = new User();
				user.setToken(rootJson.getString("token"));
				user.setUid(rootJson.getString("uid"));
				user.setNickname(rootJson.getString("nickname"));
				if (rootJson.has("paid"))
					user.setPaid(rootJson.getBoolean("paid"));
				if (rootJson.has("close_type"))
					user.setClose_type(rootJson.getString("close_type"));
				user.setLastTime("" + new Date().getTime());
				user.setLoginType("account");
				// The account name comes from the request's user_name entry, not from the reply.
				user.setAccountName(params.get("user_name"));
				Config.getInstance().setmUser(user);
				FileUserInfoManager.getInstance().saveUser(user);
				doGetLoginType(null);
				LoginInfoUtil.setLastLoginType(4);
				if (!isBind) {// 非绑定时上报留存和注册方式
					if (rootJson.getInt("days") != 0) {
						doAppflyerLeft(rootJson.getInt("days"));
					}
					if (rootJson.getBoolean("new_user")) {
						doGetLoginTypeAndEvent(null);
					}
				}
				callback.onSuccess(result);
			} else {
				// has is checked first, so a reply without errorno falls to the generic failure
				// event instead of throwing.
				if (rootJson.has("errorno") && rootJson.getInt("errorno") == 0) {
					AfFbEvent.doEvent("fb_register_duplicates_failure",
							"af_register_duplicates_failure",
							"fire_register_duplicates_failure",
							null, null, null);// 注册失败【用户名已存在】
				} else {
					AfFbEvent.doEvent("fb_register_failure",
							"af_register_failure",
							"fire_register_failure",
							null, null, null);// 注册失败【返回失败】
				}
				// If errortext is missing, getString throws after the failure event has already
				// fired, and the catch then also fires the timeout event and calls onFail with
				// login_failed.
				callback.onFail(rootJson.getString("errortext"));
			}
		} catch (Exception e) {
			AfFbEvent.doEvent("fb_register_timeout", "af_register_timeout",
					"fire_register_timeout", null, null, null);// 注册超时
			callback.onFail(GMSDK.getActivity().getResources()
					.getString(R.string.login_failed));
			SDKLog.e(TAG, "activite error...", e);
		}

	}

	/**
	 * Account login, whose params must carry user_name for accountLogin to read back. A transport
	 * failure fires the account timeout event, emits 112 with the error through
	 * sendLoginFaildCallBack, then calls onFail with the same text.
	 */
	static void doAccountLogin(final Map<String, String> params, Class response,
			final HttpRequestCallback callback) {
		HttpProxy.post(params, response, new HttpRequestCallback() {

			@Override
			public void onSuccess(String result) {
				accountLogin(params, result, callback);

			}

			@Override
			public void onFail(String error) {
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登陆失败");

				AfFbEvent.doEvent("fb_ownLogin_account_timeout",
						"af_ownLogin_account_timeout",
						"fire_ownLogin_account_timeout",
						null, null, null);// 账号登陆超时
				sendLoginFaildCallBack(error);
				callback.onFail(error);
				SDKLog.e(TAG, "activite error..." + error);
			}

		});
	}

	/**
	 * Builds the account User, including close_remark, stores it and fires the success event
	 * before calling sendLoginSuccCallBack(User, ...), which reads close_type and close_remark
	 * back from that User rather than from the reply.
	 */
	private static void accountLogin(Map<String, String> params,
			String result, HttpRequestCallback callback) {
		try {
			SDKLog.d(TAG, "result：" + result);
			JSONObject rootJson = new JSONObject(result);
			boolean status = rootJson.getBoolean("status");
			if (status) {
				User user = new User();
				user.setToken(rootJson.getString("token"));
				user.setUid(rootJson.getString("uid"));
				user.setNickname(rootJson.getString("nickname"));
				user.setSid(rootJson.getString("face"));
				user.setLastTime("" + new Date().getTime());
				user.setLoginType("account");
				user.setAccountName(params.get("user_name"));
				if (rootJson.has("paid"))
					user.setPaid(rootJson.getBoolean("paid"));
				if (rootJson.has("close_type"))
					user.setClose_type(rootJson.getString("close_type"));
				if (rootJson.has("close_remark"))
					user.setClose_remark(rootJson.getString("close_remark"));
				if (rootJson.has("close_type"))
					user.setClose_type(rootJson.getString("close_type"));
				Config.getInstance().setmUser(user);
				FileUserInfoManager.getInstance().saveUser(user);
				// Refreshes the stored login type from the server; this request is separate from
				// the new_user registration-event path further down.
				doGetLoginType(null);
				Bundle fb_params = new Bundle();
				fb_params.putString("fb_userId", rootJson.getString("uid"));

				Map<String, Object> af_params = new HashMap<>();
				af_params.put("af_userId", rootJson.getString("uid"));

				Bundle fire_params = new Bundle();
				fire_params.putString("fire_userId", rootJson.getString("uid"));
				AfFbEvent.doEvent("fb_ownLogin_account_success",
						"af_ownLogin_account_success",
						"fire_ownLogin_account_success",
						fb_params, af_params, fire_params);// 账号登陆成功

				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登陆成功");
				LoginInfoUtil.setLastLoginType(4);
				if (rootJson.getInt("days") != 0) {
					doAppflyerLeft(rootJson.getInt("days"));
				}
				if (rootJson.getBoolean("new_user")) {
					doGetLoginTypeAndEvent(null);
				}
				// This is the only call to the User overload, so its ban check relies on the close
				// fields set on the User above.
				sendLoginSuccCallBack(user, result, callback);
			} else {
				AfFbEvent.doEvent("fb_ownLogin_account_failure",
						"af_ownLogin_account_failure",
						"fire_ownLogin_account_failure",
						null, null, null);// 账号登陆失败
				if (GMSDK.getActivity() != null
						&& ConfigManager.getInstance().autoTestStatus())
					ToastUtil.toast(GMSDK.getActivity(), "登陆失败");
				// On failure both the CallBackManager 112 channel and the caller receive
				// errortext; if errortext is absent, the catch reports login_failed to both
				// instead.
				sendLoginFaildCallBack(rootJson.getString("errortext"));
				callback.onFail(rootJson.getString("errortext"));
			}
		} catch (Exception e) {
			AfFbEvent.doEvent("fb_ownLogin_account_timeout",
					"af_ownLogin_account_timeout",
					"fire_ownLogin_account_timeout",
					null, null, null);// 账号登陆超时
			if (GMSDK.getActivity() != null
					&& ConfigManager.getInstance().autoTestStatus())
				ToastUtil.toast(GMSDK.getActivity(), "登陆失败");
			sendLoginFaildCallBack(GMSDK.getActivity().getResources()
					.getString(R.string.login_failed));
			callback.onFail(GMSDK.getActivity().getResources()
					.getString(R.string.login_failed));
			SDKLog.e(TAG, "activite error...", e);

		}

	}

	/**
	 * Binds the current account to the open_code provider. open_code is used only to form event
	 * keys such as ownBind_<open_code>_success, and every bind event is sent only while
	 * EventUtils.isBind() is true.
	 */
	static void doAccountBind(final String open_code,
			Map<String, String> params, Class response,
			final HttpRequestCallback callback) {
		HttpProxy.post(params, response, new HttpRequestCallback() {

			@Override
			public void onSuccess(String result) {
				accountbind(open_code, result, callback);
			}

			@Override
			public void onFail(String error) {
				callback.onFail(error);
				SDKLog.e(TAG, "activite error..." + error);
				String key = "ownBind_" + open_code + "_timeout";
				if (EventUtils.getIntance().isBind()) {
					AfFbEvent.doEvent("fb_" + key, "af_" + key,
							"fire_" + key, null, null, null);// 绑定超时
				}
			}

		});
	}

	/**
	 * Unlike the login parsers, it sets no lastTime, login type or last login type and skips the
	 * ban check. Status true stores the returned User and hands the raw body to onSuccess, and
	 * status false passes errortext; each outcome then fires its event if the bind flag is set.
	 */
	private static void accountbind(String openCode, String result,
			HttpRequestCallback callback) {
		try {
			JSONObject rootJson = new JSONObject(result);
			boolean status = rootJson.getBoolean("status");
			if (status) {
				User user = new User();
				user.setToken(rootJson.getString("token"));
				user.setUid(rootJson.getString("uid"));
				user.setNickname(rootJson.getString("nickname"));
				user.setSid(rootJson.getString("face"));
				if (rootJson.has("paid"))
					user.setPaid(rootJson.getBoolean("paid"));
				if (rootJson.has("close_type"))
					user.setClose_type(rootJson.getString("close_type"));
				Config.getInstance().setmUser(user);
				FileUserInfoManager.getInstance().saveUser(user);
				callback.onSuccess(result);
				String key = "ownBind_" + openCode + "_success";
				if (EventUtils.getIntance().isBind()) {
					AfFbEvent.doEvent("fb_" + key, "af_" + key,
							"fire_" + key, null, null, null);
				}

			} else {
				callback.onFail(rootJson.getString("errortext"));
				String key = "ownBind_" + openCode + "_failure";
				if (EventUtils.getIntance().isBind()) {
					AfFbEvent.doEvent("fb_" + key, "af_" + key,
							"fire_" + key, null, null, null);
				}

			}
		} catch (Exception e) {
			// The exception's message is passed as it is, so the caller may receive JSON parser
			// text rather than a localized string.
			callback.onFail(e.getMessage());
			SDKLog.e(TAG, "activite error...", e);
			String key = "ownBind_" + openCode + "_timeout";
			if (EventUtils.getIntance().isBind()) {
				AfFbEvent.doEvent("fb_" + key, "af_" + key,
						"fire_" + key, null, null, null);
			}

		}

	}

	/**
	 * A password reset that also signs the user in. A successful reply is stored as an account
	 * User named from the request's user_name, as in accountLogin but without close_remark, and
	 * the caller gets the raw body before the success event. It does not go through
	 * sendLoginSuccCallBack, so there is no ban check, no code 110 callback and no last-type
	 * update.
	 */
	static void doForgetPass(final Map<String, String> params,
			Class response, final HttpRequestCallback callback) {
		HttpProxy.post(params, response, new HttpRequestCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject rootJson = new JSONObject(result);
					boolean status = rootJson.getBoolean("status");
					if (status) {
						User user = new User();
						user.setToken(rootJson.getString("token"));
						user.setUid(rootJson.getString("uid"));
						user.setNickname(rootJson.getString("nickname"));
						user.setSid(rootJson.getString("face"));
						user.setLastTime("" + new Date().getTime());
						user.setLoginType("account");
						user.setAccountName(params.get("user_name"));
						if (rootJson.has("paid"))
							user.setPaid(rootJson.getBoolean("paid"));
						if (rootJson.has("close_type"))
							user.setClose_type(rootJson
									.getString("close_type"));
						Config.getInstance().setmUser(user);
						FileUserInfoManager.getInstance().saveUser(user);
						callback.onSuccess(result);

						AfFbEvent.doEvent("fb_resetPassword_success",
								"af_resetPassword_success",
								"fire_resetPassword_success",
								null, null, null);
					} else {
						AfFbEvent.doEvent("fb_resetPassword_failure",
								"af_resetPassword_failure",
								"fire_resetPassword_failure",
								null, null, null);
						callback.onFail(rootJson.getString("errortext"));
					}
				} catch (Exception e) {
					AfFbEvent.doEvent("fb_resetPassword_timeout",
							"af_resetPassword_timeout",
							"fire_resetPassword_timeout",
							null, null, null);

					callback.onFail(e.getMessage());
				}
			}

			@Override
			public void onFail(String error) {
				AfFbEvent.doEvent("fb_resetPassword_timeout",
						"af_resetPassword_timeout",
						"fire_resetPassword_timeout",
						null, null, null);
				callback.onFail(error);
			}

		});
	}

	/**
	 * Checks only status: true hands the raw body to onSuccess, false passes errortext, and a
	 * parse error passes the exception message.
	 */
	static void getDevicePayInfo(Map<String, String> params,
			Class response, final HttpRequestCallback callback) {
		HttpProxy.post(params, response, new HttpRequestCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject rootJson = new JSONObject(result);
					boolean status = rootJson.getBoolean("status");
					if (status) {

						callback.onSuccess(result);
					} else {
						callback.onFail(rootJson.getString("errortext"));
					}
				} catch (Exception e) {
					callback.onFail(e.getMessage());
				}
			}

			@Override
			public void onFail(String error) {
				callback.onFail(error);
			}

		});
	}

	
	/**
	 * The object from onSuccessObj is cast to CommonProblemsInfo. If it is another type, the
	 * ClassCastException's message goes to onFail; otherwise its status field chooses between
	 * onSuccessObj with the same object and onFail with errortext.
	 */
	static void getQuestionComment(Map<String, String> param, Class response,
			final HttpRequestCallback callback) {

		HttpProxy.post(param, response, new HttpRequestCallback() {
			@Override
			public void onSuccessObj(Object result) {
				try {
					CommonProblemsInfo commonProblemsInfo = (CommonProblemsInfo) result;
					if (commonProblemsInfo.status) {
						callback.onSuccessObj(commonProblemsInfo);
					} else {
						callback.onFail(commonProblemsInfo.errortext);
					}
				} catch (Exception e) {
					callback.onFail(e.getMessage());
				}
			}

			@Override
			public void onFail(String error) {
				callback.onFail(error);
			}
		});
	}

	/**
	 * Follows the same cast-and-status pattern as getQuestionComment, with
	 * CommonProblemsSecondInfo.
	 */
	static void getQuestionCommentSecond(Map<String, String> param,
			Class response, final HttpRequestCallback callback) {

		HttpProxy.post(param, response, new HttpRequestCallback() {
			@Override
			public void onSuccessObj(Object result) {
				try {
					CommonProblemsSecondInfo commonSecondProblemsInfo = (CommonProblemsSecondInfo) result;
					if (commonSecondProblemsInfo.status) {
						callback.onSuccessObj(commonSecondProblemsInfo);
					} else {
						callback.onFail(commonSecondProblemsInfo.errortext);
					}
				} catch (Exception e) {
					callback.onFail(e.getMessage());
				}
			}

			@Override
			public void onFail(String error) {
				callback.onFail(error);
			}
		});
	}

	/**
	 * Follows the same cast-and-status pattern as getQuestionComment, with AccountPlatBalanceInfo.
	 */
	static void getAccountPlatBalance(Map<String, String> param,
			Class response, final HttpRequestCallback callback) {

		HttpProxy.post(param, response, new HttpRequestCallback() {
			@Override
			public void onSuccessObj(Object result) {
				try {
					AccountPlatBalanceInfo balanceInfo = (AccountPlatBalanceInfo) result;
					if (balanceInfo.status) {
						callback.onSuccessObj(balanceInfo);
					} else {
						callback.onFail(balanceInfo.errortext);
					}
				} catch (Exception e) {
					callback.onFail(e.getMessage());
				}
			}

			@Override
			public void onFail(String error) {
				callback.onFail(error);
			}
		});
	}

	/**
	 * Fire-and-forget post: the parsed object and any failure are dropped, and the callback
	 * parameter is never invoked.
	 */
	static void doHeartBeat(Map<String, String> param, Class response,
			final HttpRequestCallback callback) {

		HttpProxy.post(param, response, new HttpRequestCallback() {
			@Override
			public void onSuccessObj(Object result) {

			}

			@Override
			public void onFail(String error) {

			}
		});
	}

	/**
	 * Ban check on the stored User: close_type "1" emits 112 with an empty string, shows the
	 * notice dialog with close_remark and returns, so the caller gets neither onSuccess nor
	 * onFail. Otherwise the caller's onSuccess runs first, then CallBackManager receives code 110
	 * with a JSON object holding only the token, e.g. {"token":"abc"}.
	 */
	private static void sendLoginSuccCallBack(User user, String result,
			HttpRequestCallback callback) {
		try {
			// 封号账号：通知登录失败并弹出封号提示
			if (StringUtils.isEquals(user.getClose_type(), "1")) {
				// The 112 callback gets an empty message, not close_remark; the remark appears
				// only in the dialog.
				sendLoginFaildCallBack("");
				checkCloseAccount(user.getClose_remark());
				return;
			}
			callback.onSuccess(result);
			JSONObject jo = new JSONObject();
			jo.put("token", user.getToken());
			CallBackManager.makeCallBack(110, jo);
			if (GMSDK.getActivity() != null
					&& ConfigManager.getInstance().autoTestStatus())
				ToastUtil.toast(GMSDK.getActivity(), "登录成功");
			Log.i("sendLoginSuccCallBack", "login success");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Applies the same ban rule as the User overload, but to the close_type string. The guest,
	 * token and social parsers use this overload and pass empty strings when the reply lacks the
	 * fields. Here the debug toast and log come before the code 110 callback.
	 */
	private static void sendLoginSuccCallBack(String token, String uid,
			String close_type, String close_remark, String result,
			HttpRequestCallback callback) {
		try {
			// 封号账号：通知登录失败并弹出封号提示
			if (StringUtils.isEquals(close_type, "1")) {
				sendLoginFaildCallBack("");
				checkCloseAccount(close_remark);
				return;
			}
			callback.onSuccess(result);
			JSONObject jo = new JSONObject();
			jo.put("token", token);
			if (GMSDK.getActivity() != null
					&& ConfigManager.getInstance().autoTestStatus())
				ToastUtil.toast(GMSDK.getActivity(), "登录成功");
			Log.i("sendLoginSuccCallBack", "login success");
			CallBackManager.makeCallBack(110, jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends code 112 with the given text through CallBackManager; callers notify their own
	 * HttpRequestCallback separately.
	 */
	private static void sendLoginFaildCallBack(String result) {
		CallBackManager.makeCallBack(112, result);
	}

	
	/**
	 * Uses GMSDK's current Activity to host the dialog and passes close_remark to its constructor.
	 */
	private static void checkCloseAccount(String close_remark) {

		new CloseDownNoticeDialog(GMSDK.getActivity(), close_remark).show();
	}
}
