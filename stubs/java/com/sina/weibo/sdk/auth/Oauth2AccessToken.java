/* Stand-in for the Weibo SDK's access token, with a real expiry check. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessToken {

    private String uid;
    private String token;
    private String refreshToken;
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return values == null ? null : create(values.getString("uid"), values.getString("access_token"),
                values.getString("refresh_token"), values.getString("expires_in"));
    }

    public static Oauth2AccessToken parseAccessToken(String json) {
        try {
            JSONObject values = new JSONObject(json);
            return create(values.optString("uid", null), values.optString("access_token", null),
                    values.optString("refresh_token", null), values.optString("expires_in", null));
        } catch (JSONException e) {
            return null;
        }
    }

    private static Oauth2AccessToken create(String uid, String token, String refreshToken, String expiresIn) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.uid = uid;
        accessToken.token = token;
        accessToken.refreshToken = refreshToken;
        if (!TextUtils.isEmpty(expiresIn)) {
            accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
