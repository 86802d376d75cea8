/*
 * Every reader goes through findElement. It first tries the whole key as a direct member, and only
 * then splits at the first dot and recurses into the named child. The typed readers then check the
 * element's kind and fall back to null or the caller's default. The several-name forms apply the
 * same rules to each name in order. normalize rewrites keys in place, so later reads can use
 * lower-case names.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Null-safe reads from Gson trees. A key may be a dotted path ("size.width"); the forms that take
 * several names return the value of the first name present.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** The element at key (a dotted path walks nested objects), or null when any step is missing or JSON null. */
    public static JsonElement findElement(String key, JsonElement json) {
        // A null key, a null tree, or a tree that is an array or primitive returns null at once.
        if (key == null || json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        // A direct member wins over a path: with {"a.b":1,"a":{"b":2}}, key "a.b" returns 1. A
        // direct member that is JSON null ends the search, and the path is not tried.
        JsonElement direct = object.get(key);
        if (direct != null) {
            return direct.isJsonNull() ? null : direct;
        }
        int dot = key.indexOf('.');
        if (dot < 0) {
            return null;
        }
        // Example: "size.width" on {"size":{"width":3}} misses directly, then looks up "width"
        // inside the size object and returns 3. A missing or non-object head ends in null at the
        // first check of the recursive call.
        return findElement(key.substring(dot + 1), object.get(key.substring(0, dot)));
    }

    public static JsonElement getElement(String key, JsonElement json) {
        return findElement(key, json);
    }

    /**
     * The first non-null element wins, whatever its kind, and later names are not looked at.
     */
    public static JsonElement getElement(JsonElement json, String... names) {
        for (String name : names) {
            JsonElement element = findElement(name, json);
            if (element != null) {
                return element;
            }
        }
        return null;
    }

    public static JsonObject getJsonObject(String key, JsonElement json) {
        JsonElement element = findElement(key, json);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    public static JsonObject getObject(String key, JsonElement json) {
        return getJsonObject(key, json);
    }

    public static JsonObject getObject(JsonElement json, String... names) {
        for (String name : names) {
            JsonObject object = getJsonObject(name, json);
            if (object != null) {
                return object;
            }
        }
        return null;
    }

    public static JsonArray getArray(String key, JsonElement json) {
        JsonElement element = findElement(key, json);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    private static JsonElement primitive(String key, JsonElement json) {
        JsonElement element = findElement(key, json);
        // Objects and arrays count as absent for the scalar readers, so getString never returns an
        // object's text.
        return element != null && element.isJsonPrimitive() ? element : null;
    }

    public static String getString(JsonElement json, String key, String defaultValue) {
        // In this form the third argument is the name to look up and the default is null, so a
        // missing name yields null.
        if (key == null) {
            // getString(json, null, "name") is the one-name form of the call below.
            return getString(json, null, new String[]{defaultValue});
        }
        JsonElement element = primitive(key, json);
        // A number or boolean comes back as its text, for example 3 as "3".
        return element != null ? element.getAsString() : defaultValue;
    }

    public static String getString(JsonElement json, String defaultValue, String... names) {
        for (String name : names) {
            JsonElement element = primitive(name, json);
            if (element != null) {
                return element.getAsString();
            }
        }
        return defaultValue;
    }

    /**
     * optString, optInt and the one-key getElement and getObject are the same reads as the forms
     * they call.
     */
    public static String optString(JsonElement json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    public static int getInt(JsonElement json, String key, int defaultValue) {
        JsonElement element = primitive(key, json);
        if (element == null) {
            return defaultValue;
        }
        try {
            // A string primitive such as "12" reads as 12; text such as "abc" throws
            // NumberFormatException and gives the default.
            return element.getAsInt();
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int getInt(JsonElement json, int defaultValue, String... names) {
        for (String name : names) {
            JsonElement element = primitive(name, json);
            if (element != null) {
                // Example: with names ("w", "width") and {"w":"x","width":5}, "w" fails to parse
                // and 5 is returned.
                try {
                    return element.getAsInt();
                } catch (NumberFormatException ignored) {
                    // a value that is not a number counts as absent
                }
            }
        }
        return defaultValue;
    }

    public static int optInt(JsonElement json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static long getLong(JsonElement json, String key, long defaultValue) {
        JsonElement element = primitive(key, json);
        if (element == null) {
            return defaultValue;
        }
        try {
            return element.getAsLong();
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String key, JsonElement json) {
        JsonElement element = primitive(key, json);
        // A string "true" in any letter case reads as true; a number such as 1, or a missing key,
        // reads as false.
        return element != null && element.getAsBoolean();
    }

    public static JsonArray toJsonArray(Collection<?> values) {
        // A null or empty collection gives an empty array; otherwise Gson serializes each value
        // into the array.
        return values == null ? new JsonArray() : new Gson().toJsonTree(values).getAsJsonArray();
    }

    /** Lower-cases the first letter of every key, through nested objects and arrays, so that "Id" and "id" read alike. */
    public static void normalize(JsonElement json) {
        if (json == null) {
            return;
        }
        if (json.isJsonArray()) {
            for (JsonElement item : json.getAsJsonArray()) {
                normalize(item);
            }
        } else if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            // The loop runs over a copy of the entries, because it removes and adds keys on the
            // live object as it goes.
            for (Map.Entry<String, JsonElement> entry : new ArrayList<>(object.entrySet())) {
                String key = entry.getKey();
                // The value is normalized before its key moves, so the moved value is already
                // rewritten: {"Name":{"First":"a"}} becomes {"name":{"first":"a"}}.
                normalize(entry.getValue());
                if (!key.isEmpty() && Character.isUpperCase(key.charAt(0))) {
                    String lower = Character.toLowerCase(key.charAt(0)) + key.substring(1);
                    object.remove(key);
                    // If both "Id" and "id" exist, "Id" is removed and its value dropped, while
                    // "id" keeps its own. A moved key goes to the end of the object.
                    if (!object.has(lower)) {
                        object.add(lower, entry.getValue());
                    }
                }
            }
        }
    }
}
