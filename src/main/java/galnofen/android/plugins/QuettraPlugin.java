/*
 * Starts the Quettra service when an activity is created, and closes or restarts it when the
 * opt-out setting changes, passing the app's package name each time. The service handle is set
 * only in onCreate, so onOptOutChange relies on an activity having been created first.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.quettra.qservicelib.Quettra;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.optout.OptOutChangeCallback;
import galnofen.android.util.Logger;

@Plugin(version = "1.0", preload = true)
public class QuettraPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback, OptOutChangeCallback {

    private static Logger log = new Logger(QuettraPlugin.class);
    Quettra quettra;

    @Override
    public void init() {
        // do nothing
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // Every onCreate fetches the service again and re-initialises it with the new activity.
        quettra = Quettra.getQService();
        quettra.initialize(activity, this.getGalnofenContext().getPackageName());
        log.d("Quettra has been initialized");
    }

    @Override
    public void onOptOutChange() {
        // When getUsageTracking() returns true the service is closed. Otherwise it is initialised
        // again against the current activity.
        if (getGalnofenServices().getOptOut().getUsageTracking()) {
            quettra.close(this.getGalnofenContext().getPackageName());
            log.d("Quettra has been stopped. User has opted out of tracking.");
        } else {
            quettra.initialize(getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity(), this.getGalnofenContext().getPackageName());
            log.d("Quettra has been started. User has opted in for tracking.");
        }
    }
}
