package galnofen.android.util;

import org.json.JSONObject;

/** A name-to-code map from the envars. */
public class Mappings {

    private final JSONObject mappings;

    public Mappings(JSONObject mappings) {
        this.mappings = mappings;
    }

    /** @return the code for the key, or null when it is not mapped */
    public String map(String key) {
        // With no map or no such key the result is null, never an empty string.
        return mappings == null ? null : mappings.optString(key, null);
    }
}
