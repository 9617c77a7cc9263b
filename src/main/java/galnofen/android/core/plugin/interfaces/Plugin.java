package galnofen.android.core.plugin.interfaces;

/**
 * Every plugin class must implement this; the manager casts to it.
 */
public interface Plugin {

    /** Checks the envars and starts the plugin; throwing keeps it from loading. */
    void init();
}
