/*
 * Robolectric tests of start-up. The test application must be the Galnofen Unity application,
 * Galnofen must be ready before any activity exists, and plugins must load when the first activity
 * is set up. The tests check that lifecycle events reach the tracked lists of the Adjust and Umeng
 * classes, that a plugin whose config lacks a required key is refused while the others load, and
 * that getPlugin throws PluginException for names it cannot load. Tests edit the settings JSON in
 * place, and Robolectric gives each test a fresh application, so these edits do not leak into
 * other tests.
 */
package galnofen.android.core;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.quettra.qservicelib.Quettra;
import com.umeng.analytics.MobclickAgent;

import galnofen.android.Galnofen;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.PluginException;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.extensions.SinaWeiboModule;
import galnofen.android.plugins.AdjustPlugin;
import galnofen.android.plugins.UmengPlugin;
import galnofen.unity.androidbridge.GalnofenUnityPlayerApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Returns the live "plugins" object from the settings, so an edit made through it changes what
     * the plugin manager sees.
     */
    private static JSONObject plugins() {
        return Galnofen.getInstance().getGalnofenContext().getSettings().optJSONObject("plugins");
    }

    @Test
    public void appBootsAndTheFirstActivityLoadsThePreloadPluginsAndReachesThem() throws Exception {
        // Robolectric created the application before the test body ran, so Galnofen is set up
        // while there is still no activity.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GalnofenUnityPlayerApplication);
        assertTrue(Galnofen.isReady());
        assertSame(SinaWeiboModule.class, SinaWeiboModule.getModule().getClass());
        PluginManager manager = Galnofen.getInstance().getPluginManager();
        // No activity has been created yet, so not even a preload plugin is loaded.
        assertTrue(manager.getPlugins(AdjustPlugin.class).isEmpty());
        // Cleared so the checks below see only the events from this activity's lifecycle.
        Adjust.tracked.clear();
        MobclickAgent.tracked.clear();

        // setup() drives create, start, postCreate, resume and visible, and this first activity is
        // what loads the preload plugins.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, manager.getPlugins(AdjustPlugin.class).size());
        // So far there is exactly one entry, "session".
        assertEquals("[session]", Adjust.tracked.toString());
        assertEquals("info", Adjust.logLevel);
        assertTrue(Quettra.getQService().running);
        // Asking for the plugin by name returns the instance already loaded rather than a second
        // one.
        assertSame(manager.getPlugin("umeng"), manager.getPlugins(UmengPlugin.class).get(0));

        controller.pause().stop().destroy();
        // Pause adds one entry, while stop and destroy add nothing to Adjust's list.
        assertEquals("[session, pause]", Adjust.tracked.toString());
        // Umeng's list holds resume and pause, whereas Adjust's begins with session.
        assertEquals("[resume, pause]", MobclickAgent.tracked.toString());
        // Not preloaded: loaded on the first call.
        assertTrue(manager.getPlugins(galnofen.android.plugins.SinaweiboPlugin.class).isEmpty());
        // Loads the plugin on demand. Only that side effect matters, so the return value is
        // ignored.
        manager.getPlugin("sinaweibo");
        assertEquals(1, manager.getPlugins(galnofen.android.plugins.SinaweiboPlugin.class).size());
    }

    @Test
    public void aPluginWhoseInitRefusesIsNotLoadedAndTheOthersAre() throws Exception {
        // Removes one key from each of five plugin configs before any activity exists, which makes
        // those plugins refuse to load.
        plugins().getJSONObject("adjust").remove("appToken");
        plugins().getJSONObject("appsflyer").remove("appKey");
        plugins().getJSONObject("umeng").remove("channelId");
        plugins().getJSONObject("inmobi").remove("appId");
        plugins().getJSONObject("chinamobilemmiap").remove("appKey");
        Robolectric.buildActivity(Activity.class).setup();
        PluginManager manager = Galnofen.getInstance().getPluginManager();
        // Only the plugins whose config was left intact are loaded, listed in the order getPlugins
        // returns them.
        assertEquals("[quettra, amazonads]", loadedNames(manager));
        // A plugin that was refused at start-up is refused again when asked for by name.
        assertRefused(manager, "umeng");
    }

    /**
     * Builds text such as "[quettra, amazonads]" from class names like QuettraPlugin by dropping
     * "Plugin" and lowercasing the rest.
     */
    private static String loadedNames(PluginManager manager) {
        StringBuilder names = new StringBuilder();
        for (BasePlugin plugin : manager.getPlugins(BasePlugin.class)) {
            // An empty builder means this is the first name, which therefore gets no leading
            // comma.
            names.append(names.length() == 0 ? "" : ", ").append(plugin.getClass().getSimpleName()
                    .replace("Plugin", "").toLowerCase());
        }
        return "[" + names + "]";
    }

    @Test
    public void thePluginManagerRefusesUnconfiguredAndMissingPlugins() throws Exception {
        PluginManager manager = Galnofen.getInstance().getPluginManager();
        // A name with no entry in the settings is refused.
        assertRefused(manager, "nosuch");
        // Adding an empty config for a name is not enough; getPlugin still refuses both configured
        // names.
        plugins().put("nosuch", new JSONObject());
        assertRefused(manager, "nosuch");
        plugins().put("missingsdk", new JSONObject());
        assertRefused(manager, "missingsdk");
    }

    /**
     * Passes only when getPlugin throws PluginException with a non-empty message; a normal return
     * means the plugin loaded.
     */
    private static void assertRefused(PluginManager manager, String name) {
        try {
            manager.getPlugin(name);
            // fail throws AssertionError, which is not a PluginException, so the catch below does
            // not swallow it.
            fail(name + " loaded");
        } catch (PluginException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }
}
