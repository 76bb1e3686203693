/*
 * Static helpers that read Gson values: the getters return a key's value in the requested type, or
 * the caller's default when the key is absent, and the array helpers turn a JSON array into a
 * Vector3 or a String array.
 */
package ia.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Values of a model file, with defaults for keys it lacks.
 */
public class JsonUtils {
    /**
     * Reads only the first three elements, as floats in x, y, z order; any later elements are
     * ignored.
     */
    public static Vector3 toVector(JsonArray array) {
        return new Vector3(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
    }

    public static double getDouble(JsonObject object, String key, double def) {
        return object.has(key) ? object.get(key).getAsDouble() : def;
    }

    public static String getString(JsonObject object, String key, String def) {
        return object.has(key) ? object.get(key).getAsString() : def;
    }

    public static boolean getBoolean(JsonObject object, String key, boolean def) {
        return object.has(key) ? object.get(key).getAsBoolean() : def;
    }

    /**
     * The array's strings; none for a missing (null) array.
     */
    public static String[] getStringArray(JsonArray array) {
        // A null array gives an empty array, so callers can loop over the result without a null
        // check.
        if (array == null) {
            return new String[0];
        }
        String[] strings = new String[array.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.get(i).getAsString();
        }
        return strings;
    }
}
