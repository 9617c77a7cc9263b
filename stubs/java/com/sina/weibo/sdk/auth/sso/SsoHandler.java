/* Stand-in for the Weibo SDK's single sign-on: asks the Weibo app for a token and answers from the result it sends back. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public static final int REQUEST_CODE = 32973;
    private final Activity activity;
    private WeiboAuthListener listener;

    /**
     * The WeiboAuth is ignored, so there is no fallback to web authorization, unlike the SDK when
     * the Weibo app cannot be reached.
     */
    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        this.activity = activity;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        activity.startActivityForResult(new Intent("com.sina.weibo.action.SSO"), REQUEST_CODE);
    }

    /** The Weibo app's result: RESULT_OK with uid, access_token and expires_in; anything else cancels. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}
