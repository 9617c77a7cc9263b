/* Stand-in for the AppsFlyer SDK (not served in this form): keeps what it is sent, tracks nothing without a key or while device tracking is disabled, makes no network call. */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppsFlyerLib {

    public static String appsFlyerKey;
    public static String appUserId;
    public static String currencyCode;
    public static boolean useHttpFallback;
    public static boolean deviceTrackingDisabled;
    public static AppsFlyerConversionListener conversionListener;
    /** What was tracked, in order: "launch", or "EVENT VALUE CURRENCY". */
    public static final List<String> tracked = new ArrayList<String>();

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    public static void setAppUserId(String id) {
        appUserId = id;
    }

    public static void setUseHTTPFalback(boolean fallback) {
        useHttpFallback = fallback;
    }

    public static void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    public static void setCurrencyCode(String code) {
        currencyCode = code;
    }

    public static void setDeviceTrackingDisabled(boolean disabled) {
        deviceTrackingDisabled = disabled;
    }

    public static void sendTracking(Context context) {
        track("launch");
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        track(eventName + " " + eventValue + " " + currencyCode);
    }

    private static void track(String activity) {
        if (appsFlyerKey != null && !deviceTrackingDisabled) {
            tracked.add(activity);
        }
    }
}
