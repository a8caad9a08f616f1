/*
 * Holds the fields of one registered category and fills per-slot caches of provider values and
 * sources on demand. The constructor stamps each field with its array index and groups the fields
 * that have both a key and a category by category. The typed getters call getField, then
 * resolveValue, then a static toX conversion. A cacheable field is loaded once. If it belongs to a
 * group, the whole group loads together under a lock on the group list; otherwise the lock is on
 * the field. Non-cacheable fields ask the provider on every read.
 */
package app.core.fields;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 一组字段及其缓存的取值
 */
public final class FieldValues {
    private final DataField[] fields;
    /**
     * These run parallel to fields: slot i is valid only after fields[i].loaded is set.
     */
    private Object[] cachedValues;
    private String[] cachedSources;
    /**
     * Stays null when no field has both a key and a category; each list keeps the array order of
     * its fields.
     */
    private Map<String, List<DataField>> fieldIndex;

    FieldValues(DataField[] fields) {
        this.fields = fields;
        final int size = this.fields.length;
        cachedValues = new Object[size];
        cachedSources = new String[size];

        for (int i = 0; i < size; i++) {
            DataField field = this.fields[i];
            if (field == null) {
                continue;
            }
            field.setIndex(i);

            String cat = field.category;
            if (TextUtils.isEmpty(field.key) || TextUtils.isEmpty(cat)) {
                // Only fields with both a key and a category join a group; the others are cached
                // one by one.
                continue;
            }
            if (fieldIndex == null) {
                fieldIndex = new HashMap<>();
            }
            List<DataField> indexList = fieldIndex.get(cat);
            if (indexList == null) {
                indexList = new LinkedList<>();
                fieldIndex.put(cat, indexList);
            }
            indexList.add(field);
        }
    }

    /**
     * A number counts as true only when its intValue is exactly 1, so 2 is false and 1.9 is true;
     * a string is true only for "true" in any letter case, so "1" is false.
     */
    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (boolean) value;
        } else if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        } else if (value instanceof String) {
            return "true".equalsIgnoreCase((String) value);
        } else {
            return false;
        }
    }

    public static double toDouble(Object value, double defaultValue) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1D : 0D;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException ignore) {
            }
            return defaultValue;
        } else {
            return defaultValue;
        }
    }

    public static float toFloat(Object value, float defaultValue) {
        if (value instanceof Boolean) {
            return (boolean) value ? 1F : 0F;
        } else if (value instanceof Number) {
            return ((Number) value).floatValue();
        } else if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException ignore) {
            }
            return defaultValue;
        } else {
            return defaultValue;
        }
    }

    /**
     * A Number is truncated, so 3.9 gives 3, but the string "3.9" fails parseInt and gives
     * defaultValue.
     */
    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Boolean) {
            return (boolean) value ? 1 : 0;
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException ignore) {
            }
            return defaultValue;
        } else {
            return defaultValue;
        }
    }

    public static long toLong(Object value, long defaultValue) {
        if (value instanceof Boolean) {
            return (boolean) value ? 1L : 0L;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException ignore) {
            }
            return defaultValue;
        } else {
            return defaultValue;
        }
    }

    /**
     * Null becomes "", so getString never returns null.
     */
    public static String toText(Object value) {
        if (value instanceof Boolean) {
            return (boolean) value ? "true" : "false";
        } else if (value instanceof Number) {
            return value.toString();
        } else if (value instanceof String) {
            return (String) value;
        } else {
            return value != null ? value.toString() : "";
        }
    }

    private ValueProvider resolveProvider() {
        ValueProvider provider = FieldRegistry.getProvider();
        // When no provider is set, NONE returns null for every field, and each typed getter falls
        // back to its default.
        return provider != null ? provider : ValueProvider.NONE;
    }

    private DataField getField(int index) {
        // An index out of range throws instead of returning the default value.
        if (index < 0 || index >= fields.length) {
            throw new IndexOutOfBoundsException("source is [0, " + fields.length + "], but index = " + index);
        }
        return fields[index];
    }

    private Object resolveValue(DataField field) {
        if (field == null) {
            return null;
        }

        ValueProvider provider = resolveProvider();
        // A non-cacheable field skips the cache and the loaded flag entirely, so the provider is
        // called on every read.
        if (!field.cacheable) {
            return provider.getValue(field);
        }

        int index = field.getIndex();
        // loaded is volatile and is written after the cache slot, so a reader that sees true also
        // sees the stored value without taking a lock.
        if (field.loaded) {
            return cachedValues[index];
        }

        List<DataField> indexList = null;
        String category = field.category;
        if (fieldIndex != null && !TextUtils.isEmpty(field.key) && !TextUtils.isEmpty(category)) {
            indexList = fieldIndex.get(category);
        }

        if (indexList == null || indexList.isEmpty()) {
            synchronized (field) {
                // This check is repeated under the lock so that a thread that waited does not call
                // the provider a second time.
                if (field.loaded) {
                    return cachedValues[index];
                }

                Object value = provider.getValue(field);
                cachedValues[index] = value;
                cachedSources[index] = provider.getSource(field);
                field.loaded = true;
                return value;
            }
        } else {
            // 同一category下的字段一并加载
            synchronized (indexList) {
                if (field.loaded) {
                    return cachedValues[index];
                }

                // The source is read once, for the requested field, and given to every member of
                // the group; each member's value is still fetched separately.
                String source = provider.getSource(field);
                for (DataField member : indexList) {
                    int i = member.getIndex();
                    // Every member is reloaded and marked loaded, including non-cacheable ones,
                    // whose reads ignore the cache anyway.
                    cachedValues[i] = provider.getValue(member);
                    cachedSources[i] = source;
                    member.loaded = true;
                }
                return cachedValues[index];
            }
        }
    }

    public List<DataField> getFields() {
        // This is a fixed-size view backed by the field array and may contain null entries.
        return Arrays.asList(fields);
    }

    /**
     * 获取double值，取不到时返回defaultValue
     */
    public double getDouble(int index, double defaultValue) {
        return toDouble(resolveValue(getField(index)), defaultValue);
    }

    /**
     * 获取float值，取不到时返回defaultValue
     */
    public float getFloat(int index, float defaultValue) {
        return toFloat(resolveValue(getField(index)), defaultValue);
    }

    /**
     * 获取int值，取不到时返回defaultValue
     */
    public int getInt(int index, int defaultValue) {
        return toInt(resolveValue(getField(index)), defaultValue);
    }

    /**
     * 获取boolean值，默认返回false
     */
    public boolean getBoolean(int index) {
        return toBoolean(resolveValue(getField(index)));
    }

    /**
     * 获取long值，取不到时返回defaultValue
     */
    public long getLong(int index, long defaultValue) {
        return toLong(resolveValue(getField(index)), defaultValue);
    }

    public Object getValue(DataField field) {
        return resolveValue(field);
    }

    public String getSource(DataField field) {
        ValueProvider provider = resolveProvider();
        if (!field.cacheable) {
            return provider.getSource(field);
        }
        // Calling resolveValue first makes sure the source slot is filled; a null field throws at
        // the cacheable check above.
        resolveValue(field);
        int index = field.getIndex();
        return cachedSources[index];
    }

    /**
     * 获取String值，默认返回空字符串
     */
    public String getString(int index) {
        return toText(resolveValue(getField(index)));
    }

}
