package galnofen.android.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenException;
import galnofen.android.core.GalnofenContext;
import galnofen.android.core.services.GalnofenServices;

import org.json.JSONObject;

/**
 * Base of every plugin: its envars from the settings, the SDK's context and services, values kept
 * per plugin, and empty activity lifecycle methods.
 */
public abstract class BasePlugin {

    private Galnofen galnofen;
    private JSONObject envars;
    private SharedPreferences preferences;

    /**
     * Called by PluginManager before init; until then the getters below throw
     * NullPointerException.
     */
    void attach(Galnofen galnofen, String name, JSONObject envars) {
        this.galnofen = galnofen;
        this.envars = envars;
        // One preference file per plugin name, so plugins never see each other's keys.
        this.preferences = galnofen.getGalnofenContext().getContext()
                .getSharedPreferences("galnofen.plugin." + name, Context.MODE_PRIVATE);
    }

    /** Called once the plugin is loaded: initialised and its envars applied. */
    protected void onLoad() {
    }

    public JSONObject getEnvars() {
        // Null when the settings entry for this plugin is not a JSON object.
        return envars;
    }

    public GalnofenContext getGalnofenContext() {
        return galnofen.getGalnofenContext();
    }

    public GalnofenServices getGalnofenServices() {
        return galnofen.getGalnofenServices();
    }

    public boolean isEnabled() {
        // Absent means enabled.
        return envars.optBoolean("enabled", true);
    }

    /** A value this plugin kept, or null. */
    public Object get(String key) throws GalnofenException {
        // Returns whatever type is stored under the key; values from save are Strings.
        return preferences.getAll().get(key);
    }

    public void save(String key, String value) {
        // apply writes to disk in the background; later reads see the value at once.
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * These have the same signatures as ActivityLifecycleCallback, so a subclass that declares it
     * overrides only the steps it needs.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
