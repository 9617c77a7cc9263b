/* Stand-in for the Amazon Mobile Ads SDK's banner view: loads for a registered app; a tap expands it, closing collapses it. */
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import stubs.AdNetwork;

public class AdLayout extends FrameLayout implements Ad {

    private final AdSize adSize;
    private AdListener listener;
    public boolean destroyed;

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
        this.adSize = adSize;
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdExpanded(AdLayout.this);
                AdNetwork.showFullScreen(getContext(), new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdCollapsed(AdLayout.this);
                    }
                });
            }
        });
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdTargetingOptions options) {
        AdRegistration.answer(this, listener);
    }

    public void destroy() {
        destroyed = true;
    }
}
