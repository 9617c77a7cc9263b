/*
 * Sends app analytics to Umeng. init reads appKey, channelId and debug from the plugin's envars
 * and configures AnalyticsConfig and MobclickAgent with them. onEvent translates a caller's event
 * key through the envars "ppa" mapping into a Umeng event id before reporting it. Activity resume
 * and stop are forwarded to Umeng as session resume and pause. A completed purchase is reported as
 * one event carrying package, price and quantity when the envars turn IAP tracking on.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.util.Logger;
import galnofen.android.util.Mappings;

@Plugin(version="1.0", preload=true)
public class UmengPlugin  extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, AppEventCallback, ActivityLifecycleCallback,TrackIapCallback
{
    private static final String KEY_APPKEY          = "appKey";
    private static final String KEY_CHANNEL         = "channelId";
    private static final String KEY_DEBUG           = "debug";
    private static final String KEY_IAPTRACKING     = "trackIap";
    private static final String KEY_PURCHASECOMPLETE = "purchaseComplete";

    private Logger log = new Logger(UmengPlugin.class);

    @Override
    public void init()
    {
        String appKey = getEnvars().optString(KEY_APPKEY, null);
        String channelID = getEnvars().optString(KEY_CHANNEL, null);
        boolean debug = getEnvars().optBoolean(KEY_DEBUG, false);

        // A missing appKey or channelId stops init with a RuntimeException, while a missing debug
        // flag falls back to false.
        if (appKey == null)
            throw new RuntimeException("Umeng appKey not found");

        if(channelID == null)
            throw new RuntimeException("Umeng channelId not found");

        AnalyticsConfig.setAppkey(appKey);
        AnalyticsConfig.setChannel(channelID);
        MobclickAgent.setDebugMode(debug);
        MobclickAgent.updateOnlineConfig(getGalnofenContext().getContext());
    }

    @Override
    public void onEvent(String key, Map<String, String> params, Activity activity)
    {
        // While the plugin is disabled, events are dropped without any log line.
        if(isEnabled())
        {
            String ppaCode = getPpaCodes(key);
            if (ppaCode != null)
            {
                log.d("Umeng track event %s. params: %s", ppaCode, params);
                // Only a null params picks the overload without attributes. An empty map still
                // goes through the overload that takes params.
                if (params == null)
                    MobclickAgent.onEvent(activity, ppaCode) ;
                else
                    MobclickAgent.onEvent(activity, ppaCode, params) ;
            }
            else
            {
                log.w("Umeng track event key: %s mapping not found.", key);
            }

        }

    }

    /**
     * A new Mappings is built from the envars "ppa" object on each call. onEvent treats a null
     * result as an unmapped key.
     */
    private String getPpaCodes(String key)
    {
        return  new Mappings(getEnvars().optJSONObject("ppa")).map(key);
    }

    @Override
    public void onResume(Activity activity)
    {
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onStop(Activity activity)
    {
        // The stop callback is what reports onPause, so Umeng sees the pause when the activity
        // stops.
        MobclickAgent.onPause(activity);
    }

    /**
     * This and the other empty purchase and restore callbacks report nothing, so completed
     * purchases are the only IAP events sent.
     */
    @Override
    public void onPurchaseEventRequest(TrackIapInfo trackIapInfo){}

    @Override
    public void onPurchaseEventComplete(TrackIapInfo trackIapInfo)
    {
        // IAP tracking is controlled only by the trackIap envar, which defaults to false, and the
        // event id comes from purchaseComplete.
        if(getEnvars().optBoolean(KEY_IAPTRACKING,false))
        {
            String purchaseCompleteEvent = getEnvars().optString(KEY_PURCHASECOMPLETE,null);
            if(purchaseCompleteEvent != null)
            {
                HashMap<String,String> params = new HashMap<String,String>();
                // A null or empty SKU skips the event. Otherwise, for example, price 0.99 and
                // quantity 1 are sent as "0.99" and "1".
                if(!TextUtils.isEmpty(trackIapInfo.getAppStoreSku()))
                {
                    params.put("Package", trackIapInfo.getAppStoreSku());
                    params.put("Price", Double.toString(trackIapInfo.getPrice()));
                    params.put("Quantity", Integer.toString(trackIapInfo.getQuantity()));
                    // The event is reported with the Galnofen context, since no Activity is passed
                    // to this callback.
                    MobclickAgent.onEvent(getGalnofenContext().getContext(), purchaseCompleteEvent , params);
                    log.d("Umeng : Track onPurchaseComplete " + params.toString());
                }
                else
                {
                    log.d("Umeng : Missing data for iap track");
                }
                
            }
            else
            {
                log.e("Umeng : Fail to track iap. Event ID for purchase complete is not set in envars.");
            }
        }
    }

    @Override
    public void onPurchaseEventCancel(TrackIapInfo trackIapInfo) {}

    @Override
    public void onPurchaseEventFail(TrackIapInfo trackIapInfo,HashMap<String,String> error) {}

    @Override
    public void onRestoreEventRequest() {}

    @Override
    public void onRestoreEventComplete(HashMap<String,String> param) {}

    @Override
    public void onRestoreEventFail(HashMap<String,String> error) {}

    
}
