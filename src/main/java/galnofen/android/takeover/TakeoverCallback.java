/*
 * The game's callback for a takeover request: it reports a load with a response the game can act
 * on, a failure with its cause, or a dismissal.
 */
package galnofen.android.takeover;

import galnofen.android.takeover.exception.TakeoverException;

public interface TakeoverCallback {

    void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response);

    void onTakeoverFail(TakeoverEvent event, TakeoverException exception);

    void onTakeoverDismiss(TakeoverEvent event);
}
