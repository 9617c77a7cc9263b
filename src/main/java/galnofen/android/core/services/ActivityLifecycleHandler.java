/*
 * Galnofen.onApplicationCreate registers this with the Application. It queries the plugin manager
 * at each step, so plugins loaded later are reached from then on.
 */
package galnofen.android.core.services;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;

import galnofen.android.Galnofen;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.util.Logger;

/**
 * Follows the app's activities: the first one created loads the preload plugins, and each
 * lifecycle step reaches the loaded ActivityLifecycleCallback plugins.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static Logger log = new Logger(ActivityLifecycleHandler.class);
    /**
     * Set on create and on resume, and never cleared on pause, stop or destroy.
     */
    private Activity currentActivity;
    /**
     * A one-shot flag for the process, so preload is attempted only once.
     */
    private boolean preloaded;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Builds a fresh list at each step and logs the step, the activity's simple class name and the
     * plugins reached.
     */
    private List<ActivityLifecycleCallback> plugins(String step, Activity activity) {
        List<ActivityLifecycleCallback> plugins = Galnofen.getInstance().getPluginManager().getPlugins(ActivityLifecycleCallback.class);
        log.d("%s %s reaches %s", step, activity.getClass().getSimpleName(), plugins);
        return plugins;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
        if (!preloaded) {
            // Set before loading, and since loadPreloadPlugins logs individual failures rather
            // than throwing, a failed preload is not retried.
            preloaded = true;
            // Runs before the onCreate dispatch, so preloaded plugins already get onCreate for the
            // first activity.
            Galnofen.getInstance().getPluginManager().loadPreloadPlugins();
        }
        for (ActivityLifecycleCallback plugin : plugins("onCreate", activity)) {
            plugin.onCreate(activity, savedInstanceState);
        }
    }

    /**
     * The started and save-instance-state steps are not forwarded to plugins.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Also set on resume, so returning to an earlier activity makes it current again.
        currentActivity = activity;
        for (ActivityLifecycleCallback plugin : plugins("onResume", activity)) {
            plugin.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleCallback plugin : plugins("onPause", activity)) {
            plugin.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifecycleCallback plugin : plugins("onStop", activity)) {
            plugin.onStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleCallback plugin : plugins("onDestroy", activity)) {
            plugin.onDestroy(activity);
        }
    }
}
