package galnofen.android.virtualstore;

import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;

/**
 * BaseIapPlugin gets this from the callback center to report subscription checks.
 */
public interface SubscriptionCallback {

    /** @param exception null when the check succeeded */
    void onCheck(IapSubscriptionCheck check, VirtualStoreException exception);
}
