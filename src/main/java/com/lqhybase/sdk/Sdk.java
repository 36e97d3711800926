/*
 * Sdk forwards each game call and Activity lifecycle event to the BaseSdk that SdkManager holds,
 * so initContext must run before any other call. initContext first points PlatformUtil at the
 * application context, then builds the subclass by reflection and registers it. Each forward reads
 * SdkManager.GetSdk() at call time, so a later SetSdk redirects every call that follows. Before
 * initContext, GetSdk gives null and any forward throws NullPointerException. Sdk keeps no state
 * of its own: all of it sits in the static fields of SdkManager and PlatformUtil.
 */
package com.lqhybase.sdk;

import android.app.Activity;
import android.content.Intent;

import com.lqhybase.sdklib.BaseSdk;
import com.lqhybase.sdklib.PlatformUtil;
import com.lqhybase.sdklib.SdkManager;

/**
 * The app's entry to the SDK layer: initContext creates the channel SDK for the activity, and
 * every call afterwards is forwarded to it.
 */
public class Sdk {

    /**
     * Built eagerly when the class loads; it has no fields, so sharing one instance is harmless.
     */
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    /** Creates sdkClass through its (Activity) constructor and registers it; params is unused. */
    public static void initContext(Activity activity, Class<? extends BaseSdk> sdkClass, Object params) {
        // This runs before the constructor, so a subclass constructor can already read device
        // values; keeping the application context rather than the activity means the static field
        // does not keep this activity reachable.
        PlatformUtil.Init(activity.getApplicationContext());
        try {
            // getConstructor finds only a public constructor taking exactly (Activity), so a
            // subclass that offers only BaseSdk's (Activity, int) form fails here. An exception
            // thrown inside the constructor arrives wrapped in InvocationTargetException, which is
            // also caught below.
            SdkManager.SetSdk(sdkClass.getConstructor(Activity.class).newInstance(activity));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + sdkClass.getName(), e);
        }
    }

    public void SDKInfo(String params) {
        SdkManager.GetSdk().SDKInfo(params);
    }

    public void SDKLogin(String params) {
        SdkManager.GetSdk().SDKLogin(params);
    }

    public void SDKLogout(String params) {
        SdkManager.GetSdk().SDKLogout(params);
    }

    public void SDKPay(String params) {
        SdkManager.GetSdk().SDKPay(params);
    }

    public void SDKUploadRoleInfo(String params) {
        SdkManager.GetSdk().SDKUploadRoleInfo(params);
    }

    public void SDKCommonHandle(String params) {
        SdkManager.GetSdk().SDKCommonHandle(params);
    }

    public void SDKExitGameDlg() {
        SdkManager.GetSdk().SDKExitGameDlg();
    }

    /**
     * BaseSdk gives every lifecycle hook an empty body, so each forward below does nothing unless
     * the subclass overrides that hook; each one still needs initContext first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkManager.GetSdk().onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        SdkManager.GetSdk().onBackPressed();
    }

    public void onCreate() {
        SdkManager.GetSdk().onCreate();
    }

    public void onDestroy() {
        SdkManager.GetSdk().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        SdkManager.GetSdk().onNewIntent(intent);
    }

    public void onPause() {
        SdkManager.GetSdk().onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkManager.GetSdk().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        SdkManager.GetSdk().onRestart();
    }

    public void onResume() {
        SdkManager.GetSdk().onResume();
    }

    public void onStart() {
        SdkManager.GetSdk().onStart();
    }

    public void onStop() {
        SdkManager.GetSdk().onStop();
    }
}
