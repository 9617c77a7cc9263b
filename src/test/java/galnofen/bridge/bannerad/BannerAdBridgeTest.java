/*
 * Checks that a banner ad loaded through the plugin manager reaches the game engine as object
 * handles, and that the engine can read and change the event through those handles. The test class
 * is itself the Unity receiver: each callback is recorded as a string array in received.
 * requestBanner builds a live activity and an event, asks the named plugin to load it, and runs
 * the main looper so the posted load answer arrives before any assertion. Tests then resolve
 * handles through ObjectManager and the BannerAdEventBridge accessors, read C++ calls from
 * CppEngine.lastCall, and check that a handle naming no object yields a default and an error log.
 */
package galnofen.bridge.bannerad;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.Galnofen;
import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdSize;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.ObjectManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubs.CppEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BannerAdBridgeTest implements BannerAdCallbackProxy.UnityProxy {

    /**
     * Each entry holds the callback kind, then "type id", then the event handle and, for load and
     * fail, the response or exception text as received.
     */
    private final List<String[]> received = new ArrayList<String[]>();

    /**
     * The four receivers only record; tests read the first entry, so only one callback per test is
     * expected.
     */
    @Override
    public void onDismissBannerAd(int callbackType, int callbackId, String event) {
        received.add(new String[] {"dismiss", callbackType + " " + callbackId, event});
    }

    @Override
    public void onFailBannerAd(int callbackType, int callbackId, String event, String exception) {
        received.add(new String[] {"fail", callbackType + " " + callbackId, event, exception});
    }

    @Override
    public void onInitBannerAd(int callbackType, int callbackId, String event) {
        received.add(new String[] {"init", callbackType + " " + callbackId, event});
    }

    @Override
    public void onLoadBannerAd(int callbackType, int callbackId, String event, String response) {
        received.add(new String[] {"load", callbackType + " " + callbackId, event, response});
    }

    /** A banner requested as the game does, with a proxy as its callback. */
    private BannerAdEvent requestBanner(String plugin, String param, int callbackId) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cargo is {"level":3}, and callbackId goes into the proxy so it can be matched in the
        // recorded "type id" field.
        BannerAdEvent event = new BannerAdEvent(activity, "menu", param, BannerAdSize.BANNER,
                new JSONObject().put("level", 3), new BannerAdCallbackProxy(callbackId));
        ((AdPlugin) Galnofen.getInstance().getPluginManager().getPlugin(plugin)).loadAd(event);
        // The load answer is posted rather than delivered at once, so without running the looper
        // received would still be empty and get(0) would throw.
        ShadowLooper.idleMainLooper();
        return event;
    }

    @Test
    public void aBannerReachesTheRegisteredUnityReceiverWithTheEventAsAHandle() throws Exception {
        Bridge.setPlatform(Bridge.Platform.UNITY);
        // Registering this instance for BannerAdCallbackProxy routes the proxy's callbacks to the
        // four methods above.
        CallbackManager.registerUnityProxy(BannerAdCallbackProxy.class, this);
        BannerAdEvent event = requestBanner("inmobi", null, 7);

        String[] call = received.get(0);
        assertEquals("load", call[0]);
        // "0 7" is callback type 0 and the id 7 passed to requestBanner.
        assertEquals("0 7", call[1]);
        // call[2] is a decimal handle, and it must resolve to the very event that was loaded, not
        // to a copy.
        assertSame(event, ObjectManager.getObject(Long.parseLong(call[2])));
        assertEquals("menu", BannerAdEventBridge.getEvent___String(Long.parseLong(call[2])));
        Object response = ObjectManager.getObject(Long.parseLong(call[3]));
        // The inmobi plugin's response must wrap the IMBanner view as its banner view.
        assertTrue(((galnofen.android.bannerad.BannerAdResponse) response).getBannerAdView() instanceof com.inmobi.monetization.IMBanner);
    }

    @Test
    public void aBannerReachesTheCppSide() throws Exception {
        CppEngine.start();
        BannerAdEvent event = requestBanner("fbaudiencenetwork", null, 9);
        // Fields are tab-separated: method name, callback type, callback id, event handle, then
        // the exception as JSON.
        String[] call = CppEngine.lastCall().split("\t");
        assertEquals("onFailBannerAd 0 9", call[0] + " " + call[1] + " " + call[2]);
        assertSame(event, ObjectManager.getObject(Long.parseLong(call[3])));
        // With a null param no placement id is given, so the load fails with this message.
        assertEquals("Facebook Ad : No placement ID provided", new JSONObject(call[4]).getString("message"));
    }

    @Test
    public void theEngineReadsAndChangesTheEventByItsHandle() throws Exception {
        BannerAdCallbackProxy callback = new BannerAdCallbackProxy(3);
        BannerAdEvent event = new BannerAdEvent(null, "shop", null, BannerAdSize.BANNER, new JSONObject().put("a", 1), callback);
        event.addException(new BannerAdException("no fill"));
        // Registering by hand yields a handle without any plugin or activity.
        long handle = ObjectManager.register(event);

        assertEquals("shop", BannerAdEventBridge.getEvent___String(handle));
        assertEquals("{\"a\":1}", BannerAdEventBridge.getCargo___JSONObject(handle));
        // Sizes cross the bridge as enum ordinals.
        assertEquals(BannerAdSize.BANNER.ordinal(), BannerAdEventBridge.getBannerAdSize___BannerAdSize(handle));
        // The dimension crosses as JSON text; BANNER gives 320 by 50.
        assertEquals("{\"width\":320,\"height\":50}", BannerAdEventBridge.getBannerSizeDimension___Dimension(handle));
        assertEquals("no fill", new org.json.JSONArray(BannerAdEventBridge.getExceptions___List(handle)).getJSONObject(0).getString("message"));
        // The callback getter returns a handle, which must resolve back to the same proxy.
        assertSame(callback, ObjectManager.getObject(BannerAdEventBridge.getCallback___BannerAdCallback(handle)));

        // Setting the size by ordinal also changes the dimension, so LEADERBOARD yields width 728.
        BannerAdEventBridge.setBannerAdSize___void_BannerAdSize(handle, BannerAdSize.LEADERBOARD.ordinal());
        assertSame(BannerAdSize.LEADERBOARD, event.getBannerAdSize());
        assertEquals(728, event.getBannerSizeDimension().getWidth());
        BannerAdEventBridge.setBannerSize___void_Dimension(handle, "{\"width\":200,\"height\":40}");
        assertEquals(40, event.getBannerSizeDimension().getHeight());
    }

    @Test
    public void aHandleThatNamesNoObjectGivesTheDefaultAndIsLogged() {
        // -5 names no registered object; the string getter gives null and the size getter gives 0.
        assertNull(BannerAdEventBridge.getEvent___String(-5));
        assertEquals(0, BannerAdEventBridge.getBannerAdSize___BannerAdSize(-5));
        int errors = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GalnofenBridge")) {
            errors += item.type == Log.ERROR ? 1 : 0;
        }
        // Each failed lookup logs one error under the GalnofenBridge tag, so the two calls give 2.
        assertEquals(2, errors);
    }
}
