// Stand-in for the Aimi account and pay SDK, which is not rebuilt here (see README).
package com.aimiplay.sdk.base;

import org.json.JSONObject;

import java.util.Map;

public class AimiPayResult {

    private final int errorCode;
    private final String orderid;

    public AimiPayResult(int errorCode, String orderid) {
        this.errorCode = errorCode;
        this.orderid = orderid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return new JSONObject(Map.of("errorCode", errorCode, "orderid", orderid)).toString();
    }
}
