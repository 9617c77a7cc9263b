package galnofen.android.plugins;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;

/** A plugin whose SDK is not on the classpath. */
@Plugin(version = "1.0", ensureExist = "com.missing.sdk.Missing")
public class MissingsdkPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin {

    /**
     * Does nothing, so loading this plugin has no effect beyond what its annotation declares.
     */
    @Override
    public void init() {
    }
}
