package galnofen.android.core.services;

import org.json.JSONObject;

/** Runs the named method calls it takes. */
public interface MethodHandler {

    /**
     * Asked before handle; the first handler that accepts the method wins.
     */
    boolean canHandle(String method);

    Object handle(String method, JSONObject params);
}
