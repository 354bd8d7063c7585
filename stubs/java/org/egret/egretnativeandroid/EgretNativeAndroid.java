// Stand-in of the game engine: runs no game; keeps its settings and url, records the messages it would pass.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer.INativeInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();
    public final Map<String, INativeInterface> interfaces = new HashMap<String, INativeInterface>();
    public final List<String> sentToGame = new ArrayList<String>();
    public String url;
    public int exits;
    private final Context context;
    private final FrameLayout rootLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        this.rootLayout = new FrameLayout(context);
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        Log.i(TAG, "initialize " + url);
        return url != null && url.length() > 0;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void exitGame() {
        exits++;
        Log.i(TAG, "exitGame");
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void setExternalInterface(String name, INativeInterface handler) {
        interfaces.put(name, handler);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "to game " + name + ": " + message);
        sentToGame.add(message);
    }
}
