/*
 * Buys, restores and checks subscriptions through the chinamobilemmiap store plugin, whose payment
 * SDK class Purchase is told ahead of each order whether it will be paid. The test is the purchase
 * listener and writes each outcome to heard; the analytics recorders are cleared after the
 * activity starts so only purchase tracking remains. Results are asserted right after
 * requestPurchase returns, so the listener is expected to be called before it returns.
 */
package galnofen.android.plugins;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.inmobi.analytics.InMobiAnalytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.Galnofen;
import galnofen.android.virtualstore.SubscriptionCallback;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreProductPackageNotFoundException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSkuList;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;

import mm.purchasesdk.Purchase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BillingTest implements IapPurchase.IapPurchaseListener {

    private final List<String> heard = new ArrayList<String>();
    private Activity activity;
    private ChinamobilemmiapPlugin store;

    @Before
    public void start() throws Exception {
        // Cleared before the activity starts, so the InMobi tags from store initialization at
        // start stay visible to the init test.
        InMobiAnalytics.tagged.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        store = (ChinamobilemmiapPlugin) Galnofen.getInstance().getPluginManager().getPlugin("chinamobilemmiap");
        // The other recorders are cleared after start so purchase tests see only purchase
        // tracking.
        Adjust.tracked.clear();
        AppsFlyerLib.tracked.clear();
        MobclickAgent.tracked.clear();
    }

    @Override
    public void onIapSuccess(IapPurchase purchase) {
        // Records whether Adjust already has the revenue entry when success arrives, which shows
        // the trackers are told before the listener.
        heard.add("success " + Adjust.tracked.contains("revenue 99.0"));
    }

    @Override
    public void onIapCanceled(IapPurchase purchase) {
        heard.add("canceled");
    }

    @Override
    public void onIapFailed(IapPurchase purchase, VirtualStoreException exception) {
        heard.add("failed " + exception.getMessage());
    }

    private IapPurchase buy(String packageId, boolean paid) throws Exception {
        // Sets whether the next order is paid; it must come before requestPurchase.
        Purchase.setNextOrderPaid(paid);
        IapPurchase purchase = new IapPurchase(activity, packageId, this);
        store.requestPurchase(purchase);
        return purchase;
    }

    private static String appSkus(IapSkuList list) {
        List<String> skus = new ArrayList<String>();
        for (IapSkuList.Sku sku : list.getSkus()) {
            // Each entry reads app SKU=store SKU, as in noads=30000800000102.
            skus.add(sku.getAppSku() + "=" + sku.getAppStoreSku());
        }
        return skus.toString();
    }

    @Test
    public void aPaidPurchaseSucceedsAndReachesTheTrackersFirst() throws Exception {
        IapPurchase purchase = buy("gold100", true);
        assertEquals("[success true]", heard.toString());
        assertEquals("30000800000101", purchase.getIapTransaction().getAppStoreSku());
        // The stored purchase response is JSON whose Paycode is the store SKU.
        assertEquals("30000800000101", new JSONObject(purchase.getIapTransaction().getPurchaseResponse()).getString("Paycode"));
        assertEquals("[purchase 0.99 USD]", AppsFlyerLib.tracked.toString());
        String umeng = MobclickAgent.tracked.toString();
        assertTrue(umeng, umeng.startsWith("[event purchase_complete ") && umeng.contains("Package=30000800000101")
                && umeng.contains("Price=0.99") && umeng.contains("Quantity=1"));
    }

    @Test
    public void anUnpaidPurchaseFailsWithTheSdksReasonAndTracksNoRevenue() throws Exception {
        buy("gold100", false);
        // The failure message is the one the payment SDK gives for an unpaid order.
        assertEquals("[failed Order not paid]", heard.toString());
        // A failed purchase must not report revenue to Adjust.
        assertTrue(Adjust.tracked.isEmpty());
    }

    @Test(expected = VirtualStoreProductPackageNotFoundException.class)
    public void anUnknownPackageIsNotFound() throws Exception {
        // A package id absent from the store's catalog throws rather than calling a listener.
        buy("diamonds", true);
    }

    @Test
    public void restoreAndSubscriptionCheckHandBackWhatWasPaid() throws Exception {
        buy("noads", true);
        buy("vip", true);
        final List<String> restored = new ArrayList<String>();
        store.restorePurchase(new IapRestore(new IapRestore.IapRestoreListener() {
            @Override
            public void onIapRestoreSuccess(IapRestore restore) {
                restored.add(appSkus(restore));
            }
        }));
        // Restore returns only the one-off noads purchase; the vip subscription is left to
        // checkSubscriptions.
        assertEquals("[[noads=30000800000102]]", restored.toString());

        Galnofen.getInstance().getGalnofenServices().getCallbackCenter().registerCallback(SubscriptionCallback.class,
                new SubscriptionCallback() {
                    @Override
                    public void onCheck(IapSubscriptionCheck check, VirtualStoreException exception) {
                        restored.add(appSkus(check) + " " + exception);
                    }
                });
        store.checkSubscriptions(new IapSubscriptionCheck());
        // Index 1 because index 0 holds the restore result; a null exception means the check
        // succeeded.
        assertEquals("[vip=30000800000103] null", restored.get(1));
    }

    @Test
    public void initConfiguresTheSdkAndReportsTheChannelOnce() throws Exception {
        Purchase sdk = Purchase.getInstance();
        // The SDK already holds the app id, key and both timeouts set during init at start.
        assertEquals("300008 mmkey 10 20", sdk.appId + " " + sdk.appKey + " " + sdk.connectionTimeout + " " + sdk.dataTimeout);
        assertEquals("[event galnofen:chinaMobileMM:channel {id=2200123456}]", InMobiAnalytics.tagged.subList(0, 1).toString());

        assertTrue(Galnofen.getInstance().getGalnofenServices().getCheckList().isTaskFinish("reportChinaMobileMMChannel"));
        InMobiAnalytics.tagged.clear();
        // The channel report is a check-list task already marked finished, so running init again
        // tags nothing.
        store.init();
        assertTrue(InMobiAnalytics.tagged.isEmpty());
    }
}
