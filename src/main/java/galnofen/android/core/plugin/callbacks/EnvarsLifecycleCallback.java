/*
 * Envars hooks for plugins; the plugin manager calls onEnvarsLoad right after init.
 */
package galnofen.android.core.plugin.callbacks;

public interface EnvarsLifecycleCallback {

    void onEnvarsLoad();

    void onEnvarsUpdate();
}
