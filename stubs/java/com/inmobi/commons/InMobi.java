/* Stand-in for the InMobi SDK (not served in this form): ads load only for the app id it was initialised with. */
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {

    public enum LOG_LEVEL {
        NONE,
        DEBUG
    }

    public static String appId;
    public static LOG_LEVEL logLevel = LOG_LEVEL.NONE;

    public static void initialize(Activity activity, String id) {
        appId = id;
    }

    public static void setLogLevel(LOG_LEVEL level) {
        logLevel = level;
    }
}
