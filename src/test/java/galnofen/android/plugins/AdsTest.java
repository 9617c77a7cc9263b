/*
 * Exercises the Amazon, InMobi and Facebook Audience Network plugins as banner and takeover ad
 * providers, plus InMobi purchase tagging, under Robolectric. The test is both the banner and the
 * takeover callback: each event becomes a string in heard, and the last banner response is kept so
 * loadBanner can return its view. Loads and closes post work to the main looper, so each one is
 * followed by idling it before asserting. Plugins are looked up by name from the plugin manager of
 * the running Galnofen instance.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.view.View;

import com.amazon.device.ads.AdLayout;
import com.inmobi.analytics.InMobiAnalytics;
import com.inmobi.monetization.IMBanner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenException;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.bannerad.BannerAdCallback;
import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.BannerAdSize;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest implements BannerAdCallback, TakeoverCallback {

    private final List<String> heard = new ArrayList<String>();
    private ActivityController<Activity> controller;
    /**
     * Last response from onBannerAdLoad; it is never reset, so a later load that fails leaves the
     * earlier response in place.
     */
    private BannerAdResponse response;
    /**
     * When true, onTakeoverLoad shows the takeover itself; set false to test the failure when the
     * game never shows it.
     */
    private boolean showBuiltInView = true;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    @Override
    public void onBannerAdLoad(BannerAdEvent event, BannerAdResponse response) {
        this.response = response;
        heard.add("load " + event.getEvent());
    }

    @Override
    public void onBannerAdFail(BannerAdEvent event, GalnofenException exception) {
        heard.add("fail " + exception.getMessage());
    }

    @Override
    public void onBannerAdDismiss(BannerAdEvent event) {
        heard.add("dismiss " + event.getEvent());
    }

    @Override
    public void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response) {
        heard.add("takeover load");
        if (showBuiltInView) {
            response.showBuiltInView();
        }
    }

    @Override
    public void onTakeoverFail(TakeoverEvent event, TakeoverException exception) {
        heard.add("takeover fail " + exception.getMessage());
    }

    @Override
    public void onTakeoverDismiss(TakeoverEvent event) {
        heard.add("takeover dismiss");
    }

    private static Object plugin(String name) throws Exception {
        return Galnofen.getInstance().getPluginManager().getPlugin(name);
    }

    private View loadBanner(String plugin, String param, BannerAdSize size) throws Exception {
        // Every banner event uses the placement name menu, which is why load and dismiss entries
        // read menu.
        BannerAdEvent event = new BannerAdEvent(controller.get(), "menu", param, size, new JSONObject(), this);
        // Checked before loading, so a plugin that reports itself unavailable fails the test here
        // rather than in the callback list.
        assertTrue(((AdPlugin) plugin(plugin)).isAvailable(event));
        ((AdPlugin) plugin(plugin)).loadAd(event);
        // Runs the callbacks posted to the main thread so response and heard are filled before
        // returning.
        ShadowLooper.idleMainLooper();
        return response == null ? null : response.getBannerAdView();
    }

    private void closeFullScreenAd() {
        // Clicking an ad opens a full-screen dialog; dismissing the latest one and idling the
        // looper delivers the dismiss callback.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void amazonLoadsTheBestFittingBannerCollapsesItAndDestroysItWithItsActivity() throws Exception {
        AdLayout view = (AdLayout) loadBanner("amazonads", null, BannerAdSize.LEADERBOARD);
        // A leaderboard request resolves to the 728x90 size.
        assertEquals("728x90", view.getAdSize().getWidth() + "x" + view.getAdSize().getHeight());
        view.performClick();
        closeFullScreenAd();
        assertEquals("[load menu, dismiss menu]", heard.toString());
        // Destroying the activity must destroy the banner view and remove the plugin's entry from
        // its private proxies map, read by reflection.
        controller.pause().stop().destroy();
        assertTrue(view.destroyed);
        Field proxies = AmazonadsPlugin.class.getDeclaredField("proxies");
        proxies.setAccessible(true);
        assertTrue(((Map<?, ?>) proxies.get(plugin("amazonads"))).isEmpty());
    }

    @Test
    public void inmobiLoadsTheBestFittingSlotAndDismissesItsScreen() throws Exception {
        IMBanner view = (IMBanner) loadBanner("inmobi", null, BannerAdSize.MEDIUM_RECTANGLE);
        float density = controller.get().getResources().getDisplayMetrics().density;
        assertEquals(10, view.getSlotId());
        // The 300 dp width is turned into pixels rounded to nearest; at density 2.625, 787.5 + 0.5
        // truncates to 788.
        assertEquals((int) (300 * density + 0.5f), view.getLayoutParams().width);
        assertEquals(60, view.getRefreshInterval());
        view.performClick();
        closeFullScreenAd();
        assertEquals("[load menu, dismiss menu]", heard.toString());
    }

    @Test
    public void facebookMapsTheBestFitToItsSizes() throws Exception {
        com.facebook.ads.AdView view = (com.facebook.ads.AdView) loadBanner("fbaudiencenetwork", "placement", BannerAdSize.BANNER);
        // Each requested size resolves to a best-fit dimension that the plugin maps onto a
        // Facebook AdSize: banner to BANNER_320_50, leaderboard to the 90-high size, full banner
        // to the 50-high one.
        assertEquals(com.facebook.ads.AdSize.BANNER_320_50, view.getAdSize());
        view = (com.facebook.ads.AdView) loadBanner("fbaudiencenetwork", "placement", BannerAdSize.LEADERBOARD);
        assertEquals(com.facebook.ads.AdSize.BANNER_HEIGHT_90, view.getAdSize());
        view = (com.facebook.ads.AdView) loadBanner("fbaudiencenetwork", "placement", BannerAdSize.FULL_BANNER);
        assertEquals(com.facebook.ads.AdSize.BANNER_HEIGHT_50, view.getAdSize());
    }

    @Test
    public void facebookFailsWithoutAPlacementAFitOrTheServiceServing() throws Exception {
        // Three failures in order: a null placement, a 200x40 slot that no size fits, and an empty
        // placement, each with its own message.
        loadBanner("fbaudiencenetwork", null, BannerAdSize.BANNER);
        BannerAdEvent small = new BannerAdEvent(controller.get(), "menu", "placement", BannerAdSize.BANNER, null, this);
        // Overrides the size the event carries so the best-fit search finds nothing; this event is
        // loaded directly, without the availability check.
        small.setBannerSize(new galnofen.android.core.ui.Dimension(200, 40));
        ((AdPlugin) plugin("fbaudiencenetwork")).loadAd(small);
        loadBanner("fbaudiencenetwork", "", BannerAdSize.BANNER);
        assertEquals("[fail Facebook Ad : No placement ID provided, fail Facebook Ad: No best fit dimension found, "
                + "fail Facebook Ad : Placement id missing]", heard.toString());
    }

    @Test
    public void eachPluginShowsItsTakeoverAndHearsItDismissed() throws Exception {
        for (String name : new String[] {"amazonads", "inmobi", "fbaudiencenetwork"}) {
            TakeoverPlugin plugin = (TakeoverPlugin) plugin(name);
            // setDefaultValues fills in the feature when none is given: takeover for Facebook and
            // featured for the other two.
            TakeoverRequest request = plugin.setDefaultValues(new TakeoverRequest(new TakeoverEvent(controller.get()), null, "placement", this));
            assertEquals(name.equals("fbaudiencenetwork") ? "takeover" : "featured", request.getFeature());
            assertTrue(plugin.isAvailable(request));
            assertEquals(1, plugin.getAvailability(request).getAvailability());
            plugin.loadTakeover(request);
            ShadowLooper.idleMainLooper();
            // The built-in view shown from onTakeoverLoad opens a dialog, and closing it must
            // produce the dismiss callback.
            closeFullScreenAd();
            // The plugin name is the assertion message, so a failure shows which plugin broke.
            assertEquals(name, "[takeover load, takeover dismiss]", heard.toString());
            // Cleared so each plugin is judged on its own callbacks.
            heard.clear();
        }
    }

    @Test
    public void aTakeoverFailsForAnUnsupportedFeatureOrWhenTheGameDoesNotShowIt() throws Exception {
        TakeoverPlugin amazon = (TakeoverPlugin) plugin("amazonads");
        TakeoverRequest video = new TakeoverRequest(new TakeoverEvent(controller.get()), "video", null, this);
        // Amazon supports no video feature, so the request is unavailable, loading it fails
        // without any looper idling, and the failure is also kept on the event.
        assertFalse(amazon.isAvailable(video));
        amazon.loadTakeover(video);
        assertEquals("[takeover fail Feature video is not supported]", heard.toString());
        assertEquals(1, video.getTakeoverEvent().getExceptions().size());

        heard.clear();
        showBuiltInView = false;
        TakeoverPlugin inmobi = (TakeoverPlugin) plugin("inmobi");
        // With showBuiltInView left uncalled in onTakeoverLoad, InMobi reports a load followed by
        // a failure naming the missing call.
        inmobi.loadTakeover(inmobi.setDefaultValues(new TakeoverRequest(new TakeoverEvent(controller.get()), null, null, this)));
        ShadowLooper.idleMainLooper();
        assertEquals("[takeover load, takeover fail Not showing Inmobi takeover. Reason: "
                + "[takeoverResponse showBuiltInView] not called]", heard.toString());
    }

    @Test
    public void inmobiTagsACompletedPurchaseWithItsSignedData() throws Exception {
        BaseIapPlugin store = (BaseIapPlugin) plugin("chinamobilemmiap");
        IapPurchase.IapTransaction transaction = new IapPurchase(controller.get(), "gold100", null).getIapTransaction();
        // The store SKU and a purchase response holding signedData are set by hand on a
        // transaction for the gold100 package.
        transaction.setAppStoreSku("30000800000101");
        transaction.setPurchaseResponse("{\"signedData\":\"signed-123\"}");
        InMobiAnalytics.tagged.clear();
        ((InmobiPlugin) plugin("inmobi")).onPurchaseEventComplete(new TrackIapInfo(store.getProductPackage("gold100"), transaction, 1));
        assertEquals("[transaction signed-123 [{\"productId\":\"30000800000101\",\"title\":\"100 Gold\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}]]", InMobiAnalytics.tagged.toString());
    }
}
