/* Stand-in for the Amazon Mobile Ads SDK's interstitial: loads for a registered app, shows as a dialog, closing it dismisses. */
package com.amazon.device.ads;

import android.app.Activity;

import stubs.AdNetwork;

public class InterstitialAd implements Ad {

    private final Activity activity;
    private AdListener listener;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdRegistration.answer(this, listener);
    }

    public void showAd() {
        AdNetwork.showFullScreen(activity, new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed(InterstitialAd.this);
            }
        });
    }
}
