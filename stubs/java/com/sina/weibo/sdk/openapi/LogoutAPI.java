/* Stand-in for the Weibo SDK's logout call: revokes the token at WeiboServer and answers {"result":"true"}, or {"result":"false"} for a token it has already revoked. */
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.WeiboServer;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI {

    private final Oauth2AccessToken accessToken;

    public LogoutAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void logout(RequestListener listener) {
        boolean revoked = WeiboServer.revokeToken(accessToken.getToken());
        if (revoked) {
            accessToken.setExpiresTime(0);
        }
        listener.onComplete("{\"result\":\"" + revoked + "\"}");
    }
}
