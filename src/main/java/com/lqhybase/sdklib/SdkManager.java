/*
 * SdkManager keeps one static BaseSdk: each SetSdk replaces the one before, and GetSdk gives null
 * until the first SetSdk.
 */
package com.lqhybase.sdklib;

/**
 * Holds the one SDK implementation that the app registered through Sdk.initContext.
 */
public class SdkManager {

    private static BaseSdk sdk;

    public static void SetSdk(BaseSdk baseSdk) {
        sdk = baseSdk;
    }

    public static BaseSdk GetSdk() {
        return sdk;
    }
}
