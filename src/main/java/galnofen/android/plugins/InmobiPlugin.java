/*
 * Connects the InMobi SDK to the plugin framework for banners, "featured" interstitial takeovers,
 * install referrals, analytics sessions, custom events and in-app purchase tracking. init reads
 * appId from the envars and initialises the SDK when an activity is current. It also fills the
 * size map that loadAd later matches against the requested banner size. Activity resume and pause
 * bracket an analytics session, and envars load and update re-apply the debug log level. App
 * events are forwarded to InMobiAnalytics while the plugin is enabled, and completed purchases are
 * forwarded when trackIap is set. Ad results go back through the callback held by each event or
 * request.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.inmobi.analytics.InMobiAnalytics;
import com.inmobi.commons.InMobi;
import com.inmobi.commons.analytics.androidsdk.IMAdTrackerReceiver;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.core.ui.Dimension;
import galnofen.android.core.ui.DimensionComparator;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * InMobiPlugin, knows how to display InMobi ads and track InMobi Analytics
 */
@Plugin(version = "2.5", preload = true, ensureExist = "com.inmobi.commons.InMobi")
public class InmobiPlugin extends BasePlugin
        implements galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback, InstallReferralPlugin, TakeoverPlugin, AdPlugin, EnvarsLifecycleCallback, AppEventCallback, TrackIapCallback {
    private Logger logger = new Logger(InmobiPlugin.class);
    /**
     * Set only in init and reused for every banner and interstitial, so init must run before any
     * load.
     */
    private String appId;
    /**
     * Filled only by init, so loadAd depends on init having run. Its key set is the candidate list
     * for best-fit matching.
     */
    private HashMap<Dimension, Integer> dimensions;

    private static final String KEY_APPID = "appId";

    /**
     * Key names under which purchase data and SKU details are placed in the Intent and Bundle
     * passed to tagTransactionManually.
     */
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    @Override
    public void init() {
        // The null fallback makes a missing key come back as null, which stops init with a
        // RuntimeException before anything else is set up.
        appId = getEnvars().optString(KEY_APPID, null);
        if (appId == null) {
            throw new RuntimeException("Envars: appId error");
        }

        // The debug log level is applied before the SDK is initialised.
        setDebug();

        Activity currentActivity = getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity();
        // InMobi.initialize is skipped when no activity is current, but the size map below is
        // still built in that case.
        if (currentActivity != null) {
            InMobi.initialize(currentActivity, appId);
        }

        Dimension dim_300_250 = new Dimension(300, 250);
        Dimension dim_728_90 = new Dimension(728, 90);
        Dimension dim_468_60 = new Dimension(468, 60);
        Dimension dim_320_50 = new Dimension(320, 50);

        // map each supported size to its InMobi ad unit id
        this.dimensions = new HashMap<Dimension, Integer>();
        dimensions.put(dim_300_250, 10);
        dimensions.put(dim_728_90, 11);
        dimensions.put(dim_468_60, 12);
        dimensions.put(dim_320_50, 15);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Each resume starts an analytics session that the matching onPause ends. super runs first
        // in both methods.
        InMobiAnalytics.startSessionManually();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        InMobiAnalytics.endSessionManually();
    }

    @Override
    public void onInstall(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the INSTALL_REFERRER action is handed to the SDK's tracker receiver; other actions
        // are ignored.
        if (action.equals("com.android.vending.INSTALL_REFERRER")) {
            new IMAdTrackerReceiver().onReceive(context, intent);
            logger.d("install referral received");
        }
    }

    @Override
    public void loadAd(final BannerAdEvent bannerAdEvent) {
        // The candidates are the four sizes set in init. DimensionComparator picks the one that
        // fits the requested banner size, and dimensions.get turns it into the number given to
        // IMBanner.
        ArrayList<Dimension> dimensionKeys = new ArrayList<Dimension>(dimensions.keySet());
        DimensionComparator dc = new DimensionComparator(dimensionKeys);
        Dimension bannerSize = bannerAdEvent.getBannerSizeDimension();
        Dimension adSize = dc.getBestFitDimension(bannerSize.getWidth(), bannerSize.getHeight());
        IMBanner imBanner = new IMBanner(
                bannerAdEvent.getActivity(),
                appId,
                dimensions.get(adSize)
        );

        // Map sizes are scaled by screen density. Adding 0.5 before the int cast rounds to the
        // nearest pixel: a height of 90 at density 1.75 is 157.5, plus 0.5 gives 158, where a
        // plain cast would give 157.
        final float scale = bannerAdEvent.getActivity().getResources().getDisplayMetrics().density;

        int width = (int) (adSize.getWidth() * scale + 0.5f);
        int height = (int) (adSize.getHeight() * scale + 0.5f);

        imBanner.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // The refresh interval comes from envars bannerAds.refreshInterval, with -1 given to asInt
        // as the fallback.
        imBanner.setRefreshInterval(
                JsonHelper.traverse(getEnvars(), "bannerAds", "refreshInterval").asInt(-1));
        imBanner.setIMBannerListener(new IMBannerListener() {

            @Override
            public void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode) {
                // A failure is recorded on the event and also reported, with the error code's text
                // forming the message.
                BannerAdException e = new BannerAdException("Inmobi error: " + errorCode.toString());
                bannerAdEvent.addException(e);
                bannerAdEvent.getCallback().onBannerAdFail(bannerAdEvent, e);
            }

            @Override
            public void onBannerRequestSucceeded(IMBanner banner) {
                // A new response wrapping the banner view is created on each success callback.
                BannerAdResponse response = new BannerAdResponse();
                response.setBannerAdView(banner);
                bannerAdEvent.getCallback().onBannerAdLoad(bannerAdEvent, response);
            }

            @Override
            public void onBannerInteraction(IMBanner banner, Map<String, String> params) {
                //do nothing
            }

            @Override
            public void onShowBannerScreen(IMBanner banner) {
                //do nothing
            }

            @Override
            public void onDismissBannerScreen(IMBanner banner) {
                // Closing the banner's full-screen view is the only banner interaction reported
                // back, and it is reported as a dismiss.
                bannerAdEvent.getCallback().onBannerAdDismiss(bannerAdEvent);
            }

            @Override
            public void onLeaveApplication(IMBanner banner) {
                // do nothing
            }
        });
        imBanner.loadBanner();
    }

    @Override
    public boolean isAvailable(BannerAdEvent bannerAdEvent) {
        return getGalnofenContext().isOnline();
    }

    @Override
    public void loadTakeover(final TakeoverRequest takeoverRequest) {
        // Only the "featured" feature is served. Anything else fails at once, with the feature
        // name in the message.
        if (takeoverRequest.getFeature().equals("featured")) {
            // onTakeoverLoad is called before the interstitial is even requested, so the callback
            // can set showBuiltInView on the response before onInterstitialLoaded checks it.
            takeoverRequest.getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(), takeoverRequest.getTakeoverResponse());
            IMInterstitial interstitial = new IMInterstitial(takeoverRequest.getTakeoverEvent().getActivity(), appId);
            interstitial.setIMInterstitialListener(new IMInterstitialListener() {

                @Override
                public void onInterstitialLoaded(IMInterstitial imInterstitial) {
                    logger.d("onInterstitialLoaded");
                    // A load callback is acted on only when the state is READY; any other state is
                    // reported as a load failure.
                    if (imInterstitial.getState() == IMInterstitial.State.READY) {
                        // The ad is shown only if the callback asked for the built-in view.
                        // Otherwise the request fails with a message naming the missing call.
                        if (takeoverRequest.getTakeoverResponse().isShowBuiltInView()) {
                            imInterstitial.show();
                        } else {
                            TakeoverException e = new TakeoverException(String.format(
                                    "Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called",
                                    "Inmobi"));
                            takeoverRequest.getTakeoverEvent().addException(e);
                            takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
                        }
                    } else {
                        TakeoverException e = new TakeoverException("Inmobi failed to load interstitial");
                        takeoverRequest.getTakeoverEvent().addException(e);
                        takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
                    }

                }

                @Override
                public void onInterstitialFailed(IMInterstitial imInterstitial, IMErrorCode errorCode) {
                    logger.d("onInterstitialFailed");
                    TakeoverException e = new TakeoverException("Inmobi error: " + errorCode.toString());
                    takeoverRequest.getTakeoverEvent().addException(e);
                    takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
                }

                @Override
                public void onShowInterstitialScreen(IMInterstitial imInterstitial) {
                    logger.d("onShowInterstitialScreen");
                }

                @Override
                public void onInterstitialInteraction(IMInterstitial imInterstitial, Map<String, String> params) {
                    logger.d("onInterstitialInteraction");
                }

                @Override
                public void onDismissInterstitialScreen(IMInterstitial imInterstitial) {
                    logger.d("onDismissInterstitialScreen");
                    // Dismissing the interstitial screen ends the takeover through
                    // onTakeoverDismiss. The other screen and interaction events are only logged.
                    takeoverRequest.getCallback().onTakeoverDismiss(takeoverRequest.getTakeoverEvent());
                }

                @Override
                public void onLeaveApplication(IMInterstitial imInterstitial) {
                    logger.d("onLeaveApplication");
                }
            });
            // Loading starts only after the listener is attached, so the load result reaches it.
            interstitial.loadInterstitial();
        } else {
            TakeoverException e = new TakeoverException(String.format("Feature %s is not supported",
                    takeoverRequest.getFeature()));
            takeoverRequest.getTakeoverEvent().addException(e);
            takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
        }

    }

    @Override
    public boolean isAvailable(TakeoverRequest takeoverRequest) {
        // Mirrors the feature check in loadTakeover and needs a non-null feature, which
        // setDefaultValues supplies.
        return takeoverRequest.getFeature().equals("featured") ? getGalnofenContext()
                .isOnline() : false;
    }

    @Override
    public TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest) {
        if (takeoverRequest.getFeature() == null) {
            // Defaults to "featured", the only feature that loadTakeover accepts.
            takeoverRequest.setFeature("featured");
        }
        return takeoverRequest;
    }

    @Override
    public TakeoverAvailability getAvailability(TakeoverRequest request) {
        // 1 when the device is online and the plugin is enabled, 0 otherwise.
        int canRequest = getGalnofenContext().isOnline() && isEnabled() ? 1 : 0;
        return new TakeoverAvailability(canRequest, false);
    }

    @Override
    public void onEnvarsUpdate() {
        // Both envars events re-run setDebug, so a debug flag that arrives after init still takes
        // effect.
        setDebug();
    }

    @Override
    public void onEnvarsLoad() {
        setDebug();
    }

    private void setDebug() {
        // This only raises the SDK log level. A later false "debug" does not lower it here.
        if (getEnvars().optBoolean("debug")) {
            InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
        }
    }

    @Override
    public void onEvent(String eventName, Map<String, String> eventParams, Activity activity) {
        // Events are dropped while the plugin is disabled. Params are sent only when the map is
        // non-null and non-empty; for example, an empty map sends the event name alone.
        if (isEnabled()) {
            if (eventParams != null && eventParams.size() > 0) {
                InMobiAnalytics.tagEvent(eventName, eventParams);
            } else {
                InMobiAnalytics.tagEvent(eventName);
            }
        }
    }

    @Override
    public void onPurchaseEventRequest(TrackIapInfo trackIapInfo) {
        // do nothing
    }

    @Override
    public void onPurchaseEventComplete(TrackIapInfo trackIapInfo) {

        // Purchase tracking stays off unless the envars set trackIap to true.
        if (getEnvars().optBoolean("trackIap", false)) {
            Intent purchaseData = null;
            Bundle sku = null;

            try {
                String purchaseResponse = trackIapInfo.getPurchaseResponse();
                if (purchaseResponse != null) {
                    JSONObject pJson = new JSONObject(purchaseResponse);
                    // Only a response JSON with a signedData field produces purchase data. Its
                    // value becomes the purchase-data extra, sent with a response code of 0.
                    if (pJson.has("signedData")) {
                        String transactionId = pJson.optString("signedData");
                        purchaseData = new Intent();
                        purchaseData.putExtra(RESPONSE_INAPP_PURCHASE_DATA, transactionId);
                        purchaseData.putExtra(RESPONSE_CODE, 0);

                        // SKU details need both a SKU and a non-empty currency. Without them sku
                        // stays null and nothing is tagged.
                        if (trackIapInfo.getAppStoreSku() != null && !TextUtils.isEmpty(trackIapInfo.getCurrency())) {

                            // validate the currency code
                            try {
                                // Currency.getInstance throws IllegalArgumentException for a code
                                // that is not a known ISO 4217 currency. The method then returns
                                // before anything is tagged or logged below.
                                Currency.getInstance(trackIapInfo.getCurrency());
                            } catch (IllegalArgumentException e) {
                                logger.d("Inmobi : currency code not supported");
                                return;
                            }

                            // construct the "sku" bundle
                            sku = new Bundle();
                            JSONObject skuDetails = new JSONObject();
                            skuDetails.put("productId", trackIapInfo.getAppStoreSku());
                            skuDetails.put("title", trackIapInfo.getAppStoreProductTitle());
                            // The price is converted to micro-units as a double; for example, a
                            // price of 2.5 becomes 2500000.0.
                            skuDetails.put("price_amount_micros", trackIapInfo.getPrice() * 1000000.0);
                            skuDetails.put("price_currency_code", trackIapInfo.getCurrency());

                            ArrayList<String> skuDetailsArray = new ArrayList<>();
                            // The details are sent as a one-element list holding the JSON text,
                            // under the DETAILS_LIST key.
                            skuDetailsArray.add(skuDetails.toString());
                            sku.putStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST, skuDetailsArray);
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException from parsing the response or building the details is logged here
                // instead of propagating.
                logger.d(e);
            }

            // The transaction is tagged only when both the purchase intent and the SKU bundle were
            // built.
            if (purchaseData != null && sku != null) {
                InMobiAnalytics.tagTransactionManually(purchaseData, sku);
            }
            logger.d("Inmobi tagTransactionManually sent");
        }
    }

    @Override
    public void onPurchaseEventCancel(TrackIapInfo trackIapInfo) {
        // do nothing
    }

    @Override
    public void onPurchaseEventFail(TrackIapInfo trackIapInfo, HashMap<String, String> error) {
        // do nothing
    }

    @Override
    public void onRestoreEventRequest() {
        // do nothing
    }

    @Override
    public void onRestoreEventComplete(HashMap<String, String> response) {
        // do nothing
    }

    @Override
    public void onRestoreEventFail(HashMap<String, String> error) {
        // do nothing
    }
}
