package galnofen.android.core.services;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Callbacks the game registers, reached through one object per callback type. */
public class CallbackCenter {

    private final Map<Class<?>, List<Object>> callbacks = new ConcurrentHashMap<Class<?>, List<Object>>();

    public <T> void registerCallback(Class<T> type, T callback) {
        // Duplicates are allowed; a callback registered twice is called twice.
        list(type).add(callback);
    }

    /** An object of the type that calls every callback registered for it, and does nothing when none is. */
    public <T> T getCallback(Class<T> type) {
        final List<Object> targets = list(type);
        // The proxy holds the live list, so it also reaches callbacks registered later. Only void
        // methods suit it, because a primitive return can't be null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                for (Object target : targets) {
                    // A callback that throws stops the ones after it.
                    method.invoke(target, args);
                }
                return null;
            }
        }));
    }

    private List<Object> list(Class<?> type) {
        // putIfAbsent followed by get keeps a single list per type when first uses race.
        callbacks.putIfAbsent(type, new CopyOnWriteArrayList<Object>());
        return callbacks.get(type);
    }
}
