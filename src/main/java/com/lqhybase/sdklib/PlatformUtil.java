/*
 * PlatformUtil reads ANDROID_ID, the subscriber ID and the Wi-Fi MAC through the context that Init
 * stores. Every lookup runs through read, which turns both null and any exception into "". Before
 * Init, context is null and the lambda's NullPointerException is caught the same way, so an early
 * call quietly gives "".
 */
package com.lqhybase.sdklib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.concurrent.Callable;

/**
 * Device values that the SDK reports to the game. A value the device refuses or lacks is "".
 */
public class PlatformUtil {

    private static Context context;

    public static void Init(Context appContext) {
        context = appContext;
    }

    public static String GetDeviceId() {
        return read(() -> Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String GetImsi() {
        return read(() -> ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
    }

    public static String GetMacAddress() {
        return read(() -> ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
    }

    private static String read(Callable<String> value) {
        try {
            String result = value.call();
            return result == null ? "" : result;
        } catch (Exception e) {
            return "";
        }
    }
}
