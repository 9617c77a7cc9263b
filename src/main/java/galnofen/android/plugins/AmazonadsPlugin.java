/*
 * Shows banner ads and "featured" full-screen takeovers through the Amazon ad SDK. Each banner
 * request gets an AmazonAdProxy, which builds an AdLayout, starts loading it, and reports load,
 * collapse and failure to the request's callback; proxies are kept in a map keyed to their
 * activity so onDestroy can tear them down. A "featured" takeover request gets an
 * AmazonadInterstitialProxy, which loads an interstitial and shows it only if the callback asked
 * for the built-in view. Loading or updating envars sets the SDK's testing and logging flags and
 * registers the app key.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.core.ui.Dimension;
import galnofen.android.core.ui.DimensionComparator;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.Logger;

/**
 * The plugin for integrate with AmazonAd service.
 */
@Plugin(preload = true, version = "1.1")
public class AmazonadsPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, AdPlugin, EnvarsLifecycleCallback, ActivityLifecycleCallback, TakeoverPlugin {
    /** The log. */
    private static Logger log = new Logger(AmazonadsPlugin.class);
    /** The proxies. */
    private HashMap<AmazonAdProxy, Activity> proxies = new HashMap<AmazonAdProxy, Activity>();

    @Override
    public void init() {
    }

    @Override
    public void loadAd(BannerAdEvent event) {
        // A missing "autoSize" key means true, letting the SDK choose the size; false picks the
        // closest of a fixed list of sizes.
        boolean shouldAutoSize = this.getEnvars().optBoolean("autoSize", true);
        AmazonAdProxy proxy = new AmazonAdProxy(event, shouldAutoSize);
        // Each proxy is kept with the activity it was created for, so onDestroy can destroy only
        // the ad views of the activity that is going away; onDestroy then removes their entries.
        this.proxies.put(proxy, event.getActivity());
    }

    @Override
    public boolean isAvailable(BannerAdEvent bannerAdEvent) {
        // Banner availability depends only on connectivity, not on the plugin's enabled state.
        return this.getGalnofenContext().isOnline();
    }

    @Override
    public void loadTakeover(TakeoverRequest request) {
        // Only the "featured" feature is served; any other fails at once through the callback, and
        // nothing is loaded.
        if (request.getFeature().equals("featured")) {
            // The constructor itself starts the load, and the results arrive on its listener
            // methods.
            new AmazonadInterstitialProxy(request);
        } else {
            TakeoverException exception = new TakeoverException(String.format("Feature %s is not supported", request.getFeature()));
            request.getTakeoverEvent().addException(exception);
            request.getCallback().onTakeoverFail(request.getTakeoverEvent(), exception);
        }
    }

    @Override
    public boolean isAvailable(TakeoverRequest request) {
        // Unsupported features are reported unavailable whatever the network state.
        return (request.getFeature().equals("featured")) ? getGalnofenContext().isOnline() : false;
    }

    @Override
    public TakeoverRequest setDefaultValues(TakeoverRequest request) {
        // A request with no feature is given "featured", so the feature checks in loadTakeover and
        // isAvailable then match it.
        if (request.getFeature() == null) {
            request.setFeature("featured");
        }
        return request;
    }

    @Override
    public TakeoverAvailability getAvailability(TakeoverRequest request) {
        boolean online = this.getGalnofenContext().isOnline();
        // Availability is 1 only when online and enabled, otherwise 0. For example, online but
        // disabled gives 0.
        int availability = (online && this.isEnabled()) ? 1 : 0;
        // Always false: nothing is preloaded here, and each interstitial is loaded only when a
        // takeover is requested.
        boolean ready = false;
        return new TakeoverAvailability(availability, ready);
    }

    class AmazonadInterstitialProxy implements AdListener {
        private TakeoverRequest request;
        private InterstitialAd interstitialAd;

        /**
         * The listener is set before loadAd, so no load result can arrive before this object is
         * listening.
         */
        AmazonadInterstitialProxy(TakeoverRequest request) {
            this.request = request;
            interstitialAd = new InterstitialAd(request.getTakeoverEvent().getActivity());
            interstitialAd.setListener(this);
            interstitialAd.loadAd();
        }

        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            // ad successfully received.
            this.request.getCallback().onTakeoverLoad(this.request.getTakeoverEvent(), this.request.getTakeoverResponse());
            // onTakeoverLoad runs first so the callback can mark the response to show the built-in
            // view; if it did not, the takeover is reported as failed instead of shown.
            if (this.request.getTakeoverResponse().isShowBuiltInView()) {
                interstitialAd.showAd();
            } else {
                TakeoverException exception = new TakeoverException(String.format("Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called", "AmazonAds"));
                this.request.getTakeoverEvent().addException(exception);
                this.request.getCallback().onTakeoverFail(this.request.getTakeoverEvent(), exception);
            }
        }

        @Override
        public void onAdExpanded(Ad ad) {
            // The ad is called since an AdView has been tapped.
        }

        @Override
        public void onAdCollapsed(Ad ad) {
            // The AdView has been closed and control has be returned to the
            // application.
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            // The SDK's error code and message go into the exception text, and the exception is
            // both recorded on the event and passed to the fail callback.
            TakeoverException exception = new TakeoverException("Amazon Interstitial Ads Returned fail (" + error.getCode() + "):" + error.getMessage());
            this.request.getTakeoverEvent().addException(exception);
            this.request.getCallback().onTakeoverFail(this.request.getTakeoverEvent(), exception);
        }

        @Override
        public void onAdDismissed(Ad ad) {
            // The interstitial ad has been closed.
            this.request.getCallback().onTakeoverDismiss(this.request.getTakeoverEvent());
        }
    }

    /**
     * The Class AmazonAdProxy.
     */
    class AmazonAdProxy implements AdListener {
        private BannerAdEvent bannerAdEvent;
        private BannerAdResponse bannerAdResponse;
        /**
         * Created in the constructor; onDestroy reaches this field directly to destroy the view.
         */
        private AdLayout adView;

        /**
         * Instantiates a new amazon ad proxy.
         * 
         * @param bannerAdEvent
         *            the banner ad event
         * @param shouldAutoSize
         *            whether the ad size is chosen automatically
         */
        AmazonAdProxy(BannerAdEvent bannerAdEvent, boolean shouldAutoSize) {
            this.bannerAdEvent = bannerAdEvent;
            // The response stays empty until onAdLoaded attaches the view.
            this.bannerAdResponse = new BannerAdResponse();

            AdSize adSize = AdSize.SIZE_AUTO;
            // With auto-size off, the requested banner size is replaced by the best-fitting fixed
            // size.
            if (!shouldAutoSize) {
                Dimension dimension = getAdContentSize(bannerAdEvent);
                adSize = new AdSize(dimension.getWidth(), dimension.getHeight());
            }

            // The view fills its parent in both directions; the actual ad size comes from adSize.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            adView = new AdLayout(this.bannerAdEvent.getActivity(), adSize);
            adView.setLayoutParams(lp);
            // The listener is set before the load starts, so load results reach this proxy.
            adView.setListener(this);
            // Default targeting options are used, so no targeting is applied.
            AdTargetingOptions opts = new AdTargetingOptions();
            adView.loadAd(opts);

        }

        /*
         * (non-Javadoc)
         * 
         * @see com.amazon.device.ads.AdListener#onAdLoaded(com.amazon.device.
         * ads.Ad, com.amazon.device.ads.AdProperties)
         */
        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            // The view is attached to the response only once the ad has loaded, so the callback
            // always receives a loaded view.
            this.bannerAdResponse.setBannerAdView(adView);
            this.bannerAdEvent.getCallback().onBannerAdLoad(this.bannerAdEvent, this.bannerAdResponse);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.amazon.device.ads.AdListener#onAdExpanded(com.amazon.device.
         * ads.Ad)
         */
        @Override
        public void onAdExpanded(Ad ad) {
            // The ad is called since an AdView has been tapped.
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.amazon.device.ads.AdListener#onAdCollapsed(com.amazon.device
         * .ads.Ad)
         */
        @Override
        public void onAdCollapsed(Ad ad) {
            // The AdView has been closed and control has be returned to the
            // application.
            this.bannerAdEvent.getCallback().onBannerAdDismiss(this.bannerAdEvent);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.amazon.device.ads.AdListener#onAdFailedToLoad(com.amazon.
         * device.ads.Ad, com.amazon.device.ads.AdError)
         */
        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            // The ad failed to load with the corresponding error code.
            BannerAdException exception = new BannerAdException("Amazon Ads Returned fail (" + error.getCode() + "):" + error.getMessage());
            // The exception is recorded on the event before the fail callback runs, so it is
            // already on the event when the callback inspects it.
            this.bannerAdEvent.addException(exception);
            this.bannerAdEvent.getCallback().onBannerAdFail(bannerAdEvent, exception);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.amazon.device.ads.AdListener#onAdDismissed(com.amazon.device
         * .ads.Ad)
         */
        @Override
        public void onAdDismissed(Ad ad) {
            // The interstitial ad has been closed.
        }

        /**
         * Gets the ad view.
         * 
         * @return the ad view
         */
        public AdLayout getAdView() {
            return adView;
        }

        /**
         * Get the closest matched Ad Size using AmazonAds as choice, and the
         * Requested Banner Size.
         * 
         * @param bannerAdEvent
         *            the banner ad event
         * @return the ad view size
         */
        private Dimension getAdContentSize(BannerAdEvent bannerAdEvent) {
            // The six fixed sizes come from the SDK's size constants, converted to Dimension so
            // the comparator can weigh them against the request.
            Dimension SIZE_1024x50 = new Dimension(AdSize.SIZE_1024x50.getWidth(), AdSize.SIZE_1024x50.getHeight());
            Dimension SIZE_300x250 = new Dimension(AdSize.SIZE_300x250.getWidth(), AdSize.SIZE_300x250.getHeight());
            Dimension SIZE_300x50 = new Dimension(AdSize.SIZE_300x50.getWidth(), AdSize.SIZE_300x50.getHeight());
            Dimension SIZE_320x50 = new Dimension(AdSize.SIZE_320x50.getWidth(), AdSize.SIZE_320x50.getHeight());
            Dimension SIZE_600x90 = new Dimension(AdSize.SIZE_600x90.getWidth(), AdSize.SIZE_600x90.getHeight());
            Dimension SIZE_728x90 = new Dimension(AdSize.SIZE_728x90.getWidth(), AdSize.SIZE_728x90.getHeight());

            ArrayList<Dimension> choices = new ArrayList<Dimension>();
            choices.add(SIZE_1024x50);
            choices.add(SIZE_300x250);
            choices.add(SIZE_300x50);
            choices.add(SIZE_320x50);
            choices.add(SIZE_600x90);
            choices.add(SIZE_728x90);

            // The comparator picks, among the six choices, the one it judges the best fit for the
            // requested width and height.
            DimensionComparator comparator = new DimensionComparator(choices);
            Dimension requested = bannerAdEvent.getBannerSizeDimension();
            return comparator.getBestFitDimension(requested.getWidth(), requested.getHeight());
        }

    }

    @Override
    public void onEnvarsUpdate() {
        // Testing and logging flags are applied on every update, even when no app key is
        // configured.
        String appKey = this.getEnvars().optString("appKey");
        boolean isDebug = this.getEnvars().optBoolean("debug");
        AdRegistration.enableTesting(isDebug);
        boolean isLogging = this.getEnvars().optBoolean("logging");
        AdRegistration.enableLogging(isLogging);
        // A missing or empty "appKey" skips key setup and registration, leaving any earlier
        // registration as it was.
        if (appKey != null && !appKey.isEmpty()) {
            AdRegistration.setAppKey(appKey);
            AdRegistration.registerApp(this.getGalnofenContext().getContext());
        }
    }

    @Override
    public void onEnvarsLoad() {
        // Load and update share one path, so the first load configures the SDK the same way later
        // updates do.
        this.onEnvarsUpdate();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Views are destroyed during the loop, but entries are removed only afterwards, because
        // removing them while iterating entrySet would break the iteration.
        for (Map.Entry<AmazonAdProxy, Activity> item : this.proxies.entrySet()) {
            AmazonAdProxy proxy = item.getKey();
            Activity proxyActivity = item.getValue();
            // Matching is by identity. Only views created for this exact activity are destroyed,
            // and their entries are removed from the map.
            if (proxyActivity == activity) {
                proxy.adView.destroy();
            }
        }
        // This removes every entry mapped to the destroyed activity, however many banners it had.
        this.proxies.values().removeAll(Collections.singleton(activity));
    }
}
