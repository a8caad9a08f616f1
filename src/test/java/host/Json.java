/*
 * Converts JSON text into plain Java values and back. parse hands the tokener's first value to
 * toValue, which recurses through nested objects (HashMap) and arrays (ArrayList) and turns JSON
 * null into Java null. write recurses the other way through maps and lists, quoting strings and
 * keys via quote. The output of write is not always JSON: byte arrays print only as their length,
 * and other objects print by String.valueOf.
 */
package host;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** JSON text to the values channels carry (maps, lists, strings, numbers, booleans, null) and back. */
public final class Json {
    public static Object parse(String text) {
        // Null, empty and whitespace-only text all give null, the same result as the literal null,
        // so callers can't tell them apart.
        if (text == null || text.trim().isEmpty()) return null;
        try {
            // Only the first value is read, so text after it, as in "1 2", is ignored rather than
            // rejected.
            return toValue(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad JSON: " + text, e);
        }
    }

    private static Object toValue(Object json) throws JSONException {
        // org.json marks a JSON null with the JSONObject.NULL sentinel. Mapping it to Java null
        // lets a map hold a key whose value is null.
        if (json == JSONObject.NULL) return null;
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            // A HashMap keeps no key order from the text, so write later emits entries in hash
            // order.
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(toValue(array.get(i)));
            return list;
        }
        return json;
    }

    private static String quote(String text) {
        // The replace undoes any \/ escape org.json adds, so slashes come out unescaped.
        return JSONObject.quote(text).replace("\\/", "/");
    }

    public static String write(Object value) {
        if (value == null) return "null";
        if (value instanceof String) return quote((String) value);
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // The length is greater than 1 only once something follows the opening brace, so
                // ", " goes only between entries, as in {"a": 1, "b": 2}.
                if (out.length() > 1) out.append(", ");
                // Keys go through String.valueOf, so a non-string key such as 1 is written as "1".
                out.append(quote(String.valueOf(e.getKey()))).append(": ").append(write(e.getValue()));
            }
            return out.append("}").toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object o : (List<?>) value) {
                if (out.length() > 1) out.append(", ");
                out.append(write(o));
            }
            return out.append("]").toString();
        }
        if (value instanceof byte[]) return "bytes(" + ((byte[]) value).length + ")";
        if (value instanceof int[]) return Arrays.toString((int[]) value);
        if (value instanceof long[]) return Arrays.toString((long[]) value);
        if (value instanceof double[]) return Arrays.toString((double[]) value);
        return String.valueOf(value);
    }
}
