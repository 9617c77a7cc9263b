package galnofen.android.takeover;

public class TakeoverResponse {

    /**
     * This is false until the game asks. Once set, nothing clears it.
     */
    private boolean showBuiltInView;

    /** Called by the game in onTakeoverLoad to have the plugin show its interstitial. */
    public void showBuiltInView() {
        showBuiltInView = true;
    }

    public boolean isShowBuiltInView() {
        return showBuiltInView;
    }
}
