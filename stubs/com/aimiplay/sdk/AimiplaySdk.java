// Stand-in for the Aimi account and pay SDK, which is not rebuilt here (see README): init always
// succeeds, and the lifecycle calls do nothing.
package com.aimiplay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aimiplay.sdk.platform.AimiSdkResultListener;

public class AimiplaySdk {

    public static final int INIT_SUCCESS = 1;

    private static final AimiplaySdk instance = new AimiplaySdk();
    AimiSdkResultListener listener;

    public static AimiplaySdk getInstance() {
        return instance;
    }

    public void init(Activity activity, AimiSdkResultListener resultListener) {
        listener = resultListener;
        listener.onResult(INIT_SUCCESS, "init success");
    }

    public void onCreate(Bundle savedInstanceState) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onBackPressed() {}
    public void onDestroy() {}
    public void onNewIntent(Intent intent) {}
    public void onPause() {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    public void onRestart() {}
    public void onResume() {}
    public void onStart() {}
    public void onStop() {}
}
