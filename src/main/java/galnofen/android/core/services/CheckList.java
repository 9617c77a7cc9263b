/*
 * Stores each task name as a boolean in private shared preferences. An unknown task reads as
 * unfinished, and no method marks a task unfinished again.
 */
package galnofen.android.core.services;

import android.content.Context;
import android.content.SharedPreferences;

/** One-time tasks, kept as done across restarts. */
public class CheckList {

    private final SharedPreferences preferences;

    CheckList(Context context) {
        preferences = context.getSharedPreferences("galnofen.checklist", Context.MODE_PRIVATE);
    }

    public boolean isTaskFinish(String task) {
        return preferences.getBoolean(task, false);
    }

    public void finishTask(String task) {
        // apply makes the change visible in memory at once and writes it to disk later.
        preferences.edit().putBoolean(task, true).apply();
    }
}
