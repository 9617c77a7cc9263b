/*
 * Carries one banner ad request to the ad plugins. The activity, event name, param, JSON cargo and
 * callback are fixed. The ad size, an optional explicit size and a list of collected exceptions
 * can change along the way.
 */
package galnofen.android.bannerad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.GalnofenException;
import galnofen.android.core.ui.Dimension;

import org.json.JSONObject;

/** A banner ad request: where, which, how large, and who hears the result. */
public class BannerAdEvent {

    private final Activity activity;
    private final String event;
    private final String param;
    private final JSONObject cargo;
    private final BannerAdCallback callback;
    /**
     * Collects exceptions so that several failures can be kept on one request.
     */
    private final List<GalnofenException> exceptions = new ArrayList<GalnofenException>();
    private BannerAdSize bannerAdSize;
    /**
     * An explicit size that overrides the ad size's dimension while it is non-null.
     */
    private Dimension bannerSize;

    public BannerAdEvent(Activity activity, String event, String param, BannerAdSize bannerAdSize,
            JSONObject cargo, BannerAdCallback callback) {
        this.activity = activity;
        this.event = event;
        this.param = param;
        this.bannerAdSize = bannerAdSize;
        this.cargo = cargo;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getEvent() {
        return event;
    }

    public String getParam() {
        return param;
    }

    public JSONObject getCargo() {
        return cargo;
    }

    public BannerAdCallback getCallback() {
        return callback;
    }

    public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    /**
     * This does not clear a size set through setBannerSize, which still takes precedence.
     */
    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
    }

    /** The size set by setBannerSize, else the banner ad size's own. */
    public Dimension getBannerSizeDimension() {
        // With LEADERBOARD and no override the result is 728 by 90; after setBannerSize(new
        // Dimension(320, 0)) it is that override. When no override is set, bannerAdSize must be
        // non-null.
        return bannerSize != null ? bannerSize : bannerAdSize.getDimension();
    }

    public void setBannerSize(Dimension bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void addException(GalnofenException exception) {
        exceptions.add(exception);
    }

    public List<GalnofenException> getExceptions() {
        // Returns the live internal list, not a copy.
        return exceptions;
    }
}
