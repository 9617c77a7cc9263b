/* Stand-in for the Weibo SDK's logout call: revokes the token and answers {"result":"true"}, or {"result":"false"} for a token it has already revoked. */
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.HashSet;
import java.util.Set;

public class LogoutAPI {

    private static final Set<String> revokedTokens = new HashSet<String>();
    private final Oauth2AccessToken accessToken;

    public LogoutAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void logout(RequestListener listener) {
        boolean revoked = revokedTokens.add(accessToken.getToken());
        if (revoked) {
            accessToken.setExpiresTime(0);
        }
        listener.onComplete("{\"result\":\"" + revoked + "\"}");
    }
}
