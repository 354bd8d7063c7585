/*
 * Static glue between the host activity, the game and the server: it keeps the current Activity,
 * starts guest or token login, posts spot events, and runs the purchase, bind, share and exit
 * prompts, reporting most outcomes to the game as numeric codes through CallBackManager.
 * initMainActivity should come first, since it stores the ANDROID_ID that GmHttpManager.base sends
 * as device_id and then sends code 100. The activity field it sets is also what HttpProxy,
 * FileUserInfoManager and the dialogs read. onResume and setMainActivity replace that activity and
 * onDestroy clears it; after that, network posts fail with "no activity" and the prompts are
 * skipped.
 */
package com.global.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.FileUserInfoManager;
import com.global.sdk.manager.GMCallback;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.network.HttpProxy;
import com.global.sdk.pay.BillingStandIn;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.util.EventUtils;
import com.global.sdk.util.StringUtils;
import com.global.sdk.util.ToastUtil;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GMSDK {
	private static final String TAG = "GMSDK";
	/**
	 * Request code for the share intent; onActivityResult matches on it, so results from any other
	 * activity are ignored.
	 */
	private static final int SHARE_REQUEST = 4101;
	/**
	 * A null here makes HttpProxy fail with "no activity", stops user save and load, makes
	 * showBind and onBackPressed return without a dialog, and makes doShare report 502.
	 */
	private static Activity activity;

	public static void setCallBack(GMCallback callBack) {
		CallBackManager.setCallBack(callBack);
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setMainActivity(Activity a) {
		activity = a;
	}

	/**
	 * Resuming makes the returning or recreated activity the one used for dialogs, files and the
	 * server URL.
	 */
	public static void onResume(Activity a) {
		activity = a;
	}

	public static void initMainActivity(Activity a) {
		activity = a;
		// Stored before code 100 is sent, so any request the game starts on that code already
		// carries the device id.
		Config.getInstance().setAd(
				Settings.Secure.getString(a.getContentResolver(), Settings.Secure.ANDROID_ID));
		CallBackManager.makeCallBack(100, "init");
	}

	// Saved user -> token login; none -> guest login. GmHttpPresenter sends 110 / 112.
	public static void doLogin() {
		// Only onFail is overridden, so transport errors also land here through
		// HttpRequestCallback.onError, and success does nothing in this callback.
		HttpRequestCallback cb = new HttpRequestCallback() {
			@Override
			public void onFail(String error) {
				SDKLog.e(TAG, "login failed: " + error);
				ToastUtil.toast(activity, error);
			}
		};
		User user = FileUserInfoManager.getInstance().getUser();
		// A saved user whose token is null or empty counts as no user; for example, a file holding
		// only a uid still falls back to guest login.
		if (user != null && StringUtils.isNoEmpty(user.getToken()))
			GmHttpManager.doTokenLogin(user.getLoginType(), user.getToken(), cb);
		else
			GmHttpManager.doFastLogin(cb);
	}

	/**
	 * Parses the game's JSON and posts spotType and extra as a spot request; the reply is only
	 * logged, and bad JSON is logged and dropped without any request.
	 */
	public static void doSpot(String json) {
		try {
			JSONObject o = new JSONObject(json);
			// base adds uid and token only when Config holds a user, so a spot sent before login
			// carries only act and device_id.
			Map<String, String> params = GmHttpManager.base("spot");
			params.put("spotType", o.optString("spotType"));
			// A nested object such as {"roleName":"hero"} is turned back into JSON text; a missing
			// extra key sends an empty string.
			params.put("extra", o.has("extra") ? o.get("extra").toString() : "");
			// A null response class means only onSuccess receives the raw body, never
			// onSuccessObj.
			HttpProxy.post(params, null, new HttpRequestCallback() {
				@Override
				public void onSuccess(String result) {
					SDKLog.d(TAG, "spot result: " + result);
				}

				@Override
				public void onFail(String error) {
					SDKLog.e(TAG, "spot failed: " + error);
				}
			});
		} catch (JSONException e) {
			SDKLog.e(TAG, "bad spot json", e);
		}
	}

	/**
	 * Only productId is read from the order; no callback code is sent, and the billing answer is
	 * shown as the toast "productId: answer".
	 */
	public static void doPay(Map<String, String> order) {
		String productId = order.get("productId");
		String answer = BillingStandIn.buy(productId);
		SDKLog.i(TAG, "pay " + productId + ": " + answer);
		ToastUtil.toast(activity, productId + ": " + answer);
	}

	public static void showBind() {
		// Captured once, so the dialog and the later bind use the same activity even if onResume
		// replaces the field in the meantime.
		final Activity a = activity;
		if (a == null)
			return;
		final EditText name = new EditText(a);
		name.setHint(R.string.gm_bind_user_name);
		name.setSingleLine();
		final EditText password = new EditText(a);
		password.setHint(R.string.gm_bind_password);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout box = new LinearLayout(a);
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(name);
		box.addView(password);
		new AlertDialog.Builder(a).setTitle(R.string.gm_bind_title).setView(box)
				.setPositiveButton(R.string.gm_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name is trimmed but the password is sent exactly as typed, so spaces
						// in a password count.
						bind(a, name.getText().toString().trim(), password.getText().toString());
					}
				}).setNegativeButton(R.string.gm_cancel, null).show();
	}

	/**
	 * An empty name or password toasts and returns before any request. Otherwise the EventUtils
	 * bind flag stays set while the register call runs and is cleared on both outcomes: the result
	 * text goes out as 701, and the error goes out as 702 along with a toast.
	 */
	private static void bind(Activity a, String name, String password) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
			ToastUtil.toast(a, a.getString(R.string.gm_bind_empty));
			return;
		}
		EventUtils.getIntance().setBind(true);
		GmHttpManager.doRegister(true, name, password, new HttpRequestCallback() {
			@Override
			public void onSuccess(String result) {
				EventUtils.getIntance().setBind(false);
				CallBackManager.makeCallBack(701, result);
			}

			@Override
			public void onFail(String error) {
				EventUtils.getIntance().setBind(false);
				// This uses the field, not the captured activity, so after onDestroy the toast is
				// skipped because ToastHelper ignores a null context.
				ToastUtil.toast(activity, error);
				CallBackManager.makeCallBack(702, error);
			}
		});
	}

	public static void doQueryBind() {
		GmHttpManager.doGetLoginType(new HttpRequestCallback() {
			@Override
			public void onSuccess(String loginType) {
				// Only the exact text "guest" gives 602; any other text, including empty or null,
				// gives 601, and a failure gives 603.
				CallBackManager.makeCallBack("guest".equals(loginType) ? 602 : 601, loginType);
			}

			@Override
			public void onFail(String error) {
				CallBackManager.makeCallBack(603, error);
			}
		});
	}

	/**
	 * Only shareName is read. A missing key throws JSONException, which, like a missing activity
	 * or missing app, reports 502 with the original JSON.
	 */
	public static void doShare(String json) {
		try {
			String shareName = new JSONObject(json).getString("shareName");
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Pinned to the Facebook app package, so startActivityForResult throws
			// ActivityNotFoundException when that app is not installed.
			intent.setPackage("com.facebook.katana");
			intent.putExtra(Intent.EXTRA_TEXT, shareName);
			// A null activity is routed into the same catch as a missing app, so both cases report
			// 502.
			if (activity == null)
				throw new ActivityNotFoundException("no activity");
			activity.startActivityForResult(intent, SHARE_REQUEST);
		} catch (JSONException e) {
			SDKLog.e(TAG, "bad share json", e);
			CallBackManager.makeCallBack(502, json);
		} catch (ActivityNotFoundException e) {
			SDKLog.e(TAG, "no share activity", e);
			CallBackManager.makeCallBack(502, json);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK gives 501 and any other result, cancel included, gives 503; the payload is the
		// integer result code.
		if (requestCode == SHARE_REQUEST)
			CallBackManager.makeCallBack(resultCode == Activity.RESULT_OK ? 501 : 503, resultCode);
	}

	/**
	 * Only OK sends 400, with a null payload; this method does not finish the activity itself.
	 */
	public static void onBackPressed() {
		if (activity == null)
			return;
		new AlertDialog.Builder(activity).setMessage(R.string.gm_exit_message)
				.setPositiveButton(R.string.gm_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CallBackManager.makeCallBack(400, null);
					}
				}).setNegativeButton(R.string.gm_cancel, null).show();
	}

	/**
	 * Only logs; no permission result reaches the game callback.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		SDKLog.d(TAG, "permissions " + requestCode + " " + Arrays.toString(permissions) + " "
				+ Arrays.toString(grantResults));
	}

	/**
	 * The loading dialog is dismissed while the activity is still referenced; then the reference
	 * is dropped.
	 */
	public static void onDestroy() {
		SDKLog.d(TAG, "onDestroy");
		DialogPresenter.dismissLoadingLogin();
		activity = null;
	}
}
