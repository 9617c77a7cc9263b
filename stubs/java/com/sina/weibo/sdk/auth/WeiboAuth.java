/* Stand-in for the Weibo SDK's authorization: web and code authorizations answer at once from the Weibo server stand-in. */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.WeiboServer;

public class WeiboAuth {

    final String appKey;

    public WeiboAuth(Context context, String appKey, String redirectUri, String scope) {
        this.appKey = appKey;
    }

    /** Web authorization: answers with a token. */
    public void anthorize(WeiboAuthListener listener) {
        listener.onComplete(WeiboServer.grantToken(appKey));
    }

    /** Code authorization (type 0): answers with a code to exchange for a token. */
    public void authorize(WeiboAuthListener listener, int type) {
        Bundle values = new Bundle();
        values.putString("code", WeiboServer.issueCode(appKey));
        listener.onComplete(values);
    }
}
