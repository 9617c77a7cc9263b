/*
 * Reads galnofen.json from the classpath, builds one shared Galnofen with its context, services
 * and plugin manager, then creates and boots each listed module and records it by its class. The
 * static instance and ready flag are what the rest of the SDK reaches through getInstance. boot
 * must run before onApplicationCreate, AppEvents.report or anything else that calls getInstance.
 */
package galnofen.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.module.Module;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.services.GalnofenServices;
import galnofen.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Boots the SDK from the settings file: context, services, plugin manager, then each module.
 */
public class Galnofen {

    private static final String SETTINGS_FILE = "galnofen.json";
    private static Logger log = new Logger(Galnofen.class);
    private static Galnofen instance;
    /**
     * False while boot runs and after a failed boot; true only once every module has booted.
     */
    private static boolean ready;

    private final GalnofenContext galnofenContext;
    private final GalnofenServices galnofenServices;
    private final PluginManager pluginManager;
    /**
     * Keyed by each module's runtime class, so lookups need that exact class.
     */
    private final Map<Class<?>, Module> modules = new HashMap<Class<?>, Module>();

    private Galnofen(Context context, JSONObject settings) {
        galnofenContext = new GalnofenContext(context, settings);
        galnofenServices = new GalnofenServices(galnofenContext);
        pluginManager = new PluginManager(this, settings.optJSONObject("plugins"));
    }

    public static void boot(Context context) {
        // Reset first so that a failed re-boot leaves isReady false, because the throw skips the
        // line that sets it true.
        ready = false;
        try {
            InputStream in = Galnofen.class.getClassLoader().getResourceAsStream(SETTINGS_FILE);
            // The \A delimiter makes the whole stream one token. A missing file, an empty file or
            // bad JSON all end in the catch below.
            JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // Assigned before the modules boot, so a module can call getInstance from its own
            // boot.
            instance = new Galnofen(context, settings);
            JSONArray modules = settings.optJSONArray("modules");
            // The null check in the loop condition means a missing "modules" key boots no modules.
            for (int i = 0; modules != null && i < modules.length(); i++) {
                // Each entry must name a class with a public no-argument constructor that
                // implements Module; otherwise the failure is wrapped below.
                Module module = (Module) Class.forName(modules.getString(i)).newInstance();
                module.boot(instance);
                // If a class name is listed twice, both instances boot and the later one replaces
                // the earlier in the map.
                instance.modules.put(module.getClass(), module);
            }
        } catch (Exception e) {
            // Modules booted before the failure stay registered on the instance that was already
            // assigned.
            throw new RuntimeException("Galnofen boot failed", e);
        }
        ready = true;
        log.d("Galnofen booted");
    }

    public static void onApplicationCreate(Application application) {
        // Needs boot to have run first, since it dereferences the instance.
        application.registerActivityLifecycleCallbacks(instance.galnofenServices.getActivityLifecycleHandler());
    }

    public static boolean isReady() {
        return ready;
    }

    public static Galnofen getInstance() {
        return instance;
    }

    public Module getModule(Class<? extends Module> type) throws GalnofenException {
        // Exact-key lookup: asking for an interface a module implements finds nothing and throws.
        Module module = modules.get(type);
        if (module == null) {
            throw new GalnofenException("Module not booted: " + type.getName());
        }
        return module;
    }

    public GalnofenContext getGalnofenContext() {
        return galnofenContext;
    }

    public GalnofenServices getGalnofenServices() {
        return galnofenServices;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** The game's activity forwards its results here; Android's lifecycle callbacks carry none. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only plugins already loaded receive the result.
        for (ActivityLifecycleCallback plugin : pluginManager.getPlugins(ActivityLifecycleCallback.class)) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
