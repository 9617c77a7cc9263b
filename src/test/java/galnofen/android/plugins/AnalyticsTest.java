/*
 * Checks that the analytics plugins start their SDKs from the settings when the first activity
 * starts, forward app events under each plugin's own event names, follow the opt-out switch and
 * receive install referrers. The SDK classes record calls in static fields, so those are cleared
 * before each test, and tests read or edit the per-plugin settings through envars.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.inmobi.analytics.InMobiAnalytics;
import com.inmobi.commons.analytics.androidsdk.IMAdTrackerReceiver;
import com.quettra.qservicelib.Quettra;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

import galnofen.android.Galnofen;
import galnofen.android.appevent.AppEvents;
import galnofen.android.optout.OptOut;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Activity activity;

    @Before
    public void clearStandIns() {
        // These recorders are static and outlive a test, so every test starts from empty lists.
        Adjust.tracked.clear();
        AppsFlyerLib.tracked.clear();
        MobclickAgent.tracked.clear();
        InMobiAnalytics.tagged.clear();
    }

    private static JSONObject envars(String plugin) throws Exception {
        return Galnofen.getInstance().getGalnofenContext().getSettings().getJSONObject("plugins").getJSONObject(plugin);
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
    }

    @Test
    public void theFirstActivityStartsEachSdkFromTheSettings() throws Exception {
        envars("adjust").put("logLevel", 9);
        // The launch intent's URI should reach Adjust as the opened URL.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("game://promo")));

        assertEquals("adjusttoken sandbox verbose false game://promo", Adjust.appToken + " " + Adjust.environment
                + " " + Adjust.logLevel + " " + Adjust.eventBuffering + " " + Adjust.openedUrl);
        assertEquals(Galnofen.getInstance().getGalnofenContext().getDeviceId().getInstallId(), AppsFlyerLib.appUserId);
        assertEquals("[launch]", AppsFlyerLib.tracked.toString());
        assertEquals("USD", AppsFlyerLib.currencyCode);
        assertEquals("umengkey demo", AnalyticsConfig.appKey + " " + AnalyticsConfig.channel);
        assertEquals("[resume]", MobclickAgent.tracked.toString());
        // Quettra is given the app package and the activity as its context.
        assertEquals("galnofen.unity.androidbridge", Quettra.getQService().packageName);
        assertSame(activity, Quettra.getQService().context);
        assertEquals("[session]", Adjust.tracked.toString());
        assertTrue(InMobiAnalytics.tagged.contains("start"));
    }

    @Test
    public void adjustDisabledByItsEnvarsTracksNothing() throws Exception {
        // Turning Adjust off in its settings before the activity starts means no event reaches it,
        // not even the session.
        envars("adjust").put("enabled", false);
        start(null);
        AppEvents.report("level_up", null, activity);
        assertTrue(Adjust.tracked.isEmpty());
    }

    @Test
    public void appEventsReachEveryPluginUnderItsPpaCode() throws Exception {
        start(null);
        // Drops what start itself recorded so only the two reports below are compared.
        clearStandIns();
        AppEvents.report("level_up", Collections.singletonMap("score", "10"), activity);
        // An event with no mapping is only tagged by InMobi; the other three plugins skip it.
        AppEvents.report("unmapped", null, activity);

        assertEquals("[event lvl001 {score=10}]", Adjust.tracked.toString());
        assertEquals("[af_level_achieved  USD]", AppsFlyerLib.tracked.toString());
        assertEquals("[event levelUp {score=10}]", MobclickAgent.tracked.toString());
        assertEquals("[event level_up {score=10}, event unmapped]", InMobiAnalytics.tagged.toString());
    }

    @Test
    public void optingOutStopsAppsFlyerAndQuettraAndOptingInRestartsThem() throws Exception {
        start(null);
        OptOut optOut = Galnofen.getInstance().getGalnofenServices().getOptOut();
        // Opting out disables AppsFlyer device tracking and stops the Quettra service, and later
        // events are not tracked by AppsFlyer.
        optOut.setUsageTracking(true);
        assertTrue(AppsFlyerLib.deviceTrackingDisabled);
        assertFalse(Quettra.getQService().running);
        AppEvents.report("level_up", null, activity);
        assertEquals("[launch]", AppsFlyerLib.tracked.toString());

        // The choice is persisted, so a fresh OptOut on the same activity reads it back.
        assertTrue(new OptOut(activity).getUsageTracking());

        optOut.setUsageTracking(false);
        assertFalse(AppsFlyerLib.deviceTrackingDisabled);
        assertTrue(Quettra.getQService().running);
    }

    @Test
    public void theInstallReferrerBroadcastReachesTheReferralPlugins() {
        IMAdTrackerReceiver.referrers.clear();
        // No plugin is loaded before the broadcast, so the referrer must reach InMobi's receiver
        // through the broadcast alone.
        assertTrue(Galnofen.getInstance().getPluginManager().getPlugins(Object.class).isEmpty());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage("galnofen.unity.androidbridge").putExtra("referrer", "utm_source=test"));
        // Broadcasts are delivered on the main looper, so idle it before checking.
        ShadowLooper.idleMainLooper();
        assertEquals("[utm_source=test]", IMAdTrackerReceiver.referrers.toString());
    }
}
