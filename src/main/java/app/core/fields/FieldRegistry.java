/*
 * Static registry that maps a category name to the FieldValues built for it, plus the one global
 * ValueProvider that each FieldValues looks up on every read. Registration rejects an empty
 * category, null or empty fields, and a category that is already registered. There is no way to
 * unregister.
 */
package app.core.fields;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FieldRegistry {

    private static Map<String, FieldValues> fieldSets = new ConcurrentHashMap<>();
    private static ValueProvider defaultProvider;

    /**
     * Returns a new map on each call, but each list in it is an Arrays.asList view over that set's
     * own field array.
     */
    public static Map<String, List<DataField>> getAllFields() {
        Map<String, List<DataField>> result = new HashMap<>();
        for (Map.Entry<String, FieldValues> entry : fieldSets.entrySet()) {
            result.put(entry.getKey(), entry.getValue().getFields());
        }
        return result;
    }

    static ValueProvider getProvider() {
        return defaultProvider;
    }

    public static boolean isRegistered(String category) {
        return getFieldSet(category) != null;
    }

    public static FieldValues getFieldSet(String category) {
        // A null or empty category returns null without a lookup, since ConcurrentHashMap does not
        // accept null keys.
        return !TextUtils.isEmpty(category) ? fieldSets.get(category) : null;
    }

    public static FieldValues registerList(String category, List<DataField> fields) {
        if (TextUtils.isEmpty(category) || fields == null || fields.isEmpty()) {
            throw new IllegalArgumentException("Invalid source");
        }
        // The caller's list is copied into a new array, so later changes to that list do not reach
        // the registered set.
        DataField[] array = new DataField[fields.size()];
        fields.toArray(array);
        return registerArray(category, array);
    }

    public static FieldValues registerArray(String category, DataField[] fields) {
        if (TextUtils.isEmpty(category) || fields == null || fields.length == 0) {
            throw new IllegalArgumentException("Invalid source");
        }
        if (fieldSets.containsKey(category)) {
            throw new IllegalStateException("Category: " + category + " has already registered");
        }
        // In this path the array itself is stored, not a copy, so later writes to it show up in
        // the set.
        FieldValues fieldValues = new FieldValues(fields);
        fieldSets.put(category, fieldValues);
        return fieldValues;
    }

    /**
     * 设置外部数据提供者
     * @param provider 数据提供者
     */
    public static void setProvider(ValueProvider provider) {
        defaultProvider = provider;
    }
}
