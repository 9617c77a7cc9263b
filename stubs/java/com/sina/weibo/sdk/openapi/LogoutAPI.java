/* Stand-in for the Weibo SDK's logout call: revokes the token and answers {"result":"true"}. */
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI {

    private final Oauth2AccessToken accessToken;

    public LogoutAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void logout(RequestListener listener) {
        accessToken.setExpiresTime(0);
        listener.onComplete("{\"result\":\"true\"}");
    }
}
