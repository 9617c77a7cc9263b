/*
 * Gives trackers one view of a purchase by combining a product package (price, currency, title), a
 * store transaction (SKU, raw response) and a quantity.
 */
package galnofen.android.appevent.impl;

import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.impl.data.IapPurchase;

/** A purchase as the trackers see it: the package's price and the transaction's store data. */
public class TrackIapInfo {

    private final ProductPackage productPackage;
    private final IapPurchase.IapTransaction transaction;
    private final int quantity;

    public TrackIapInfo(ProductPackage productPackage, IapPurchase.IapTransaction transaction, int quantity) {
        this.productPackage = productPackage;
        this.transaction = transaction;
        this.quantity = quantity;
    }

    /**
     * Unit price times quantity, computed as a double. For example, a package priced 4.99 bought 3
     * times gives about 14.97.
     */
    public double getRevenue() {
        return getPrice() * quantity;
    }

    public double getPrice() {
        return productPackage.getPrice();
    }

    public String getCurrency() {
        return productPackage.getCurrency();
    }

    public int getQuantity() {
        return quantity;
    }

    public String getAppStoreSku() {
        return transaction.getAppStoreSku();
    }

    /**
     * The title comes from the package, not from the store transaction.
     */
    public String getAppStoreProductTitle() {
        return productPackage.getTitle();
    }

    /**
     * The transaction's raw store response, passed through unchanged.
     */
    public String getPurchaseResponse() {
        return transaction.getPurchaseResponse();
    }
}
