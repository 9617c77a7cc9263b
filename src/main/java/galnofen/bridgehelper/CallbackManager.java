/*
 * Static registry from a callback proxy class to the Unity-side object that receives its
 * callbacks. A ConcurrentHashMap holds it so it can be shared across threads.
 */
package galnofen.bridgehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The Unity receivers, one for each callback proxy class. */
public class CallbackManager {

    private static final Map<Class<?>, Object> unityProxies = new ConcurrentHashMap<Class<?>, Object>();

    public static void registerUnityProxy(Class<? extends CallbackProxy> proxyClass, Object unityProxy) {
        // Registering a class again replaces its earlier receiver. A null class or receiver throws
        // NullPointerException, because ConcurrentHashMap does not accept nulls.
        unityProxies.put(proxyClass, unityProxy);
    }

    public static Object getUnityProxy(Class<? extends CallbackProxy> proxyClass) {
        // Null when no receiver has been registered for that class.
        return unityProxies.get(proxyClass);
    }
}
