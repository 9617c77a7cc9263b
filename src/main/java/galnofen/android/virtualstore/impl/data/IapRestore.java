/*
 * A request to restore purchases. The inherited list collects the restored SKUs, and the listener,
 * fixed at construction, receives this same object on success.
 */
package galnofen.android.virtualstore.impl.data;

/** A restore of the non-consumable purchases. */
public class IapRestore extends IapSkuList {

    private final IapRestoreListener iapRestoreListener;

    public IapRestore(IapRestoreListener iapRestoreListener) {
        this.iapRestoreListener = iapRestoreListener;
    }

    public IapRestoreListener getIapRestoreListener() {
        return iapRestoreListener;
    }

    /**
     * The interface has only a success method, so it cannot report a failure.
     */
    public interface IapRestoreListener {

        void onIapRestoreSuccess(IapRestore restore);
    }
}
