package galnofen.android.bannerad.impl.plugin.interfaces;

import galnofen.android.bannerad.BannerAdEvent;

/** A plugin that serves banner ads; results come back on the event's callback. */
public interface AdPlugin {

    void loadAd(BannerAdEvent event);

    /**
     * Whether this plugin can serve this particular request.
     */
    boolean isAvailable(BannerAdEvent event);
}
