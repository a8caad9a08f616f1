/*
 * Builds two comma-separated diagnostic strings from every registered field set. One lists the
 * fields whose values are truthy, each with a short description of its value; the other lists each
 * distinct source string. Both read through FieldValues.getValue and getSource, so building a
 * summary makes the provider load values and fills the caches of cacheable fields. Categories come
 * in HashMap order, so their order in the output is not fixed.
 */
package app.core.fields;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FieldSummary {
    public static String buildFieldSummary() {
        StringBuilder builder = new StringBuilder();
        Map<String, List<DataField>> fieldsMap = FieldRegistry.getAllFields();
        if (fieldsMap != null) {
            for (Map.Entry<String, List<DataField>> entry : fieldsMap.entrySet()) {
                String category = entry.getKey();
                // getAllFields gives only the lists, so the FieldValues is fetched again to read
                // values.
                FieldValues fieldValues = FieldRegistry.getFieldSet(category);
                List<DataField> fields = entry.getValue();
                if (fieldValues == null || fields == null) {
                    continue;
                }

                for (DataField field : fields) {
                    // Null slots and fields with no category are left out of the value summary;
                    // the source summary still checks fields with no category.
                    if (field == null || TextUtils.isEmpty(field.category)) {
                        continue;
                    }
                    Object value = fieldValues.getValue(field);
                    // false, null and any number whose intValue is 0 are left out; for example 0.5
                    // truncates to 0 and is skipped.
                    if (!isTruthy(value)) {
                        continue;
                    }

                    // A comma is added only once the builder holds text, so the result has no
                    // leading or trailing comma.
                    if (!TextUtils.isEmpty(builder)) {
                        builder.append(',');
                    }
                    builder.append(describeField(field, value));
                }
            }
        }
        return builder.toString();
    }

    public static String buildSourceSummary() {
        StringBuilder builder = new StringBuilder();
        Map<String, List<DataField>> fieldsMap = FieldRegistry.getAllFields();
        if (fieldsMap != null) {
            for (Map.Entry<String, List<DataField>> entry : fieldsMap.entrySet()) {
                String category = entry.getKey();
                FieldValues fieldValues = FieldRegistry.getFieldSet(category);
                List<DataField> fields = entry.getValue();
                if (fieldValues == null || fields == null) {
                    continue;
                }

                for (DataField field : fields) {
                    if (field == null) {
                        continue;
                    }
                    String source = fieldValues.getSource(field);
                    // Duplicates are found by a substring search, so a source that occurs inside
                    // one already written, such as "gps" after "agps", is also dropped.
                    if (TextUtils.isEmpty(source) || builder.indexOf(source) != -1) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(builder)) {
                        builder.append(',');
                    }
                    builder.append(source);
                }
            }
        }
        return builder.toString();
    }

    private static boolean isTruthy(Object value) {
        if (value instanceof Boolean) {
            return (boolean) value;
        } else if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        } else {
            return value != null;
        }
    }

    /**
     * Examples: true gives "cat.key"; 1 or 1.7, since intValue is 1, gives "cat.key"; 3 gives
     * "cat.key:3"; "abcdefghijkl" gives "cat.key:abcdefghij..."; a JSONObject with two keys gives
     * "cat.key:{2}"; any other type gives the name alone.
     */
    private static String describeField(DataField field, Object value) {
        StringBuilder builder = new StringBuilder();
        builder.append(field.category);
        if (!TextUtils.isEmpty(field.key)) {
            builder.append('.').append(field.key);
        }
        if (value instanceof Boolean) {
            // 布尔值只输出字段名
        } else if (value instanceof Number) {
            if (((Number) value).intValue() != 1) {
                builder.append(':').append(value);
            }
        } else if (value instanceof String) {
            builder.append(':');
            String str = (String) value;
            if (str.length() > 10) {
                builder.append(str.substring(0, 10)).append("...");
            } else {
                builder.append(str);
            }
        } else if (value instanceof JSONObject) {
            builder.append(':');
            builder.append('{').append(((JSONObject) value).length()).append('}');
        } else if (value instanceof JSONArray) {
            builder.append(':');
            builder.append('[').append(((JSONArray) value).length()).append(']');
        }
        return builder.toString();
    }
}
