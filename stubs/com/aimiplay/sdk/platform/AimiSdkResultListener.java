// Stand-in for the Aimi account and pay SDK, which is not rebuilt here (see README).
package com.aimiplay.sdk.platform;

import com.aimiplay.sdk.base.AimiLoginResult;
import com.aimiplay.sdk.base.AimiPayResult;

/** Where the SDK reports its results to the app. */
public interface AimiSdkResultListener {

    void onLoginResult(AimiLoginResult loginResult);

    void onPayResult(AimiPayResult payResult);

    void onResult(int code, String msg);

    void onSwitchAccountResult(int code, AimiLoginResult loginResult, String msg);
}
