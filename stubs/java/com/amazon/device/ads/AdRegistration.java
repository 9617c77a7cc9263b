/* Stand-in for the Amazon Mobile Ads SDK's registration: ads load only for an app registered with a key. */
package com.amazon.device.ads;

import android.content.Context;

import stubs.AdNetwork;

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

    /** Answers a load on the main looper: loaded for a registered app, else a request error. */
    static void answer(final Ad ad, final AdListener listener) {
        final boolean served = registeredAppKey != null;
        AdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (served) {
                    listener.onAdLoaded(ad, new AdProperties());
                } else {
                    listener.onAdFailedToLoad(ad, new AdError(AdError.ErrorCode.REQUEST_ERROR, "No registered app key"));
                }
            }
        });
    }
}
