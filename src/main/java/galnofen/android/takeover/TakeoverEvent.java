/*
 * Carries the activity a takeover is shown over and collects the TakeoverExceptions added to it
 * along the way.
 */
package galnofen.android.takeover;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.takeover.exception.TakeoverException;

public class TakeoverEvent {

    private final Activity activity;
    /**
     * getExceptions returns this list itself, so callers see later additions. It starts empty.
     */
    private final List<TakeoverException> exceptions = new ArrayList<TakeoverException>();

    public TakeoverEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addException(TakeoverException exception) {
        exceptions.add(exception);
    }

    public List<TakeoverException> getExceptions() {
        return exceptions;
    }
}
