/*
 * Forwards app launches, session pauses and resumes, named app events and completed purchases to
 * the Adjust SDK, configured from this plugin's envars. init throws unless the four start-up keys
 * exist, and onCreate then passes their values to the SDK together with the launching intent's
 * data URI. onEvent turns an event name into a token through the "ppa" envar object and drops
 * events with no mapping. Loading or updating envars switches the SDK on or off through the
 * "enabled" flag.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnFinishedListener;
import com.adjust.sdk.ResponseData;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.util.Logger;
import galnofen.android.util.Mappings;

@Plugin(preload = true, version = "1.2")
public class AdjustPlugin extends BasePlugin implements AppEventCallback, galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback, EnvarsLifecycleCallback,
        TrackIapCallback, InstallReferralPlugin {
    /** Instance of Logger */
    public static final Logger log = new Logger(AdjustPlugin.class);

    @Override
    public void onCreate(Activity activity, Bundle savedInstance) {
        super.onCreate(activity, savedInstance);
        // The numeric "logLevel" envar is turned into the SDK's level name by getLogLevel, so an
        // out-of-range number still yields a usable level.
        Adjust.appDidLaunch(activity, getEnvars().optString("appToken"), getEnvars().optString("environment"),
                getLogLevel(getEnvars().optInt("logLevel")), getEnvars().optBoolean("eventBuffering"));

        // The intent's data is null when the activity was started without a URI.
        Adjust.appWillOpenUrl(activity.getIntent().getData());
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // onResume is for Adjust Lifecycle
        Adjust.onResume(activity);
        // setOnFinishedListener is to enable log
        Adjust.setOnFinishedListener(new OnFinishedListener() {
            public void onFinishedTracking(ResponseData responseData) {
                log.v("Adjust Log - " + responseData.toString());
            }
        });
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // onPause is for Adjust Lifecycle
        Adjust.onPause();
    }

    @Override
    public void init() {
        // Only the presence of each key is checked here, not its type or value.
        if (!getEnvars().has("appToken") || !getEnvars().has("environment") || !getEnvars().has("logLevel")
                || !getEnvars().has("eventBuffering")) {
            // An unchecked exception, so a misconfigured plugin fails loudly rather than starting
            // the SDK with missing values.
            throw new RuntimeException("Adjust Plugin init params missing.");
        }
    }

    @Override
    public void onEvent(String eventName, Map<String, String> items, Activity activity) {
        String ppaCode = getPpaCodes(eventName);
        // A null token means the "ppa" mapping has no entry for this event, so nothing is sent and
        // only a warning is logged.
        if (ppaCode != null) {
            // Null and empty item maps are treated alike: the event is sent without parameters.
            if (items != null && !items.isEmpty()) {
                Adjust.trackEvent(ppaCode, items);

                log.d("Adjust: Tracked Action: %s with Items: %s", eventName, items);
            } else {
                Adjust.trackEvent(ppaCode);
                log.d("Adjust: Tracked Action: %s", eventName);
            }
        } else {
            log.w("Adjust: PPA Code not found for eventName: %s", eventName);
        }
    }

    /**
     * A new Mappings is built from the current envars on each call, so a "ppa" change after an
     * envars update applies to the next event.
     */
    private String getPpaCodes(String eventName) {
        // map the event name to its PPA code
        return new Mappings(this.getEnvars().optJSONObject("ppa")).map(eventName);
    }

    @Override
    public void onInstall(Context context, Intent intent) {

    }

    @Override
    public void onPurchaseEventRequest(TrackIapInfo event) {

    }

    @Override
    public void onPurchaseEventComplete(TrackIapInfo event) {
        // Purchase tracking is off unless "trackIap" is set to true.
        if (this.getEnvars().optBoolean("trackIap", false)) {
            // Revenue is scaled by 100, so a revenue of 4.99 is sent as 499.0, in hundredths of
            // the currency unit.
            Adjust.trackRevenue(event.getRevenue() * 100.0);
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

    @Override
    public void onEnvarsUpdate() {
        this.onEnvarsChange();
    }

    @Override
    public void onEnvarsLoad() {
        this.onEnvarsChange();
    }

    private void onEnvarsChange() {
        // A missing "enabled" key defaults to true, so tracking stays on unless explicitly
        // disabled; the same code runs on both envars load and update.
        Adjust.setEnabled(this.getEnvars().optBoolean("enabled", true));
    }

    /**
     * Get the log Level for the plugin.
     *
     * @param level
     *            the configured log level number
     * @return the log level
     */
    private String getLogLevel(int level) {
        String logLevel = "verbose";
        // Numbers 1 to 6 map in order from "verbose" to "assert"; for example 3 gives "info",
        // while 0, 7 or a negative number fall to the default, "verbose".
        switch(level) {
            case 1:
                logLevel = "verbose";
                break;
            case 2:
                logLevel = "debug";
                break;
            case 3:
                logLevel = "info";
                break;
            case 4:
                logLevel = "warn";
                break;
            case 5:
                logLevel = "error";
                break;
            case 6:
                logLevel = "assert";
                break;
            default:
                logLevel = "verbose";
                break;
        }
        return logLevel;
    }
}
