/* Stand-in for the game engine's C++ side: loads the JNI library built from stubs/c/engine.c (path in the system property galnofen.engine.library), which receives BannerAdCallbackProxy's native callbacks and keeps the last one. */
package stubs;

import galnofen.bridgehelper.Bridge;

public class CppEngine {

    static {
        System.load(System.getProperty("galnofen.engine.library"));
    }

    /** What the engine does at start: callbacks go to the C++ side. */
    public static void start() {
        Bridge.setPlatform(Bridge.Platform.CPP);
    }

    /** The last callback received: name, callback type, callback id and arguments, tab-separated. */
    public static native String lastCall();
}
