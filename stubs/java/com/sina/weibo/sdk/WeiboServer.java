/* Stand-in for the Weibo OAuth server behind the Weibo SDK stand-in (sign-in is not rebuilt): it makes a token for each authorization it grants, exchanges the codes it issued and revokes each token once. */
package com.sina.weibo.sdk;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboServer {

    static final String EXPIRES_IN = "86400";
    private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private static final Set<String> revokedTokens = ConcurrentHashMap.newKeySet();

    /** A token granted to the app: uid, access_token, expires_in. */
    public static Bundle grantToken(String appKey) {
        Bundle token = new Bundle();
        token.putString("uid", Integer.toString(Math.abs((appKey + UUID.randomUUID()).hashCode())));
        token.putString("access_token", UUID.randomUUID().toString());
        token.putString("expires_in", EXPIRES_IN);
        return token;
    }

    public static String issueCode(String appKey) {
        String code = UUID.randomUUID().toString();
        codes.put(code, appKey);
        return code;
    }

    /** The token, as JSON text, for a code issued to that app; null for any other code. */
    public static String exchangeCode(String appKey, String code) throws JSONException {
        if (code == null || !appKey.equals(codes.remove(code))) {
            return null;
        }
        Bundle token = grantToken(appKey);
        JSONObject json = new JSONObject();
        for (String key : token.keySet()) {
            json.put(key, token.getString(key));
        }
        return json.toString();
    }

    /** True when the token is revoked now; false when it was revoked before. */
    public static boolean revokeToken(String token) {
        return revokedTokens.add(token);
    }
}
