package galnofen.bridgehelper;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Handles for the objects the engine refers to; the same object keeps its handle. */
public class ObjectManager {

    /**
     * Handles start at 1, so 0 is never a registered handle.
     */
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Object> objects = new ConcurrentHashMap<Long, Object>();
    /**
     * An identity map: equal but distinct objects get different handles. It is accessed only
     * inside the synchronized register.
     */
    private static final Map<Object, Long> handles = new IdentityHashMap<Object, Long>();

    /**
     * Nothing here removes an entry. A registered object keeps its handle and stays referenced.
     */
    public static synchronized long register(Object object) {
        Long handle = handles.get(object);
        if (handle == null) {
            handle = nextHandle.getAndIncrement();
            handles.put(object, handle);
            objects.put(handle, object);
        }
        return handle;
    }

    /** @return the object of the handle, or null */
    public static Object getObject(long handle) {
        // This reads the concurrent map without the lock. An unknown handle gives null.
        return objects.get(handle);
    }
}
