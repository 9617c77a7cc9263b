/* Stand-in for the Adjust SDK's tracking listener. */
package com.adjust.sdk;

public interface OnFinishedListener {

    void onFinishedTracking(ResponseData responseData);
}
