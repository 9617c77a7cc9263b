/*
 * A plugin interface for activity steps. ActivityLifecycleHandler calls the first five methods and
 * Galnofen.onActivityResult calls the last.
 */
package galnofen.android.core.plugin.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ActivityLifecycleCallback {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
