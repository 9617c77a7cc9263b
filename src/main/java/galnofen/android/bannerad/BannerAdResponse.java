/*
 * A mutable holder for the view of a loaded banner ad; it is null until setBannerAdView is called.
 */
package galnofen.android.bannerad;

import android.view.View;

public class BannerAdResponse {

    private View bannerAdView;

    public View getBannerAdView() {
        return bannerAdView;
    }

    public void setBannerAdView(View bannerAdView) {
        this.bannerAdView = bannerAdView;
    }
}
