/*
 * Base for store queries that collect SKUs. IapRestore and IapSubscriptionCheck extend it and add
 * Sku entries, which are kept in the order they were added.
 */
package galnofen.android.virtualstore.impl.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** The SKUs a store query found owned. */
public abstract class IapSkuList {

    /**
     * getSkus returns this list itself, and duplicates are kept.
     */
    private final List<Sku> skus = new ArrayList<Sku>();

    public void addSku(Sku sku) {
        skus.add(sku);
    }

    public List<Sku> getSkus() {
        return skus;
    }

    /**
     * One item the store reported: the game's package id, the store's SKU, and the store's raw
     * JSON response for it.
     */
    public static class Sku {

        private final String appSku;
        private final String appStoreSku;
        private final JSONObject response;

        public Sku(String appSku, String appStoreSku, JSONObject response) {
            this.appSku = appSku;
            this.appStoreSku = appStoreSku;
            this.response = response;
        }

        public String getAppSku() {
            return appSku;
        }

        public String getAppStoreSku() {
            return appStoreSku;
        }

        public JSONObject getResponse() {
            return response;
        }
    }
}
