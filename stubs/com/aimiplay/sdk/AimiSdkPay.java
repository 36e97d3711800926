// Stand-in for the Aimi pay SDK, which is not rebuilt here (see README): no money moves. Each
// order is logged and answered unpaid, unless a test's own call has set the next one paid.
package com.aimiplay.sdk;

import android.util.Log;

import com.aimiplay.sdk.base.AimiPayParams;
import com.aimiplay.sdk.base.AimiPayResult;

public class AimiSdkPay {

    public static final String TAG = "AimiSdkPay";
    public static final int PAY_SUCCESS = 10;
    public static final int PAY_CANCEL = 11;

    private static final AimiSdkPay instance = new AimiSdkPay();
    private volatile boolean nextPaid;

    public static AimiSdkPay getInstance() {
        return instance;
    }

    /** For tests only: the next order is answered paid. */
    public void setNextPaymentPaid() {
        nextPaid = true;
    }

    public void pay(AimiPayParams params) {
        Log.i(TAG, "pay " + params);
        int code = nextPaid ? PAY_SUCCESS : PAY_CANCEL;
        nextPaid = false;
        AimiplaySdk.getInstance().listener.onPayResult(new AimiPayResult(code, params.get("orderid")));
    }
}
