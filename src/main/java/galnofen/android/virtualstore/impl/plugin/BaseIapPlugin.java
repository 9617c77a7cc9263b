/*
 * Shared logic for store billing plugins. When the plugin loads, the subclass refreshes the store
 * details. Packages are read from the settings' "virtualstore" list, and the plugin's envars
 * "skus" object maps package ids to store SKUs, looked up in either direction. requestPurchase
 * finds the package, records the store SKU on the transaction, reports the request to every
 * TrackIapCallback plugin and wraps the purchase's listener. The wrapper reports success,
 * cancellation or failure to the trackers before calling the game's listener. A subclass that
 * calls requestPurchase and then reads the listener gets the wrapper; a listener read earlier
 * skips the trackers.
 */
package galnofen.android.virtualstore.impl.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import galnofen.android.Galnofen;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.util.Mappings;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.SubscriptionCallback;
import galnofen.android.virtualstore.VirtualStorePackagesUpdateCallback;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreProductPackageNotFoundException;
import galnofen.android.virtualstore.impl.data.IapPurchase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the IAP plugins: the packages of the settings' "virtualstore", the plugin's "skus" map
 * from package id to app-store SKU, and purchase tracking.
 */
public abstract class BaseIapPlugin extends BasePlugin {

    /** Fetches the store's details of the packages once the plugin is loaded. */
    protected abstract void updateSkuDetails();

    @Override
    protected void onLoad() {
        // Called from the load hook, so store details are requested without the game asking for
        // them.
        updateSkuDetails();
    }

    protected VirtualStorePackagesUpdateCallback getVirtualStorePackagesUpdateCallback() {
        // Looked up in the callback center on every call rather than cached, so a callback the
        // game registers later is still found.
        return getGalnofenServices().getCallbackCenter().getCallback(VirtualStorePackagesUpdateCallback.class);
    }

    protected SubscriptionCallback getSubscriptionCallback() {
        return getGalnofenServices().getCallbackCenter().getCallback(SubscriptionCallback.class);
    }

    /**
     * Parses the settings again on every call and builds new ProductPackage objects each time, so
     * settings changes show up at once.
     */
    public List<ProductPackage> getAllProductPackages() {
        List<ProductPackage> packages = new ArrayList<ProductPackage>();
        JSONObject virtualStore = getGalnofenContext().getSettings().optJSONObject("virtualstore");
        // If "virtualstore" or its "packages" array is missing, the result is an empty list.
        JSONArray array = virtualStore == null ? null : virtualStore.optJSONArray("packages");
        for (int i = 0; array != null && i < array.length(); i++) {
            packages.add(new ProductPackage(array.optJSONObject(i)));
        }
        return packages;
    }

    /** @return the package of that id, or null */
    public ProductPackage getProductPackage(String packageId) {
        // Linear search over a fresh parse. When ids repeat, the first matching package in
        // settings order wins.
        for (ProductPackage productPackage : getAllProductPackages()) {
            // Package ids from optString are never null, so a null argument simply matches
            // nothing.
            if (productPackage.getPackageId().equals(packageId)) {
                return productPackage;
            }
        }
        return null;
    }

    public String getAppStoreSku(String packageId) {
        // Mappings returns null when the "skus" object is missing or the id is not mapped.
        return new Mappings(getEnvars().optJSONObject("skus")).map(packageId);
    }

    public String getAppSku(String appStoreSku) {
        JSONObject skus = getEnvars().optJSONObject("skus");
        // Reverse lookup that returns the first package id whose mapped value equals the store
        // SKU, in the order keys() yields them. If two ids share a SKU, the one seen first is
        // returned.
        for (Iterator<String> keys = skus.keys(); keys.hasNext(); ) {
            String packageId = keys.next();
            // A null store SKU never equals a mapped value, so it ends with null.
            if (skus.optString(packageId).equals(appStoreSku)) {
                return packageId;
            }
        }
        return null;
    }

    /**
     * Fills the app-store SKU, reports the request to the TrackIapCallback plugins and has the
     * purchase's end reach them before the game's listener hears it.
     */
    public void requestPurchase(final IapPurchase iapPurchase) throws VirtualStoreException {
        IapPurchase.IapTransaction transaction = iapPurchase.getIapTransaction();
        // The app SKU is the package id. When it names no package, the purchase stops here and
        // nothing reaches the trackers.
        ProductPackage productPackage = getProductPackage(transaction.getAppSku());
        if (productPackage == null) {
            throw new VirtualStoreProductPackageNotFoundException(String.format("Package %s not found", transaction.getAppSku()));
        }
        // Null when the package has no entry in "skus"; the purchase goes on anyway.
        transaction.setAppStoreSku(getAppStoreSku(transaction.getAppSku()));
        // The request report and whichever end report follows share this one info object, so the
        // trackers see the same instance both times.
        final TrackIapInfo info = new TrackIapInfo(productPackage, transaction, 1);
        // The trackers hear about the request before the listener is wrapped and before this
        // method returns.
        for (TrackIapCallback tracker : trackers()) {
            tracker.onPurchaseEventRequest(info);
        }
        // Captured before the swap so the wrapper can forward to it. Calling requestPurchase again
        // on the same purchase would wrap the wrapper, and each end would then reach the trackers
        // twice.
        final IapPurchase.IapPurchaseListener listener = iapPurchase.getIapPurchaseListener();
        iapPurchase.setIapPurchaseListener(new IapPurchase.IapPurchaseListener() {
            @Override
            public void onIapSuccess(IapPurchase purchase) {
                for (TrackIapCallback tracker : trackers()) {
                    tracker.onPurchaseEventComplete(info);
                }
                // The game's listener runs only after every tracker has returned, so a tracker
                // that throws stops it from being called.
                listener.onIapSuccess(purchase);
            }

            @Override
            public void onIapCanceled(IapPurchase purchase) {
                for (TrackIapCallback tracker : trackers()) {
                    tracker.onPurchaseEventCancel(info);
                }
                listener.onIapCanceled(purchase);
            }

            @Override
            public void onIapFailed(IapPurchase purchase, VirtualStoreException exception) {
                // The trackers get only the exception's message, under the key "message", and that
                // message can be null.
                HashMap<String, String> response = new HashMap<String, String>();
                response.put("message", exception.getMessage());
                for (TrackIapCallback tracker : trackers()) {
                    tracker.onPurchaseEventFail(info, response);
                }
                listener.onIapFailed(purchase, exception);
            }
        });
    }

    /**
     * Fetched again each time it is used, so trackers loaded between the request and its result
     * are included in the end report.
     */
    private List<TrackIapCallback> trackers() {
        return Galnofen.getInstance().getPluginManager().getPlugins(TrackIapCallback.class);
    }
}
