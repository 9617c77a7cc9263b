/* Stand-in for the Weibo SDK's request runner: serves the access-token exchange from the Weibo server stand-in. */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.WeiboServer;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

    /**
     * Answers synchronously and ignores httpMethod; the real SDK sends the HTTP request
     * asynchronously.
     */
    public static void request(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        try {
            String token = url.endsWith("/oauth2/access_token") && "authorization_code".equals(params.get("grant_type"))
                    ? WeiboServer.exchangeCode(params.get("client_id"), params.get("code")) : null;
            if (token != null) {
                listener.onComplete(token);
            } else {
                listener.onError(new WeiboException("invalid request"));
            }
        } catch (Exception e) {
            listener.onError(new WeiboException(e.getMessage()));
        }
    }
}
