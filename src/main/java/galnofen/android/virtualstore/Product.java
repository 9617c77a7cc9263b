/*
 * An immutable pair of a product id and its ProductType. ProductPackage builds one for each bundle
 * entry.
 */
package galnofen.android.virtualstore;

public class Product {

    private final String productId;
    private final ProductType type;

    public Product(String productId, ProductType type) {
        this.productId = productId;
        this.type = type;
    }

    public String getProductId() {
        return productId;
    }

    public ProductType getType() {
        return type;
    }
}
