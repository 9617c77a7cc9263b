/*
 * serialize produces either an int or a String for the engine. For an int target, an enum gives
 * its ordinal and any other value is registered with ObjectManager, with its handle narrowed to
 * int. Every other target gets the text of what toJson builds. The int form of deserialize
 * reverses this by ordinal or by handle lookup, and the String form parses JSON with Gson.
 */
package galnofen.bridgehelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import galnofen.android.core.ui.Dimension;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values crossing to the game engine: enums as ordinals; JSON, lists, dimensions and exceptions as
 * JSON text; any other object (events, responses, callbacks) as its ObjectManager handle.
 */
public class SerializationHelper {

    /**
     * One shared Gson instance, which is thread-safe.
     */
    private static final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public static <T> T serialize(Object value, Class<T> type) throws JSONException {
        if (type == int.class || type == Integer.class) {
            // The long handle is narrowed to int. Registering the same object again gives the same
            // number, and deserialize(int) widens it back to a long for the lookup.
            Integer number = value instanceof Enum ? ((Enum<?>) value).ordinal() : (int) ObjectManager.register(value);
            return (T) number;
        }
        Object json = toJson(value);
        // Null stays null. A String passes through unquoted, a JSONObject or array becomes its
        // JSON text, an enum becomes its ordinal as text such as "2", and a registered object
        // becomes its handle as text such as "7".
        return (T) (json == null ? null : json.toString());
    }

    private static Object toJson(Object value) throws JSONException {
        if (value == null || value instanceof String || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).ordinal();
        } else if (value instanceof Dimension) {
            // Goes through Gson's field-based JSON, so the keys are the field names of Dimension.
            return new JSONObject(gson.toJson(value));
        } else if (value instanceof Throwable) {
            // Only the simple class name and the message are sent; the stack trace and cause are
            // dropped. A null message leaves out the "message" key, because JSONObject.put removes
            // a key when given null.
            return new JSONObject().put("type", value.getClass().getSimpleName())
                    .put("message", ((Throwable) value).getMessage());
        } else if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                // Recursive, so nested lists become nested arrays and plain objects inside a list
                // become handle numbers.
                array.put(toJson(item));
            }
            return array;
        }
        // Every other object stands for itself by its handle, and registering it again returns the
        // same handle.
        return ObjectManager.register(value);
    }

    /** An enum from its ordinal, else the object of the handle. */
    @SuppressWarnings("unchecked")
    public static <T> T deserialize(int value, TypeToken<T> type) {
        Class<?> raw = type.getRawType();
        // An ordinal outside the enum's constants throws ArrayIndexOutOfBoundsException. For any
        // other type the int is widened to the long handle key, and an unknown handle gives null.
        return (T) (raw.isEnum() ? raw.getEnumConstants()[value] : ObjectManager.getObject(value));
    }

    public static <T> T deserialize(String value, TypeToken<T> type) {
        // Gson parses the text into the full generic type the TypeToken carries, such as a List of
        // a given element type.
        return gson.fromJson(value, type.getType());
    }
}
