/*
 * A checked exception the plugin manager throws when a plugin is not configured or fails to load.
 */
package galnofen.android.core.plugin;

import galnofen.android.GalnofenException;

public class PluginException extends GalnofenException {

    public PluginException(String message) {
        super(message);
    }

    public PluginException(Throwable cause) {
        super(cause);
    }
}
