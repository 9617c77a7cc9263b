/* Stand-in for the Umeng analytics SDK (not served in this form): keeps the sessions and events it is sent, tracks nothing before it has its app key, makes no network call. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public static boolean debugMode;
    public static boolean onlineConfigUpdated;
    /** What was tracked, in order: "resume", "pause", or "event ID {params}". */
    public static final List<String> tracked = new ArrayList<String>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void updateOnlineConfig(Context context) {
        onlineConfigUpdated = AnalyticsConfig.appKey != null;
    }

    public static void onResume(Context context) {
        track("resume");
    }

    public static void onPause(Context context) {
        track("pause");
    }

    public static void onEvent(Context context, String eventId) {
        track("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        track("event " + eventId + " " + params);
    }

    private static void track(String activity) {
        // Only AnalyticsConfig's key counts here; the SDK can also read it from the manifest.
        if (AnalyticsConfig.appKey != null) {
            tracked.add(activity);
        }
    }
}
