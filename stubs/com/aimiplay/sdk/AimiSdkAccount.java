// Stand-in for the Aimi account SDK, which is not rebuilt here (see README): it signs in a guest
// account of this device with no screen of its own, and logs the role data it gets.
package com.aimiplay.sdk;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.aimiplay.sdk.base.AimiLoginResult;
import com.aimiplay.sdk.base.AimiRoleData;

import java.util.UUID;

public class AimiSdkAccount {

    public static final String TAG = "AimiSdkAccount";
    public static final int LOGOUT_SUCCESS = 8;
    /** The SDK has no exit screen of its own: the app shows its own. */
    public static final int EXIT_NO_DIALOG = 15;

    private static final AimiSdkAccount instance = new AimiSdkAccount();

    public static AimiSdkAccount getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.randomUUID().toString();
        AimiplaySdk.getInstance().listener.onLoginResult(new AimiLoginResult("guest_" + deviceId, token));
    }

    public void logout(Activity activity) {
        AimiplaySdk.getInstance().listener.onResult(LOGOUT_SUCCESS, "logout success");
    }

    public void exit(Activity activity) {
        AimiplaySdk.getInstance().listener.onResult(EXIT_NO_DIALOG, "exit");
    }

    public void submitData(AimiRoleData roleData, Activity activity) {
        Log.i(TAG, "submitData " + roleData);
    }
}
