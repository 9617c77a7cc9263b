/* Stand-in for the Amazon Mobile Ads SDK's registration: ads load only for an app registered with a key. */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    public static boolean testing;
    public static boolean logging;
    static String appKey;
    static String registeredAppKey;

    public static void enableTesting(boolean enable) {
        testing = enable;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void registerApp(Context context) {
        registeredAppKey = appKey;
    }

    /** The answer to a request: null when it can be served, else the error. */
    static AdError check() {
        return registeredAppKey != null ? null : new AdError(AdError.ErrorCode.REQUEST_ERROR, "No registered app key");
    }
}
