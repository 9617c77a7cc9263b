/*
 * Fixed banner ad sizes, each holding one Dimension of width by height; for example BANNER is 320
 * by 50.
 */
package galnofen.android.bannerad;

import galnofen.android.core.ui.Dimension;

public enum BannerAdSize {
    BANNER(320, 50),
    FULL_BANNER(468, 60),
    LEADERBOARD(728, 90),
    MEDIUM_RECTANGLE(300, 250);

    /**
     * Built once per constant, so every caller gets the same instance.
     */
    private final Dimension dimension;

    BannerAdSize(int width, int height) {
        dimension = new Dimension(width, height);
    }

    public Dimension getDimension() {
        return dimension;
    }
}
