/*
 * Connects the com.facebook.ads SDK to the plugin framework as a banner source and a takeover
 * source. loadAd and loadTakeover may first register test devices from the envars. Each then
 * builds a private listener whose constructor creates the SDK ad, registers itself and starts
 * loading. The listener later reports load, failure or dismissal through the callback held by the
 * banner event or takeover request. Banner size comes from matching the requested dimension
 * against three candidates and mapping the winner to an SDK AdSize. Availability depends only on
 * connectivity, the request feature and the plugin's enabled flag.
 */
package galnofen.android.plugins;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.ui.Dimension;
import galnofen.android.core.ui.DimensionComparator;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Declared as plugin version 1.1. The class keeps no per-request state, because each load gets its
 * own listener object that holds the event or request.
 */
@Plugin(version = "1.1")
public class FbaudiencenetworkPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, AdPlugin, TakeoverPlugin {

    /**
     * Shared by every instance; it is used to log JSON errors met while reading test devices.
     */
    private static final Logger log = new Logger(FbaudiencenetworkPlugin.class);

    @Override
    public void init() {

    }

    @Override
    public void loadAd(BannerAdEvent bannerAdEvent) {
        // Test devices are registered only when the envars flag "debug" is true. optBoolean gives
        // false when the key is absent, so configs without the flag skip this step.
        boolean debug = getEnvars().optBoolean("debug");
        if (debug) {
            try {
                // A JSON failure while reading devices is logged and does not stop the banner load
                // below.
                AdSettings.addTestDevices(this.getTestDevices());
            } catch (JSONException e) {
                log.e(e);
            }
        }
        // The listener is not stored here. Its constructor builds the AdView, registers itself on
        // it and starts the request, and all later results go through bannerAdEvent's callback.
        new FbBannerAdlistener(bannerAdEvent);
    }

    @Override
    public boolean isAvailable(BannerAdEvent bannerAdEvent) {
        // Banner availability looks only at connectivity; the enabled flag is not consulted here,
        // unlike getAvailability.
        return getGalnofenContext().isOnline();
    }

    @Override
    public void loadTakeover(TakeoverRequest takeoverRequest) {
        // Same debug handling as loadAd, repeated on every takeover load, so the device list is
        // passed to AdSettings again each time.
        boolean debug = getEnvars().optBoolean("debug");
        if (debug) {
            try {
                AdSettings.addTestDevices(this.getTestDevices());
            } catch (JSONException e) {
                log.e(e);
            }
        }
        // The interstitial listener also starts loading from its constructor, using the request's
        // param as the placement id.
        new FbInterstitialAdlistener(takeoverRequest);
    }

    @Override
    public boolean isAvailable(TakeoverRequest takeoverRequest) {
        // Only the "takeover" feature is served. getFeature() is dereferenced directly, so the
        // feature must already be set, which setDefaultValues ensures when it was null.
        return takeoverRequest.getFeature().equals("takeover") ? getGalnofenContext().isOnline() : false;
    }

    @Override
    public TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest) {
        // A null feature becomes "takeover", the one value isAvailable accepts. A non-null feature
        // is left as is, even if it is unsupported.
        if (takeoverRequest.getFeature() == null) {
            takeoverRequest.setFeature("takeover");
        }
        return takeoverRequest;
    }

    @Override
    public TakeoverAvailability getAvailability(TakeoverRequest takeoverRequest) {
        // canRequest is 1 only when the device is online and the plugin is enabled, otherwise 0.
        // For example, offline with the plugin enabled gives 0.
        int canRequest = getGalnofenContext().isOnline() && isEnabled() ? 1 : 0;
        return new TakeoverAvailability(canRequest, false);
    }

    private Dimension getAdContentSize(BannerAdEvent bannerAdEvent) {
        // The fixed 320x50 entry sits beside the SDK's two height-based sizes, so a best fit of
        // 320 by 50 can map to BANNER_320_50 in the listener constructor.
        Dimension adSizeBannerFix = new Dimension(320, 50);
        Dimension adSizeBanner50 = new Dimension(AdSize.BANNER_HEIGHT_50.getWidth(), AdSize.BANNER_HEIGHT_50.getHeight());
        Dimension adSizeBanner90 = new Dimension(AdSize.BANNER_HEIGHT_90.getWidth(), AdSize.BANNER_HEIGHT_90.getHeight());

        ArrayList<Dimension> dimensions = new ArrayList<Dimension>();
        dimensions.add(adSizeBannerFix);
        dimensions.add(adSizeBanner50);
        dimensions.add(adSizeBanner90);

        DimensionComparator comparator = new DimensionComparator(
                dimensions);

        Dimension bannerAdSizeDimension = bannerAdEvent.getBannerSizeDimension();
        // Returns whatever DimensionComparator picks for the requested width and height. The
        // banner listener treats a null result as a failure.
        return comparator.getBestFitDimension(bannerAdSizeDimension.getWidth(), bannerAdSizeDimension.getHeight());

    }

    /**
     * Owns one InterstitialAd for one takeover request. Construction loads the ad; onAdLoaded then
     * either shows it or fails, and onError fails. Each failure path destroys the ad, as does
     * dismissal.
     */
    private class FbInterstitialAdlistener implements InterstitialAdListener {
        private TakeoverRequest takeoverRequest;
        private InterstitialAd interstitialAd;

        FbInterstitialAdlistener(TakeoverRequest takeoverRequest) {
            String adPlacementId = takeoverRequest.getParam();
            this.takeoverRequest = takeoverRequest;
            interstitialAd = new InterstitialAd(getGalnofenContext().getContext(), adPlacementId);
            // The listener is attached before loadAd so that the load and error callbacks reach
            // this object.
            interstitialAd.setAdListener(this);
            interstitialAd.loadAd();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial ad displayed callback
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Dismissal is reported before the ad is released. The null check and reset keep a
            // repeated dismiss from destroying the ad twice.
            takeoverRequest.getCallback().onTakeoverDismiss(takeoverRequest.getTakeoverEvent());
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            TakeoverException e = new TakeoverException("Facebook Ad failed: " + adError.getErrorMessage());
            // The exception is recorded on the event as well as passed to onTakeoverFail, so the
            // event carries its own failure list.
            takeoverRequest.getTakeoverEvent().addException(e);
            takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
            interstitialAd.destroy();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // onTakeoverLoad runs before the isShowBuiltInView check, which gives the callback the
            // chance to request the built-in view on the response. If it does not, the ad is
            // failed and destroyed instead of shown.
            takeoverRequest.getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(), takeoverRequest.getTakeoverResponse());
            if (takeoverRequest.getTakeoverResponse().isShowBuiltInView()) {
                interstitialAd.show();
            } else {
                TakeoverException e = new TakeoverException(String.format(
                        "Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called",
                        "Facebook"));
                takeoverRequest.getTakeoverEvent().addException(e);
                takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
                interstitialAd.destroy();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
        }
    }

    /**
     * Drives one banner request. The constructor checks the placement id and the size, then
     * creates and loads an AdView, and the SDK callbacks report the outcome through
     * bannerAdEvent's callback.
     */
    private class FbBannerAdlistener implements AdListener {
        private BannerAdEvent bannerAdEvent;
        private BannerAdResponse bannerAdResponse;
        private AdView adView;

        FbBannerAdlistener(BannerAdEvent bannerAdEvent) {
            this.bannerAdEvent = bannerAdEvent;
            // The response is created up front but only receives the AdView once onAdLoaded fires.
            bannerAdResponse = new BannerAdResponse();

            String adPlacementId = bannerAdEvent.getParam();
            // Without a placement id no AdView is built, and the failure is reported at once in
            // the else branch below.
            if (adPlacementId != null) {
                AdSize finalSize = null;
                Dimension bestFitDimension = getAdContentSize(bannerAdEvent);
                if (bestFitDimension == null) {
                    bannerAdEvent.getCallback().onBannerAdFail(
                            bannerAdEvent,
                            new BannerAdException("Facebook Ad: No best fit dimension found"));

                } else {
                    // Height decides the SDK size. A height of 90 maps to BANNER_HEIGHT_90. A
                    // height of 50 maps to BANNER_320_50 when the width is exactly 320, and to
                    // BANNER_HEIGHT_50 otherwise. For example, a best fit of 320x50 gives
                    // BANNER_320_50.
                    if (bestFitDimension.getHeight() == 90) {
                        finalSize = AdSize.BANNER_HEIGHT_90;
                    } else if (bestFitDimension.getHeight() == 50) {
                        if (bestFitDimension.getWidth() == 320) {
                            finalSize = AdSize.BANNER_320_50;
                        } else {
                            finalSize = AdSize.BANNER_HEIGHT_50;
                        }
                    } else {
                        // Any other height leaves finalSize null, so this failure is the only
                        // outcome and no AdView is created.
                        bannerAdEvent.getCallback().onBannerAdFail(
                                bannerAdEvent,
                                new BannerAdException("Facebook Ad : No best fit dimension found"));

                    }

                    // finalSize is non-null only after the 90 and 50 branches. The AdView is kept
                    // in a field so that onAdLoaded can hand it to the response.
                    if (finalSize != null) {
                        adView = new AdView(getGalnofenContext().getContext(), adPlacementId, finalSize);
                        adView.setAdListener(this);
                        adView.loadAd();
                    }

                }
            } else {
                bannerAdEvent.getCallback().onBannerAdFail(
                        bannerAdEvent,
                        new BannerAdException("Facebook Ad : No placement ID provided"));
            }

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // 1001: no ad available to fill the request
            if (adError.getErrorCode() == 1001) {
                bannerAdEvent.getCallback().onBannerAdFail(
                        bannerAdEvent,
                        new BannerAdException("Facebook Ad : No Ad can be shown"));
            } else {
                // Every other error code passes the SDK's own message through in the exception.
                bannerAdEvent.getCallback().onBannerAdFail(
                        bannerAdEvent,
                        new BannerAdException("Facebook Ad : " + adError.getErrorMessage()));
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The view handed over is the same AdView this listener was registered on, and it is
            // placed in the response only once it has loaded.
            bannerAdResponse.setBannerAdView(adView);
            bannerAdEvent.getCallback().onBannerAdLoad(bannerAdEvent, bannerAdResponse);

        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
        }
    }


    public ArrayList<String> getTestDevices() throws JSONException {

        // A missing or non-array "testingDevices" value yields an empty list.
        JSONArray arr = getEnvars().optJSONArray("testingDevices");
        ArrayList<String> list = new ArrayList<>();

        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    // Entries are read one at a time, so an entry that getString rejects is logged
                    // and skipped while the rest are kept.
                    list.add(arr.getString(i));
                } catch (JSONException e) {
                    log.e(e);
                }
            }
        }
        return list;

    }

}
