/* Stand-in for the Adjust SDK (not served in this form): keeps the launch, sessions, events and revenue it is sent, tracks nothing while disabled or before appDidLaunch, makes no network call. */
package com.adjust.sdk;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Adjust {

    public static String appToken;
    public static String environment;
    public static String logLevel;
    public static boolean eventBuffering;
    public static Uri openedUrl;
    public static boolean enabled = true;
    /** What was tracked, in order: "session", "event TOKEN {params}", "revenue CENTS". */
    public static final List<String> tracked = new ArrayList<String>();
    private static OnFinishedListener onFinishedListener;

    public static void appDidLaunch(Activity activity, String appToken, String environment, String logLevel, boolean eventBuffering) {
        Adjust.appToken = appToken;
        Adjust.environment = environment;
        Adjust.logLevel = logLevel;
        Adjust.eventBuffering = eventBuffering;
    }

    public static void appWillOpenUrl(Uri url) {
        openedUrl = url;
    }

    public static void setOnFinishedListener(OnFinishedListener listener) {
        onFinishedListener = listener;
    }

    public static void setEnabled(boolean enabled) {
        Adjust.enabled = enabled;
    }

    public static void onResume(Activity activity) {
        track("session");
    }

    public static void onPause() {
        track("pause");
    }

    public static void trackEvent(String eventToken) {
        track("event " + eventToken);
    }

    public static void trackEvent(String eventToken, Map<String, String> parameters) {
        track("event " + eventToken + " " + parameters);
    }

    public static void trackRevenue(double amountInCents) {
        track("revenue " + amountInCents);
    }

    private static void track(String activity) {
        if (!enabled || appToken == null) {
            return;
        }
        tracked.add(activity);
        if (onFinishedListener != null) {
            onFinishedListener.onFinishedTracking(new ResponseData(activity, appToken));
        }
    }
}
