/*
 * Receives the outcome of a banner ad request: a load with its response, a failure with its
 * exception, or a dismissal.
 */
package galnofen.android.bannerad;

import galnofen.android.GalnofenException;

public interface BannerAdCallback {

    void onBannerAdLoad(BannerAdEvent event, BannerAdResponse response);

    void onBannerAdFail(BannerAdEvent event, GalnofenException exception);

    void onBannerAdDismiss(BannerAdEvent event);
}
