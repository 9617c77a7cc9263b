/* Stand-in for the Weibo SDK's log switch. */
package com.sina.weibo.sdk.utils;

public class LogUtil {

    public static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }
}
