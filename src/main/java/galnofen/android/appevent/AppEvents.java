/*
 * Fans an app event out to the loaded plugins that implement AppEventCallback, reaching them
 * through the booted SDK's plugin manager.
 */
package galnofen.android.appevent;

import android.app.Activity;

import java.util.Map;

import galnofen.android.Galnofen;

public class AppEvents {

    /** Reports an app event to every loaded AppEventCallback plugin. */
    public static void report(String name, Map<String, String> params, Activity activity) {
        // Needs Galnofen booted. Plugins are not loaded here, so with none loaded the event goes
        // nowhere.
        for (AppEventCallback plugin : Galnofen.getInstance().getPluginManager().getPlugins(AppEventCallback.class)) {
            plugin.onEvent(name, params, activity);
        }
    }
}
