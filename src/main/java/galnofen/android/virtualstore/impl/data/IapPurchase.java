/*
 * Holds one purchase: the activity, a transaction keyed by the game's package id, and the listener
 * that hears how the purchase ended. The transaction's store SKU and purchase response start as
 * null and are set later. BaseIapPlugin.requestPurchase sets the store SKU and replaces the
 * listener with a wrapper that reports to the trackers first and then calls the original listener.
 */
package galnofen.android.virtualstore.impl.data;

import android.app.Activity;

import galnofen.android.virtualstore.exception.VirtualStoreException;

/** A purchase the game requests: its activity, transaction and listener. */
public class IapPurchase {

    private final Activity activity;
    private final IapTransaction iapTransaction;
    /**
     * Not final so that code can replace it with a wrapper that forwards to the original listener,
     * as BaseIapPlugin.requestPurchase does. Read it after any such replacement to get the
     * wrapper.
     */
    private IapPurchaseListener iapPurchaseListener;

    public IapPurchase(Activity activity, String appSku, IapPurchaseListener iapPurchaseListener) {
        this.activity = activity;
        this.iapTransaction = new IapTransaction(appSku);
        this.iapPurchaseListener = iapPurchaseListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public IapTransaction getIapTransaction() {
        return iapTransaction;
    }

    public IapPurchaseListener getIapPurchaseListener() {
        return iapPurchaseListener;
    }

    public void setIapPurchaseListener(IapPurchaseListener iapPurchaseListener) {
        this.iapPurchaseListener = iapPurchaseListener;
    }

    public static class IapTransaction {

        /**
         * Holds the game's package id. BaseIapPlugin looks the package up by this value and maps
         * it to the store SKU.
         */
        private final String appSku;
        private String appStoreSku;
        private String purchaseResponse;

        /**
         * Package-private, so only code in this package can create a transaction. IapPurchase
         * creates exactly one in its constructor.
         */
        IapTransaction(String appSku) {
            this.appSku = appSku;
        }

        public String getAppSku() {
            return appSku;
        }

        public String getAppStoreSku() {
            return appStoreSku;
        }

        public void setAppStoreSku(String appStoreSku) {
            this.appStoreSku = appStoreSku;
        }

        public String getPurchaseResponse() {
            return purchaseResponse;
        }

        public void setPurchaseResponse(String purchaseResponse) {
            this.purchaseResponse = purchaseResponse;
        }
    }

    /**
     * Notices of how a purchase ended. For a failure, the exception's message is also what
     * BaseIapPlugin hands to the trackers.
     */
    public interface IapPurchaseListener {

        void onIapSuccess(IapPurchase purchase);

        void onIapCanceled(IapPurchase purchase);

        void onIapFailed(IapPurchase purchase, VirtualStoreException exception);
    }
}
