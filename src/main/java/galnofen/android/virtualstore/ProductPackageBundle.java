/*
 * Wraps one Product inside a ProductPackage's bundle list; ProductPackage's constructor makes one
 * for each bundle entry.
 */
package galnofen.android.virtualstore;

public class ProductPackageBundle {

    private final Product product;

    public ProductPackageBundle(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
