/*
 * Maps each API method name to a single handler. Registering another handler for the same method
 * replaces the first, and an unknown method returns null.
 */
package galnofen.android.core.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiHandlerRegistry {

    private final Map<String, ApiHandler> handlers = new ConcurrentHashMap<String, ApiHandler>();

    public void registerApiHandler(ApiHandler handler) {
        handlers.put(handler.getMethod(), handler);
    }

    public ApiHandler getApiHandler(String method) {
        return handlers.get(method);
    }
}
