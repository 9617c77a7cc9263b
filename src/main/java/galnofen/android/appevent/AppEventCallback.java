/*
 * A plugin interface that receives each event passed to AppEvents.report, along with its
 * parameters and activity.
 */
package galnofen.android.appevent;

import android.app.Activity;

import java.util.Map;

public interface AppEventCallback {

    void onEvent(String eventName, Map<String, String> params, Activity activity);
}
