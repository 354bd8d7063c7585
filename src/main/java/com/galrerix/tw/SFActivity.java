/*
 * Hosts a game inside a full-screen Activity, connecting a game bridge (JConnectN with its
 * MainView) to a platform SDK (GMSDK, ADSDK) and a native Egret engine. Startup runs onCreate,
 * then findView, which builds the bridge and registers its callback, then init, which registers
 * the GMSDK message callback and starts the SDK. A GMSDK message with code 110 triggers initUrl; a
 * successful response becomes mInitBean and is handed to the bridge, whose initEngine callback
 * later calls initEgret. Bridge requests such as login, ads, binding and sharing store their
 * ConnectionBean in mConnectionBean, and the GMSDK result codes reply through that same field.
 * Lifecycle events are forwarded to GMSDK.
 */
package com.galrerix.tw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.global.sdk.ADSDK;
import com.global.sdk.GMSDK;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.manager.GMCallback;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.util.CheckApkExist;
import com.global.sdk.util.GsonUtil;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.modo.driverlibrary.JConnectN;
import com.modo.driverlibrary.bean.ConnectionBean;
import com.modo.driverlibrary.bean.InitBean;
import com.modo.driverlibrary.bean.NativeConfig;
import com.modo.driverlibrary.bean.Userinfo;
import com.modo.driverlibrary.http.InitHttp;
import com.modo.driverlibrary.preload.PreloadUtil;
import com.modo.driverlibrary.util.CommonUtil;
import com.modo.driverlibrary.util.ConsoleLogUtil;
import com.modo.driverlibrary.util.LogUtil;
import com.modo.driverlibrary.view.MainView;
import com.naver.glink.android.sdk.Glink;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

public class SFActivity extends Activity{

    private static final String TAG = "SFActivity";

    /**
     * Engine instance; null until initEgret runs, so onKeyDown checks it before calling exitGame.
     */
    private EgretNativeAndroid nativeAndroid;
    private JConnectN mJConnectN;
    /**
     * Bean from the most recent bridge request (login, playVideo, bind, queryBound or share);
     * GMSDK result messages answer whichever request stored it last.
     */
    private ConnectionBean mConnectionBean;
    /**
     * Container that receives the engine's root view in initEgret.
     */
    private RelativeLayout rl_content;
    private MainView mMainView;
    /**
     * Parsed init response; null until an initUrl call succeeds, and read later by initEgret and
     * onKeyDown.
     */
    private InitBean mInitBean;

    /**
     * Window features are set before super.onCreate and setContentView, because Android rejects
     * requestWindowFeature once content has been added. The loading dialog opened here is closed
     * later by the closeLoading callback or by the init failure path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DialogPresenter.showLoadingLogin(this);
        findView();

        // findView runs first so that mJConnectN and its callback exist before any GMSDK message
        // can reach them.
        init();
    }

    /**
     * Looks up the loading, logo and debug widgets, hands them to a new MainView, then builds the
     * JConnectN bridge around that view. The "1.4.0" string passed here is the same literal that
     * initUrl sends with its request.
     */
    private void findView() {
        boolean hasNotch = CommonUtil.hasNotchScreen(this);
        rl_content = findViewById(R.id.content);
        RelativeLayout loadingView = findViewById(R.id.loading_view);
        ProgressBar progress = findViewById(R.id.progress_pb);
        TextView tvCurrent = findViewById(R.id.progress_tv);
        TextView tvMessage = findViewById(R.id.tips_tv);
        RelativeLayout mSLogoBg = findViewById(R.id.loading_pb);
        ImageView mSLogo = findViewById(R.id.slogo);
        // debug 控件
        TextView mTvMemory = findViewById(R.id.tv_memory);
        Button mConsoleBtn = findViewById(R.id.console_btn);
        mMainView = new MainView(this);
        mMainView.setLoadingView(progress, tvCurrent, tvMessage);
        mMainView.setDebugView(mTvMemory, mConsoleBtn, "1.4.0");
        mMainView.setLogoView(mSLogoBg, mSLogo, hasNotch);
        // The bridge is created after MainView is fully set up, because its constructor receives
        // the view.
        mJConnectN = new JConnectN(this, mMainView);
        // Must follow the JConnectN construction; setJCNCallback returns without doing anything
        // while mJConnectN is null.
        setJCNCallback();
    }

    /**
     * 重新加载游戏
     */
    private void reload() {
        // Reopens the loading dialog that the failure path dismissed, then repeats the init
        // request. It is reached from the retry button and from the reloadGame callback.
        DialogPresenter.showLoadingLogin(this);
        initUrl();
    }

    /**
     * 直接通过接口拿网址
     */
    private void initUrl() {
        // Requests the init data with the version, language, region "TW" and environment "prod".
        // Both callbacks switch to the UI thread because they touch views, dialogs and the bridge.
        InitHttp.queryInitUrl(getApplicationContext(), "1.4.0", ModoLanguage.getModoLanguage(), "TW", "prod", new InitHttp.RequestCallback() {
            @Override
            public void success(final String result) {
                SFActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing "status" key makes getString throw JSONException, so that
                            // case also goes to fail.
                            if (jsonObject.getString("status").equals("success")) {
                                // On success the bridge is marked as having write permission, the
                                // raw JSON is parsed into InitBean, and the bean is passed to
                                // getSdkDataSuc, which starts the bridge's loading.
                                mJConnectN.setHaveWriteExtPermisson(true);
                                mInitBean = GsonUtil.parseJsonWithGson(result, InitBean.class);
                                mJConnectN.getSdkDataSuc(mInitBean);
                            } else {
                                // Any status other than "success" is treated as a failure, and the
                                // whole response body is passed along as the message.
                                fail(result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            fail(e.getMessage());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void fail(String message) {
                SFActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Skips the dialog when the activity is already closing, since a dialog
                        // cannot be attached to a finishing window.
                        if (isFinishing()) {
                            return;
                        }
                        DialogPresenter.dismissLoadingLogin();
                        // The dialog is not cancelable, so its retry button is the only way to
                        // dismiss it; each press starts another full reload.
                        new AlertDialog.Builder(SFActivity.this)
                                .setMessage(R.string.init_failed)
                                .setCancelable(false)
                                .setPositiveButton(R.string.gm_retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        reload();
                                    }
                                })
                                .show();
                    }
                });
            }
        });
    }

    /**
     * 设置 GMSDK 回调并初始化
     */
    private void init() {

        // Translates GMSDK result codes into actions. The callback is registered before
        // initMainActivity so that it is already in place when the SDK starts.
        GMSDK.setCallBack(new GMCallback() {
                              @Override
                              public void onCallBack(Message msg) {
                                  // Code 100 starts login and 110 starts the init request. The
                                  // 5xx, 6xx and 7xx codes are answered to the game through
                                  // mConnectionBean: 511, 601, 701 and 501 send "1", while their
                                  // sibling codes send "0". Any other code is ignored.
                                  switch (msg.what) {
                                      case 100:
                                          GMSDK.doLogin();
                                          break;
                                      case 110:
                                          initUrl();
                                          break;
                                      case 400: // 退出
                                          finish();
                                          break;
                                      case 511: // 广告播放完成
                                          SDKLog.d(TAG, "广告播放完成....");
                                          // msg.obj is passed through String.valueOf, so a null
                                          // obj reaches the bridge as the text "null".
                                          mJConnectN.adVideoCallback(mConnectionBean, "1", String.valueOf(msg.obj));
                                          break;
                                      case 512: // 广告播放失败
                                          SDKLog.d(TAG, "广告播放失败....");
                                          mJConnectN.adVideoCallback(mConnectionBean, "0", String.valueOf(msg.obj));
                                          break;
                                      case 601: // 查询绑定成功
                                          mJConnectN.queryBindCallback(mConnectionBean, "1");
                                          break;
                                      case 602:
                                          mJConnectN.queryBindCallback(mConnectionBean, "0");
                                          break;
                                      case 603:
                                          mJConnectN.queryBindCallback(mConnectionBean, "0");
                                          break;
                                      case 701: // 绑定成功
                                          mJConnectN.bindCallback(mConnectionBean, "1");
                                          break;
                                      case 702:
                                          mJConnectN.bindCallback(mConnectionBean, "0");
                                          break;
                                      case 501: // 分享成功
                                          mJConnectN.shareCallback(mConnectionBean, "1");
                                          break;
                                      case 502:
                                          mJConnectN.shareCallback(mConnectionBean, "0");
                                          break;
                                      case 503:
                                          mJConnectN.shareCallback(mConnectionBean, "0");
                                          break;
                                      default:
                                          break;
                                  }
                              }
                          }
        );

        // Called last, once both the bridge callback and the GMSDK callback are registered.
        GMSDK.initMainActivity(SFActivity.this);
    }

    /**
     * 初始化 Egret 视图, App入口
     */
    private void initEgret(NativeConfig nativeConfig, String url) {
        // The engine is handed to the bridge even when the GL check below fails, so the bridge
        // always holds the newest instance.
        nativeAndroid = new EgretNativeAndroid(this);
        mJConnectN.setExternalInterface(nativeAndroid);
        // Without OpenGL ES 2.0 only a toast is shown and no view is added, so the game area stays
        // empty.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        // Copies the server-provided engine settings when present; a null config keeps the
        // engine's defaults.
        if (nativeConfig != null) {
            nativeAndroid.config.showFPS = nativeConfig.showFPS;
            nativeAndroid.config.fpsLogTime = nativeConfig.fpsLogTime;
            nativeAndroid.config.disableNativeRender = nativeConfig.disableNativeRender;
            nativeAndroid.config.clearCache = nativeConfig.clearCache;
            nativeAndroid.config.loadingTimeout = nativeConfig.loadingTimeout;
            nativeAndroid.config.preloadPath = PreloadUtil.preloadPath;
        }
        // Dereferences mInitBean, so initEgret relies on an earlier successful initUrl. In "zip"
        // mode the preload path is set even when nativeConfig is null.
        if ("zip".equals(mInitBean.configUrl.mode)) {
            nativeAndroid.config.preloadPath = PreloadUtil.preloadPath;
        }
        ConsoleLogUtil.logI("加载的地址：" + url, "login", Log.VERBOSE);
        // If initialize fails, the method logs and returns before the root view is added. On
        // success the engine view is inserted at index 0, so it is drawn beneath the container's
        // other children.
        if (!nativeAndroid.initialize(url)) {
            ConsoleLogUtil.logE("原生引擎加载失败：" + url, "login", Log.VERBOSE);
            return;
        }
        //里面就是egret
        rl_content.addView(nativeAndroid.getRootFrameLayout(), 0);
    }

    /**
     * 设置 JConnectN 的回调
     */
    private void setJCNCallback() {
        if (mJConnectN == null) {
            return;
        }
        // Handles calls coming from the game through the bridge. Several calls store their
        // ConnectionBean so that later GMSDK result codes can answer them.
        mJConnectN.setJCNCallback(new JConnectN.JConnectNCallback() {
            @Override
            public void init() {
                LogUtil.i(TAG, "调用init");
            }

            @Override
            public void requestSdkFail(String result) {
                SDKLog.e(TAG, "请求sdk服务器失败");
            }

            @Override
            public void login(ConnectionBean connectionBean) {
                // Stores the bean, then builds Userinfo from the SDK's current user id and a
                // millisecond timestamp. The signature is computed from that same timestamp, so
                // the two values sent always match.
                mConnectionBean = connectionBean;
                LogUtil.i(TAG, "调用login");
                SDKLog.e(TAG, "userid :  " + Config.getInstance().getmUser().getUid());
                Userinfo mUserinfo = new Userinfo();
                mUserinfo.setOpenId(Config.getInstance().getmUser().getUid());
                String timestamp = System.currentTimeMillis() + "";
                mUserinfo.setTimestamp(timestamp);
                mUserinfo.setAppId("YOUR_APP_ID");
                mUserinfo.setSignature(doMd5(timestamp));
                // 记录用户的取得的GAID和UID
                FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                // Tags crash reports with the advertising id and the same user id used for login.
                firebaseCrashlytics.setCustomKey("gaid", Config.getInstance().getAd());
                firebaseCrashlytics.setUserId(Config.getInstance().getmUser().getUid());
                // Returns the signed user info to the game, using the bean that came with this
                // call.
                mJConnectN.loginSuccess(connectionBean, mUserinfo);
            }

            @Override
            public void loginSuc() {
                LogUtil.i(TAG, "调用loginSuc");
            }

            @Override
            public void pay(String callBackInfo, String accessId,
                            String payUrl, String productName, String productType,
                            String productId, String productPrice,
                            String productOrginalPrice, Long uId, int serverId, String ext) {
                LogUtil.i(TAG, "遊戲調用支付" + accessId);
                LogUtil.i(TAG, "遊戲調用支付" + payUrl);
                // Forwards the order to doPay. The trailing ext argument is not passed on.
                doPay(callBackInfo, accessId, payUrl, productName, productType, productId,
                        productPrice, productOrginalPrice, uId, serverId); // GMP支付
            }

            @Override
            public void roleCreate(String uId, String uLevel, String uName, Long cId, int sId) {
                LogUtil.i(TAG, "调用roleLevelUp" + uId + uLevel + uName);
                try {
                    // Reports a spot event with spotType "1" to GMSDK, and its extra object holds
                    // role fields. A JSONException only prints, and in that case no event is sent.
                    JSONObject object = new JSONObject();
                    object.put("spotType", "1");    //打点类型

                    JSONObject jsonObject = new JSONObject();       //  用户角色信息
                    // The role fields are filled from the parameters in the order written here;
                    // sId is not included for this event type.
                    jsonObject.put("roleName", uId);
                    jsonObject.put("roleServer", uLevel);
                    jsonObject.put("roleLevel", uName);
                    jsonObject.put("roleId", cId);
                    object.put("extra", jsonObject);
                    GMSDK.doSpot(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void roleLevelUp(String uId, String uLevel, String uName, Long cId, int sId) {
                LogUtil.i(TAG, "调用roleLevelUp" + uId + uLevel + uName);
                try {
                    JSONObject object = new JSONObject();
                    // Same payload shape as roleCreate, but with spotType "3".
                    object.put("spotType", "3");    //打点类型

                    JSONObject jsonObject = new JSONObject();       //  用户角色信息
                    jsonObject.put("roleName", uId);
                    jsonObject.put("roleServer", uLevel);
                    jsonObject.put("roleLevel", uName);
                    jsonObject.put("roleId", cId);
                    object.put("extra", jsonObject);
                    GMSDK.doSpot(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void roleLogin(String uId, String uLevel, String uName, Long cId, int sId) {
                LogUtil.i(TAG, "调用roleLogin" + uId + uLevel + uName);
                try {
                    JSONObject object = new JSONObject();
                    object.put("spotType", "4");    //打点类型

                    JSONObject jsonObject = new JSONObject();       //  用户角色信息
                    jsonObject.put("roleName", uId);
                    jsonObject.put("roleServer", uLevel);
                    jsonObject.put("roleLevel", uName);
                    jsonObject.put("roleId", cId);
                    // Of the three role events, only roleLogin (spotType "4") also adds serverId.
                    jsonObject.put("serverId", sId);
                    object.put("extra", jsonObject);
                    GMSDK.doSpot(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void accountLogin() {
            }

            @Override
            public void accountCreate() {
                LogUtil.i(TAG, "调用accountCreate");
            }

            @Override
            public void exitGame() {
                LogUtil.i(TAG, "调用exitGame");
                try {
                    // Finishes the SDK's registered activity if it is still alive, then ends the
                    // whole process with status 0.
                    if (GMSDK.getActivity() != null && !GMSDK.getActivity().isFinishing()) {
                        GMSDK.getActivity().finish();
                    }
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginFail(String result) {
                LogUtil.i(TAG, "mainactivity 登录失败 ");
            }


            @Override
            public void closeLoading() {
                LogUtil.i(TAG, "调用closeLoading");
                // Fires the "loaded_100" analytics event at once, but closes the loading dialog
                // only after a 1000 ms delay.
                AfFbEvent.doEvent("fb_loaded_100", "af_loaded_100", "fire_loaded_100", null, null, null);
                // 延迟 1 秒关闭加载框
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DialogPresenter.dismissLoadingLogin();
                    }
                }, 1000);
            }

            @Override
            public void reloadGame() {
                LogUtil.i(TAG, "调用reloadGame");
                reload();
            }

            @Override
            public void requestSdk() {
                initUrl();
            }

            @Override
            public void initEngine(final NativeConfig nativeConfig, final String gameUrl) {
                // The bridge may call this off the main thread, so engine creation is posted to
                // the UI thread; the "loaded_0" event fires right after initEgret returns.
                SFActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initEgret(nativeConfig, gameUrl);
                        //游戏开始加载
                        AfFbEvent.doEvent("fb_loaded_0", "af_loaded_0", "fire_loaded_0", null, null, null);
                    }
                });

            }

            @Override
            public void doJsReady(ConnectionBean connectionBean) {
                AfFbEvent.doEvent("fb_loaded_middle", "af_loaded_middle", "fire_loaded_middle", null, null, null);
            }

            @Override
            public void playVideo(ConnectionBean connectionBean, Integer adType, String adId) {
                // Stores the bean so that codes 511 and 512 can answer this request, and marks the
                // ad SDK as showing before the ad is requested.
                mConnectionBean = connectionBean;
                SDKLog.d(TAG, "doAdShow ---> " + adId);
                SDKLog.i("ADSDK", "doAdShow ---> " + adId);
                ADSDK.getInstance().setShow(true);

                // 加载广告
                if (DialogPresenter.loadingDialog(SFActivity.this) != null && !DialogPresenter.loadingDialog(SFActivity.this).isShowing()) {
                    // The loading dialog is shown only if it exists and is not already visible,
                    // which avoids showing it twice while an ad loads.
                    DialogPresenter.loadingDialog(SFActivity.this).show();
                }

                ADSDK.getInstance().doShowAD(adId);
            }

            @Override
            public void bind(ConnectionBean connectionBean) {
                mConnectionBean = connectionBean;
                GMSDK.showBind();
            }

            @Override
            public void queryBound(ConnectionBean connectionBean) {
                mConnectionBean = connectionBean;
                GMSDK.doQueryBind();
            }

            @Override
            public void share(ConnectionBean connectionBean, Integer shareType, String shareMedia) {
                mConnectionBean = connectionBean;
                // If checkFacebookExist fails, a toast is shown and the call returns; no
                // shareCallback is sent, although the bean has already been stored.
                if (!CheckApkExist.checkFacebookExist(SFActivity.this)) {
                    ToastHelper.toast(SFActivity.this, "공유 실패!  페이스북을 먼저 다운하여 주세요~");
                    return;
                }
                // The user name, server and code fields are always empty strings; only the share
                // type and media come from the game.
                JSONObject object = new JSONObject();
                try {
                    object.put("shareID", shareType);
                    object.put("shareName", shareMedia);
                    object.put("uName", "");
                    object.put("server", "");
                    object.put("code", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even if one of the puts above threw, in which case a partly filled object
                // is sent.
                GMSDK.doShare(object.toString());
            }

            @Override
            public void onError(String errorCode) {

            }

            @Override
            public void onJSError(String errorMessage) {

            }

            @Override
            public void sdk2Adjust(String actionData) {

            }

            @Override
            public void runProgress(int plus, int max, String type, String msg) {

            }

            @Override
            public void certification(ConnectionBean connectionBean) {

            }

            // Sends one event name to three trackers by prefixing it; for eventName "x" the names
            // are "fb_x", "af_x" and "fire_x".
            @Override
            public void tagEvent(ConnectionBean connectionBean, String eventName) {
                // af fb 与GA事件
                AfFbEvent.doEvent("fb_" + eventName, "af_" + eventName, "fire_" + eventName, null, null, null);
            }

            @Override
            public void modoForum(ConnectionBean connectionBean) {
                SDKLog.d(TAG, "调用cafe");
                // Opens the Glink home screen on top of this activity.
                Glink.startHome(SFActivity.this);
            }

            @Override
            public void showConversation(String userId, String channelId, String messageId) {

            }
        });
    }

    /**
     * Builds the string "appid=…&openid=<uid>&timestamp=<ts>&key=…" and returns its MD5 hash. For
     * uid 42 and timestamp "1000", the middle part reads "&openid=42&timestamp=1000".
     */
    private String doMd5(String timestamp) {
        String openid = "&openid=" + Config.getInstance().getmUser().getUid();
        String alltime = "&timestamp=" + timestamp;
        String content = "appid=" + "YOUR_APP_ID";  // AppID
        content += openid;
        content += alltime;
        content += "&key=" + "YOUR_SIGN_KEY";  // Key
        return encode(content);
    }

    /**
     * Returns the uppercase hexadecimal MD5 of the input: 16 digest bytes become 32 characters. If
     * the algorithm is unavailable, an empty string is returned.
     */
    public static String encode(String inputStr) {
        try {
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            byte[] bytes = MessageDigest.getInstance("md5").digest(inputStr.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xFF turns the signed byte into 0–255; for example, -1 becomes 255,
                // written "ff". Values below 16 give one digit, so 0x0A gives "a", which is padded
                // to "0a".
                String result = Integer.toHexString(0xFF & aByte);
                if (result.length() == 1) {
                    result = 0 + result;
                    stringBuilder.append(result);
                } else {
                    stringBuilder.append(result);
                }
            }
            // Uppercasing is applied last, so the example bytes above produce "0AFF".
            return stringBuilder.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * GMP内购
     */
    private void doPay(String callBackInfo, String accessId, String payUrl, String productName, String productType, String productId, String productPrice, String productOrginalPrice, long uId, int serverId) {
        /**
         * @param  productName       商品名称
         * @param  productPrice      商品价格
         * @param  roleId            cp账号标识
         * @param  roleName          cp账号昵称
         * @param  serverId          区号
         * @param  serverName        服务器名称
         * @param  productId         商品标识
         * @param  notifyUrl         服务器回调地址
         * @param  extra             透传参数
         * */
        Map<String, String> orderInfo = new HashMap<String, String>();
        // Each key is filled from the argument shown on its line. roleId and roleName both get uId
        // as a decimal string, and serverId and serverName both get serverId; for uId 7, both role
        // fields are "7".
        orderInfo.put("productName", productName);
        orderInfo.put("productPrice", productType);
        orderInfo.put("roleId", uId + "");
        orderInfo.put("roleName", uId + "");
        orderInfo.put("serverId", serverId + "");
        orderInfo.put("serverName", serverId + "");
        orderInfo.put("productId", accessId);
        orderInfo.put("notifyUrl", productId);
        orderInfo.put("extra", callBackInfo);
        // The map is handed to GMSDK, which reports the outcome through its own callback.
        GMSDK.doPay(orderInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity on every resume, so the SDK always holds the current
        // instance.
        GMSDK.setMainActivity(this);
        GMSDK.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result intents are forwarded so that SDK flows started from this activity, such as login
        // or payment screens, receive their results.
        GMSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded the same way as activity results.
        GMSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
         // super is not called, so the default back handling, which would finish the activity,
         // does not run; GMSDK decides what happens.
         GMSDK.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is notified after the framework's own teardown.
        GMSDK.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the immersive flags every time the window regains focus.
        if (hasFocus) {
            hideWindow();
        }
    }

    /**
     * 隐藏 虚拟按键
     */
    private void hideWindow() {
        // Hides the navigation and status bars with sticky immersive mode and lays the content out
        // under them, so the game fills the whole screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled; auto-repeats while the key is held fall
        // through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            SDKLog.e(TAG, "mInitBean.androidBtnBack -->   " + (mInitBean == null ? null : mInitBean.androidBtnBack));
            // When the init data enables androidBtnBack, the game handles back through the bridge.
            // This needs both mInitBean and mJConnectN to be non-null.
            if (mInitBean != null && mInitBean.androidBtnBack) {
                if (mJConnectN != null) {
                    mJConnectN.onBackEventCallback();
                    return true;
                }
            }
            // Otherwise back asks the engine to exit, if it has been created.
            if (nativeAndroid != null) {
                nativeAndroid.exitGame();
            }
            // Back is consumed in every case, including before the engine exists, so the default
            // back action is never reached from here.
            return true;
        }
        // Keys other than back, and repeated back events, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void initGame(String url) {
    }

}
