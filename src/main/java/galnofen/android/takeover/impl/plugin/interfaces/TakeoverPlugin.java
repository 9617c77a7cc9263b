package galnofen.android.takeover.impl.plugin.interfaces;

import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.impl.TakeoverRequest;

/** A plugin that serves takeovers; results come back on the request's callback. */
public interface TakeoverPlugin {

    /**
     * The returned request is the one to use from then on; it may be the argument itself.
     */
    TakeoverRequest setDefaultValues(TakeoverRequest request);

    boolean isAvailable(TakeoverRequest request);

    TakeoverAvailability getAvailability(TakeoverRequest request);

    void loadTakeover(TakeoverRequest request);
}
