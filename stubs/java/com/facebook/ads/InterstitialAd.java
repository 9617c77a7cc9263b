/* Stand-in for the Facebook Audience Network SDK's interstitial: loads when it has a placement id, shows as a dialog, closing it dismisses. */
package com.facebook.ads;

import android.content.Context;

import stubs.AdNetwork;

public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    public boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.answer(this, listener, placementId);
    }

    public void show() {
        listener.onInterstitialDisplayed(this);
        AdNetwork.showFullScreen(context, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
