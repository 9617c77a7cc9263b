/*
 * Holds one takeover request as it passes to a TakeoverPlugin: the event, a response made fresh
 * for this request, the plugin parameter and the game's callback. All of these are fixed at
 * construction except the feature, which setFeature can replace afterwards.
 */
package galnofen.android.takeover.impl;

import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;

/** A takeover (interstitial) request: the event, the feature, a plugin parameter and the callback. */
public class TakeoverRequest {

    private final TakeoverEvent takeoverEvent;
    /**
     * Created with the request and never replaced. A showBuiltInView call on it therefore stays
     * visible to any code that later reads it through getTakeoverResponse.
     */
    private final TakeoverResponse takeoverResponse = new TakeoverResponse();
    private final String param;
    private final TakeoverCallback callback;
    /**
     * Not final, unlike the other fields, because setFeature may overwrite it.
     */
    private String feature;

    public TakeoverRequest(TakeoverEvent takeoverEvent, String feature, String param, TakeoverCallback callback) {
        this.takeoverEvent = takeoverEvent;
        this.feature = feature;
        this.param = param;
        this.callback = callback;
    }

    public TakeoverEvent getTakeoverEvent() {
        return takeoverEvent;
    }

    public TakeoverResponse getTakeoverResponse() {
        return takeoverResponse;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getParam() {
        return param;
    }

    public TakeoverCallback getCallback() {
        return callback;
    }
}
