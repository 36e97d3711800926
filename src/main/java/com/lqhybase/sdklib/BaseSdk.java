/*
 * BaseSdk gives each channel SDK its Activity and a Properties table that the constructor loads
 * once from the app's assets. The game calls are abstract and take a params string whose format
 * each subclass decides; the lifecycle hooks default to empty bodies. Sdk reaches these methods
 * only after SdkManager has registered the instance.
 */
package com.lqhybase.sdklib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Base of a channel SDK: the calls the game makes and the Activity lifecycle, which a subclass
 * maps onto its vendor SDK. The app's SDK properties come from assets/sdk.properties.
 */
public abstract class BaseSdk {

    private static final String TAG = "BaseSdk";
    private static final String PROPERTIES_FILE = "sdk.properties";

    /**
     * Kept for the whole life of the SDK instance and handed to subclasses through GetActivity.
     */
    private final Activity activity;
    private final Properties properties = new Properties();

    /** iconResId: the channel SDK's icon, which this layer does not show. */
    public BaseSdk(Activity activity, int iconResId) {
        this.activity = activity;
        // try-with-resources closes the asset stream even when loading fails. The UTF-8 reader
        // matters because Properties.load(InputStream) reads ISO-8859-1, which would garble
        // non-Latin values. If the file is missing or unreadable, the error is only logged: keys
        // read before the failure stay, and every other key gives "".
        try (InputStream input = activity.getAssets().open(PROPERTIES_FILE)) {
            properties.load(new InputStreamReader(input, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + PROPERTIES_FILE, e);
        }
    }

    public Activity GetActivity() {
        return activity;
    }

    public String GetPropertieStr(String key) {
        // An absent key gives "" rather than null, so callers need no null check, but they also
        // cannot tell an absent key from an empty value.
        return properties.getProperty(key, "");
    }

    public abstract void SDKInit();

    public abstract void SDKInfo(String params);

    public abstract void SDKLogin(String params);

    public abstract void SDKLogout(String params);

    public abstract void SDKPay(String params);

    public abstract void SDKUploadRoleInfo(String params);

    public abstract void SDKCommonHandle(String params);

    public abstract void SDKExitGameDlg();

    /**
     * The lifecycle hooks are empty defaults, so a subclass overrides only the ones its vendor SDK
     * needs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
