/*
 * Keeps loaded plugins by name in load order. getPlugin loads a plugin on demand, loadPlugins
 * loads by type or by preload flag, and getPlugins filters the loaded ones by interface. Loading
 * runs in this order: probe the ensureExist class, instantiate, attach envars and preferences,
 * init, onEnvarsLoad, register, then onLoad.
 */
package galnofen.android.core.plugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.util.Logger;

import org.json.JSONObject;

/**
 * Loads the plugins named under the settings' "plugins", each from
 * galnofen.android.plugins.[Name]Plugin with that entry as its envars.
 */
public class PluginManager {

    private static Logger log = new Logger(PluginManager.class);
    private final Galnofen galnofen;
    private final JSONObject settings;
    /**
     * A LinkedHashMap keeps load order, so getPlugins returns plugins in the order they loaded.
     */
    private final Map<String, BasePlugin> plugins = new LinkedHashMap<String, BasePlugin>();

    public PluginManager(Galnofen galnofen, JSONObject settings) {
        this.galnofen = galnofen;
        // A missing "plugins" object becomes empty, so loadPlugins finds nothing and getPlugin
        // reports every name as not configured.
        this.settings = settings != null ? settings : new JSONObject();
    }

    /** The plugin of that name, loaded on the first call. */
    public synchronized BasePlugin getPlugin(String name) throws PluginException {
        // A failed load leaves nothing in the map, so the next call tries again. Loading runs
        // while the lock is held, so init and onLoad run under it too.
        BasePlugin plugin = plugins.get(name);
        if (plugin == null) {
            plugin = load(name, pluginClass(name));
        }
        return plugin;
    }

    /** Loads every configured plugin marked preload; one that fails is logged and left out. */
    public void loadPreloadPlugins() {
        loadPlugins(null);
    }

    /** Loads every configured plugin of that type, or with none every one marked preload; one that fails is logged and left out. */
    public void loadPlugins(Class<?> type) {
        for (Iterator<String> names = settings.keys(); names.hasNext(); ) {
            String name = names.next();
            try {
                Class<?> pluginClass = pluginClass(name);
                // isAssignableFrom also matches classes that implement a subtype of the requested
                // type. With no type given, the plugin class's @Plugin preload flag decides
                // instead.
                if (type != null ? type.isAssignableFrom(pluginClass) : pluginClass.getAnnotation(Plugin.class).preload()) {
                    // getPlugin returns any plugin already loaded, so repeated loadPlugins calls
                    // do not create duplicates.
                    getPlugin(name);
                }
            } catch (PluginException e) {
                log.e(e);
            }
        }
    }

    /** The loaded plugins of a type. */
    public synchronized <T> List<T> getPlugins(Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (BasePlugin plugin : plugins.values()) {
            if (type.isInstance(plugin)) {
                result.add(type.cast(plugin));
            }
        }
        return result;
    }

    private Class<?> pluginClass(String name) throws PluginException {
        // Only names present in the settings can load, even if a matching class exists.
        if (!settings.has(name)) {
            throw new PluginException("Plugin " + name + " is not configured");
        }
        try {
            // The first letter is upper-cased and "Plugin" is appended; for example "fooBar"
            // becomes galnofen.android.plugins.FooBarPlugin.
            return Class.forName("galnofen.android.plugins." + Character.toUpperCase(name.charAt(0))
                    + name.substring(1) + "Plugin");
        } catch (ClassNotFoundException e) {
            throw new PluginException(e);
        }
    }

    private BasePlugin load(String name, Class<?> type) throws PluginException {
        Plugin annotation = type.getAnnotation(Plugin.class);
        try {
            // A non-empty ensureExist must resolve with Class.forName; if that class is absent the
            // load fails before the plugin is instantiated.
            if (!annotation.ensureExist().isEmpty()) {
                Class.forName(annotation.ensureExist());
            }
            // Needs a public no-argument constructor and a BasePlugin subclass.
            BasePlugin plugin = (BasePlugin) type.newInstance();
            // The plugin's own entry in the settings becomes its envars; optJSONObject gives null
            // if that entry is not an object.
            plugin.attach(galnofen, name, settings.optJSONObject(name));
            ((galnofen.android.core.plugin.interfaces.Plugin) plugin).init();
            // Runs only after init has succeeded.
            if (plugin instanceof EnvarsLifecycleCallback) {
                ((EnvarsLifecycleCallback) plugin).onEnvarsLoad();
            }
            // Registered only after init and onEnvarsLoad have succeeded. onLoad runs after
            // registration, so if it throws the plugin stays listed even though a PluginException
            // is raised.
            plugins.put(name, plugin);
            log.d("Plugin %s %s loaded", name, annotation.version());
            plugin.onLoad();
            return plugin;
        } catch (Exception e) {
            // Every failure, including a failed cast or a throwing init, is wrapped as a
            // PluginException.
            throw new PluginException(e);
        }
    }
}
