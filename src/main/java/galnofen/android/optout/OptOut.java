/*
 * Keeps the user's usage-tracking opt-out flag in the private "galnofen.optout" shared
 * preferences, so it lasts across restarts. Reads give false (not opted out) until a value is
 * written. Each write then notifies every loaded plugin that implements OptOutChangeCallback.
 */
package galnofen.android.optout;

import android.content.Context;
import android.content.SharedPreferences;

import galnofen.android.Galnofen;

/** The user's usage-tracking opt-out, kept across restarts. */
public class OptOut {

    private static final String KEY_USAGE_TRACKING = "usageTracking";
    private final SharedPreferences preferences;

    public OptOut(Context context) {
        preferences = context.getSharedPreferences("galnofen.optout", Context.MODE_PRIVATE);
    }

    /** @return true when the user opted out of usage tracking */
    public boolean getUsageTracking() {
        return preferences.getBoolean(KEY_USAGE_TRACKING, false);
    }

    public void setUsageTracking(boolean optedOut) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a plugin
        // that reads getUsageTracking inside onOptOutChange already sees the new value.
        preferences.edit().putBoolean(KEY_USAGE_TRACKING, optedOut).apply();
        // Plugins are notified on every call, even when the stored value did not change.
        for (OptOutChangeCallback plugin : Galnofen.getInstance().getPluginManager().getPlugins(OptOutChangeCallback.class)) {
            plugin.onOptOutChange();
        }
    }
}
