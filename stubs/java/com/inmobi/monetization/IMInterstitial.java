/* Stand-in for the InMobi SDK's interstitial: loads for the initialised app id, shows as a dialog, closing it dismisses. */
package com.inmobi.monetization;

import android.app.Activity;

import com.inmobi.commons.InMobi;

import stubs.AdNetwork;

public class IMInterstitial {

    public enum State {
        INIT,
        READY,
        ACTIVE
    }

    private final Activity activity;
    private final String appId;
    private IMInterstitialListener listener;
    private State state = State.INIT;

    public IMInterstitial(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void loadInterstitial() {
        final boolean served = appId.equals(InMobi.appId);
        AdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (served) {
                    state = State.READY;
                    listener.onInterstitialLoaded(IMInterstitial.this);
                } else {
                    listener.onInterstitialFailed(IMInterstitial.this, IMErrorCode.INVALID_REQUEST);
                }
            }
        });
    }

    public void show() {
        state = State.ACTIVE;
        listener.onShowInterstitialScreen(this);
        AdNetwork.showFullScreen(activity, new Runnable() {
            @Override
            public void run() {
                listener.onDismissInterstitialScreen(IMInterstitial.this);
            }
        });
    }
}
