/* Stand-in for the Umeng analytics SDK's configuration (not served in this form). */
package com.umeng.analytics;

public class AnalyticsConfig {

    public static String appKey;
    public static String channel;

    public static void setAppkey(String key) {
        appKey = key;
    }

    public static void setChannel(String channelId) {
        channel = channelId;
    }
}
