/* Stand-in for the Adjust SDK's answer to one tracked activity. */
package com.adjust.sdk;

public class ResponseData {

    private final String activityKind;
    private final String appToken;

    ResponseData(String activityKind, String appToken) {
        this.activityKind = activityKind;
        this.appToken = appToken;
    }

    @Override
    public String toString() {
        return "tracked " + activityKind + " for app " + appToken;
    }
}
