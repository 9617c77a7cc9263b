/*
 * Keeps method handlers in registration order and routes each call to the first handler whose
 * canHandle accepts the method.
 */
package galnofen.android.core.services;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import galnofen.android.GalnofenException;

import org.json.JSONObject;

public class MethodHandlerRegistry {

    /**
     * A copy-on-write list lets handlers register while a call is iterating, without a
     * ConcurrentModificationException.
     */
    private final List<MethodHandler> handlers = new CopyOnWriteArrayList<MethodHandler>();

    public void registerMethodHandler(MethodHandler handler) {
        handlers.add(handler);
    }

    /** Runs the method call on the handler that takes it. */
    public Object call(String method, JSONObject params) throws GalnofenException {
        for (MethodHandler handler : handlers) {
            // The first match wins, so when handlers overlap the one registered earliest takes the
            // call.
            if (handler.canHandle(method)) {
                return handler.handle(method, params);
            }
        }
        // This is reached only when no handler accepts the method; a handler that returns null is
        // passed through as a normal result.
        throw new GalnofenException("No method handler for " + method);
    }
}
