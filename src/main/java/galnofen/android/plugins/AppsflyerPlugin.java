package galnofen.android.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.optout.OptOutChangeCallback;
import galnofen.android.util.Logger;
import galnofen.android.util.Mappings;

/**
 * Bridges the AppsFlyer SDK. Init requires "appKey", and tracking starts in onCreate, before the
 * base class handles creation.
 */
@Plugin(preload = true, version = "1.0")
public class AppsflyerPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin,
        ActivityLifecycleCallback, AppEventCallback, TrackIapCallback, OptOutChangeCallback,
        EnvarsLifecycleCallback {

    /** Instance of Logger */
    private static final Logger LOGGER = new Logger(AppsflyerPlugin.class);

    @Override
    public void init() {
        // 1. get and set AppsFlyer key
        if(!getEnvars().has("appKey")){
            // A missing key fails init. This keeps setAppsFlyerKey below from receiving the null
            // default.
            throw new RuntimeException("AppsFlyer app key not found.");
        }
        AppsFlyerLib.setAppsFlyerKey(getEnvars().optString("appKey", null));

        // 2. Give AppsFlyer our app user id. In our environment is installId
        AppsFlyerLib.setAppUserId(getGalnofenContext().getDeviceId().getInstallId());

        // 3. Giving the flag to Use Http fallback for Appsflyer
        AppsFlyerLib.setUseHTTPFalback(getEnvars().optBoolean("httpFallback", true));

        // The conversion listener is registered only in debug mode. It just logs the attribution
        // data.
        if(getEnvars().optBoolean("debug", false)) {
            AppsFlyerLib.registerConversionListener(getGalnofenContext().getContext(), new AppsFlyerConversionListener() {
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                    for (String attrName : conversionData.keySet()) {
                        LOGGER.d(String.format("AppsFlyer attribute: %s = %s", attrName, conversionData.get(attrName)));
                    }
                }
                public void onInstallConversionFailure(String errorMessage) {
                    LOGGER.d(String.format("AppsFlyer error getting conversion data: %s", errorMessage));
                }
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                }
            });
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstance) {
        // Tracking is sent before super.onCreate, so the launch is reported even if the base
        // handling does more work.
        AppsFlyerLib.sendTracking(getGalnofenContext().getContext());
        super.onCreate(activity, savedInstance);
    }

    @Override
    public void onEnvarsUpdate() {
        this.onEnvarsChange();
    }

    @Override
    public void onEnvarsLoad() {
        this.onEnvarsChange();
    }

    private void onEnvarsChange() {
        // 1. get and set AppsFlyer currency
        AppsFlyerLib.setCurrencyCode(getEnvars().optString("currency", null));
    }

    @Override
    public void onEvent(String eventName, Map<String, String> appsFlyerData, Activity activity) {
        // 1. get PPA codes
        String ppaCode = getPpaCodes(eventName);
        if (ppaCode != null) {
            // 2. if PPA code has been found, then report it to SDK
            AppsFlyerLib.sendTrackingWithEvent(getGalnofenContext().getContext(), ppaCode, "");
            LOGGER.d("AppsFlyer: Tracked Action: %s", eventName);
        } else {
            LOGGER.w("AppsFlyer: PPA Code not found for eventName: %s", eventName);
        }
    }

    /**
     * Gets the PPA codes.
     *
     * @param eventName the event name
     * @return the PPA codes
     */
    private String getPpaCodes(String eventName) {
        // 1. map the PPA event to its AppsFlyer code
        return new Mappings(this.getEnvars().optJSONObject("ppa")).map(eventName);
    }

    @Override
    public void onOptOutChange() {
        // according to AppsFlyer
        // 'The setDeviceTrackingDisabled API enables or disables AppsFlyer tracking.'
        // 'AppsFlyer tracking is enabled by default.'
        AppsFlyerLib.setDeviceTrackingDisabled(getGalnofenServices().getOptOut().getUsageTracking());
    }

    @Override
    public void onPurchaseEventRequest(TrackIapInfo event) {
    }

    @Override
    public void onPurchaseEventComplete(TrackIapInfo event) {
        // 1. if 'trackIap' event is enabled for AppsFlyer, then report in-app
        // purchase to AppsFlyer
        if (this.getEnvars().optBoolean("trackIap", false)) {
            // The currency is set globally just before the purchase event, so later events keep
            // this purchase's currency until envars reload it. The price is sent as its plain
            // decimal string, for example "0.99".
            AppsFlyerLib.setCurrencyCode(event.getCurrency());
            AppsFlyerLib.sendTrackingWithEvent(this.getGalnofenContext().getContext(), "purchase", String.valueOf(event.getPrice()));
        }
    }

    @Override
    public void onPurchaseEventCancel(TrackIapInfo event) {
    }

    @Override
    public void onPurchaseEventFail(TrackIapInfo event, HashMap<String, String> response) {
    }

    @Override
    public void onRestoreEventRequest() {
    }

    @Override
    public void onRestoreEventComplete(HashMap<String, String> response) {
    }

    @Override
    public void onRestoreEventFail(HashMap<String, String> response) {
    }
}
