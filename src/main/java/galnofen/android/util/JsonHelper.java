/*
 * Walks a JSONObject along a path of keys and reads the value at the end with a fallback. An empty
 * path yields the starting object.
 */
package galnofen.android.util;

import org.json.JSONObject;

public class JsonHelper {

    private final Object value;

    private JsonHelper(Object value) {
        this.value = value;
    }

    /** The value at the path of keys, which may be missing. */
    public static JsonHelper traverse(JSONObject json, String... path) {
        Object value = json;
        for (String key : path) {
            // Once a step meets a missing key or a value that is not an object, every later step
            // stays null. For example, the path a,b on {"a":5} gives null.
            value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        }
        return new JsonHelper(value);
    }

    public int asInt(int defaultValue) {
        // intValue truncates any Number, so 2.9 gives 2. Null or a String such as "3" gives the
        // default.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }
}
