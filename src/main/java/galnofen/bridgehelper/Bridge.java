package galnofen.bridgehelper;

/** Which game engine side the callback proxies deliver to; the engine sets it at start. */
public class Bridge {

    public enum Platform {
        CPP,
        UNITY
    }

    /**
     * Null until setPlatform is called. Being static, it holds one platform for the whole process.
     */
    private static Platform platform;

    public static Platform getPlatform() {
        return platform;
    }

    public static void setPlatform(Platform platform) {
        Bridge.platform = platform;
    }
}
