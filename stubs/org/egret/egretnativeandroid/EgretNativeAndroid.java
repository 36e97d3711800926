// Stand-in for the Egret native engine, which is not rebuilt here (see README): it renders no
// game. It keeps the interfaces the app registers, logs what the app answers the game, and
// reports the engine states a running game would.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {

    /** Log tag under which each answer to the game, and the engine's own steps, are written. */
    public static final String TAG = "EgretNativeAndroid";
    /** How long the stand-in's game takes to load before it runs, in milliseconds. */
    public static final long LOAD_MILLIS = 10000;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootFrameLayout;
    private String gameUrl;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /**
     * Always returns true in this stub, whatever the device supports, whereas the Egret engine's
     * version checks the device's OpenGL ES support.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /** The app's answer to the game. */
    public void callExternalInterface(String name, String value) {
        Log.i(TAG, "to game " + name + ": " + value);
    }

    /** Plays the game's side: the game calls the interface registered under name. */
    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }

    public boolean initialize(String url) {
        gameUrl = url;
        Log.i(TAG, "initialize " + gameUrl);
        rootFrameLayout = new FrameLayout(context);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> callFromGame("@onState", "{\"state\":\"starting\"}"));
        handler.postDelayed(() -> callFromGame("@onState", "{\"state\":\"running\"}"), LOAD_MILLIS);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }
}
