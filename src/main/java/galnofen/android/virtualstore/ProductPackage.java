/*
 * Parses one package entry from the settings into an id, a title, a price, a currency and a list
 * of bundles, each bundle wrapping one Product. A missing string field becomes "" through
 * optString, and a missing or non-numeric price becomes 0.
 */
package galnofen.android.virtualstore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A package the game sells, as the settings' "virtualstore" lists it. */
public class ProductPackage {

    private final String packageId;
    private final String title;
    private final double price;
    private final String currency;
    private final List<ProductPackageBundle> productPackageBundles = new ArrayList<ProductPackageBundle>();

    public ProductPackage(JSONObject json) {
        packageId = json.optString("packageId");
        title = json.optString("title");
        price = json.optDouble("price", 0);
        currency = json.optString("currency");
        // When "bundles" is absent or not an array, the loop's null check leaves the bundle list
        // empty.
        JSONArray bundles = json.optJSONArray("bundles");
        for (int i = 0; bundles != null && i < bundles.length(); i++) {
            JSONObject bundle = bundles.optJSONObject(i);
            // The bundle's "type" must match a ProductType name exactly, case included. Otherwise
            // valueOf throws IllegalArgumentException and the whole package fails to construct. A
            // missing type becomes "", which also throws.
            productPackageBundles.add(new ProductPackageBundle(new Product(bundle.optString("productId"),
                    ProductType.valueOf(bundle.optString("type")))));
        }
    }

    public String getPackageId() {
        return packageId;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public List<ProductPackageBundle> getProductPackageBundles() {
        // The list itself is returned, not a copy.
        return productPackageBundles;
    }
}
