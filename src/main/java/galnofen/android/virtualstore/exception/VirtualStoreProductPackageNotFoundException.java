/*
 * BaseIapPlugin.requestPurchase throws it when no package in the settings has the requested id.
 */
package galnofen.android.virtualstore.exception;

public class VirtualStoreProductPackageNotFoundException extends VirtualStoreException {

    public VirtualStoreProductPackageNotFoundException(String message) {
        super(message);
    }
}
