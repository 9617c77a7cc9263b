/*
 * Implemented by plugins that OptOut.setUsageTracking notifies after each write of the opt-out
 * flag.
 */
package galnofen.android.optout;

public interface OptOutChangeCallback {

    void onOptOutChange();
}
