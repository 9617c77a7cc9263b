/*
 * Base GalnofenException for store errors. Purchase-failure listeners and subscription callbacks
 * receive it.
 */
package galnofen.android.virtualstore.exception;

import galnofen.android.GalnofenException;

public class VirtualStoreException extends GalnofenException {

    public VirtualStoreException(String message) {
        super(message);
    }
}
