// Replacement of the driver library's bridge: game messages from the engine to native code, and replies back.
package com.modo.driverlibrary;

import android.app.Activity;
import android.util.Log;

import com.modo.driverlibrary.bean.ConnectionBean;
import com.modo.driverlibrary.bean.InitBean;
import com.modo.driverlibrary.bean.NativeConfig;
import com.modo.driverlibrary.bean.Userinfo;
import com.modo.driverlibrary.preload.PreloadUtil;
import com.modo.driverlibrary.view.MainView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class JConnectN {
    private static final String TAG = "JConnectN";

    public interface JConnectNCallback {
        void init();
        void requestSdkFail(String result);
        void login(ConnectionBean connectionBean);
        void loginSuc();
        void pay(String callBackInfo, String accessId, String payUrl, String productName, String productType,
                 String productId, String productPrice, String productOrginalPrice, Long uId, int serverId,
                 String ext);
        void roleCreate(String uId, String uLevel, String uName, Long cId, int sId);
        void roleLevelUp(String uId, String uLevel, String uName, Long cId, int sId);
        void roleLogin(String uId, String uLevel, String uName, Long cId, int sId);
        void accountLogin();
        void accountCreate();
        void exitGame();
        void loginFail(String result);
        void closeLoading();
        void reloadGame();
        void requestSdk();
        void initEngine(NativeConfig nativeConfig, String gameUrl);
        void doJsReady(ConnectionBean connectionBean);
        void playVideo(ConnectionBean connectionBean, Integer adType, String adId);
        void bind(ConnectionBean connectionBean);
        void queryBound(ConnectionBean connectionBean);
        void share(ConnectionBean connectionBean, Integer shareType, String shareMedia);
        void onError(String errorCode);
        void onJSError(String errorMessage);
        void sdk2Adjust(String actionData);
        void runProgress(int plus, int max, String type, String msg);
        void certification(ConnectionBean connectionBean);
        void tagEvent(ConnectionBean connectionBean, String eventName);
        void modoForum(ConnectionBean connectionBean);
        void showConversation(String userId, String channelId, String messageId);
    }

    private final Activity activity;
    private final MainView mainView;
    private JConnectNCallback callback;
    private EgretNativeAndroid engine;
    private boolean haveWriteExtPermission;

    public JConnectN(Activity activity, MainView mainView) {
        this.activity = activity;
        this.mainView = mainView;
        PreloadUtil.preloadPath = activity.getFilesDir() + "/preload/";
    }

    public void setJCNCallback(JConnectNCallback callback) {
        this.callback = callback;
    }

    public void setHaveWriteExtPermisson(boolean have) {
        haveWriteExtPermission = have;
    }

    public void setExternalInterface(EgretNativeAndroid engine) {
        this.engine = engine;
        engine.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onMessage(message);
                    }
                });
            }
        });
    }

    public void getSdkDataSuc(InitBean bean) {
        if (callback == null || bean == null) {
            Log.e(TAG, "getSdkDataSuc without callback or data");
            return;
        }
        callback.initEngine(bean.nativeConfig, bean.gameUrl);
    }

    private void onMessage(String message) {
        Log.i(TAG, "from game: " + message);
        String method;
        JSONObject d;
        ConnectionBean bean;
        try {
            JSONObject json = new JSONObject(message);
            method = json.optString("method");
            bean = new ConnectionBean(method, json.optString("callbackId"));
            d = json.optJSONObject("data");
        } catch (JSONException e) {
            Log.e(TAG, "unreadable message: " + message, e);
            return;
        }
        if (d == null) {
            d = new JSONObject();
        }
        JConnectNCallback cb = callback;
        if (cb == null) {
            Log.e(TAG, "no callback for " + method);
            return;
        }
        switch (method) {
            case "init": cb.init(); break;
            case "login": cb.login(bean); break;
            case "loginSuc": cb.loginSuc(); break;
            case "loginFail": cb.loginFail(d.optString("result")); break;
            case "requestSdkFail": cb.requestSdkFail(d.optString("result")); break;
            case "pay":
                cb.pay(d.optString("callBackInfo"), d.optString("accessId"), d.optString("payUrl"),
                        d.optString("productName"), d.optString("productType"), d.optString("productId"),
                        d.optString("productPrice"), d.optString("productOrginalPrice"), d.optLong("uId"),
                        d.optInt("serverId"), d.optString("ext"));
                break;
            case "roleCreate":
                cb.roleCreate(d.optString("uId"), d.optString("uLevel"), d.optString("uName"),
                        d.optLong("cId"), d.optInt("sId"));
                break;
            case "roleLevelUp":
                cb.roleLevelUp(d.optString("uId"), d.optString("uLevel"), d.optString("uName"),
                        d.optLong("cId"), d.optInt("sId"));
                break;
            case "roleLogin":
                cb.roleLogin(d.optString("uId"), d.optString("uLevel"), d.optString("uName"),
                        d.optLong("cId"), d.optInt("sId"));
                break;
            case "accountLogin": cb.accountLogin(); break;
            case "accountCreate": cb.accountCreate(); break;
            case "exitGame": cb.exitGame(); break;
            case "closeLoading":
                if (mainView != null) {
                    mainView.hideLoading();
                }
                cb.closeLoading();
                break;
            case "reloadGame": cb.reloadGame(); break;
            case "requestSdk": cb.requestSdk(); break;
            case "jsReady": cb.doJsReady(bean); break;
            case "playVideo": cb.playVideo(bean, d.optInt("adType"), d.optString("adId")); break;
            case "bind": cb.bind(bean); break;
            case "queryBound": cb.queryBound(bean); break;
            case "share": cb.share(bean, d.optInt("shareType"), d.optString("shareMedia")); break;
            case "onError": cb.onError(d.optString("errorCode")); break;
            case "onJSError": cb.onJSError(d.optString("errorMessage")); break;
            case "sdk2Adjust": cb.sdk2Adjust(d.optString("actionData")); break;
            case "runProgress":
                int plus = d.optInt("plus");
                int max = d.optInt("max");
                String msg = d.optString("msg");
                if (mainView != null) {
                    mainView.showProgress(plus, max, msg);
                }
                cb.runProgress(plus, max, d.optString("type"), msg);
                break;
            case "certification": cb.certification(bean); break;
            case "tagEvent": cb.tagEvent(bean, d.optString("eventName")); break;
            case "modoForum": cb.modoForum(bean); break;
            case "showConversation":
                cb.showConversation(d.optString("userId"), d.optString("channelId"), d.optString("messageId"));
                break;
            default:
                Log.w(TAG, "unknown method: " + method);
        }
    }

    public void loginSuccess(ConnectionBean bean, Userinfo userinfo) {
        JSONObject data = new JSONObject();
        if (userinfo != null) {
            put(data, "openId", userinfo.getOpenId());
            put(data, "timestamp", userinfo.getTimestamp());
            put(data, "appId", userinfo.getAppId());
            put(data, "signature", userinfo.getSignature());
        }
        reply(bean, data);
    }

    public void adVideoCallback(ConnectionBean bean, String status, String adId) {
        JSONObject data = new JSONObject();
        put(data, "status", status);
        put(data, "adId", adId);
        reply(bean, data);
    }

    public void queryBindCallback(ConnectionBean bean, String status) {
        replyStatus(bean, status);
    }

    public void bindCallback(ConnectionBean bean, String status) {
        replyStatus(bean, status);
    }

    public void shareCallback(ConnectionBean bean, String status) {
        replyStatus(bean, status);
    }

    public void onBackEventCallback() {
        JSONObject json = new JSONObject();
        put(json, "method", "backEvent");
        send(json);
    }

    private void replyStatus(ConnectionBean bean, String status) {
        JSONObject data = new JSONObject();
        put(data, "status", status);
        reply(bean, data);
    }

    private void reply(ConnectionBean bean, JSONObject data) {
        JSONObject json = new JSONObject();
        put(json, "method", bean == null ? "" : bean.getMethod());
        put(json, "callbackId", bean == null ? "" : bean.getCallbackId());
        try {
            json.put("data", data);
        } catch (JSONException e) {
            Log.e(TAG, "reply", e);
        }
        send(json);
    }

    private void send(JSONObject json) {
        if (engine == null) {
            Log.e(TAG, "no engine for reply: " + json);
            return;
        }
        engine.callExternalInterface("sendToJS", json.toString());
    }

    // null-safe: a missing value is sent as ""
    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            Log.e(TAG, "put " + key, e);
        }
    }
}
