package galnofen.bridgehelper;

/** Base of the proxies that hand SDK callbacks to the game engine. */
public class CallbackProxy {

    /** The callback interfaces, in the order the engine lists them. */
    public enum CallbackType {
        /**
         * toOrdinal's value crosses to the engine. Append new types at the end; inserting one
         * shifts the existing ordinals.
         */
        BannerAdCallback(galnofen.android.bannerad.BannerAdCallback.class);

        private final Class<?> type;

        CallbackType(Class<?> type) {
            this.type = type;
        }

        public int toOrdinal() {
            return ordinal();
        }
    }

    private final int callbackId;

    public CallbackProxy() {
        // Without an id from the engine, the proxy reports 0.
        this(0);
    }

    /** @param callbackId the engine's id for the callback it registered */
    public CallbackProxy(int callbackId) {
        this.callbackId = callbackId;
    }

    public int callbackId() {
        return callbackId;
    }

    public CallbackType callbackType() {
        // The first listed type the proxy implements wins, so a proxy implementing several reports
        // the earliest.
        for (CallbackType callbackType : CallbackType.values()) {
            if (callbackType.type.isInstance(this)) {
                return callbackType;
            }
        }
        // A proxy that implements none of the listed interfaces fails here at runtime.
        throw new IllegalStateException(getClass().getName() + " is no known callback type");
    }
}
