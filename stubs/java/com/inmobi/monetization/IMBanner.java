/* Stand-in for the InMobi SDK's banner: loads for the initialised app id; a tap opens its screen, closing it dismisses. */
package com.inmobi.monetization;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.inmobi.commons.InMobi;

import stubs.AdNetwork;

public class IMBanner extends FrameLayout {

    private final String appId;
    private final int slotId;
    private int refreshInterval;
    private IMBannerListener listener;

    public IMBanner(Activity activity, String appId, int slotId) {
        super(activity);
        this.appId = appId;
        this.slotId = slotId;
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShowBannerScreen(IMBanner.this);
                AdNetwork.showFullScreen(getContext(), new Runnable() {
                    @Override
                    public void run() {
                        listener.onDismissBannerScreen(IMBanner.this);
                    }
                });
            }
        });
    }

    public int getSlotId() {
        return slotId;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
    }

    public void setIMBannerListener(IMBannerListener listener) {
        this.listener = listener;
    }

    public void loadBanner() {
        final boolean served = appId.equals(InMobi.appId);
        AdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (served) {
                    listener.onBannerRequestSucceeded(IMBanner.this);
                } else {
                    listener.onBannerRequestFailed(IMBanner.this, IMErrorCode.INVALID_REQUEST);
                }
            }
        });
    }
}
