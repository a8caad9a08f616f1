/*
 * Describes one data field by category, key, name, value type, label and whether its value may be
 * cached. Only index and loaded change after construction, and FieldValues sets both. toString
 * gives "category.key", or the category alone when there is no key, or the name when there is no
 * category.
 */
package app.core.fields;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 某一数据字段
 */
public final class DataField implements Serializable {
    private static final long serialVersionUID = -7361991369328631560L;

    public final String category;
    public final Class valueType;
    public final String key;
    public final String name;
    /** 取值是否缓存 */
    public final boolean cacheable;
    public final String label;
    /** 字段索引，无需关注 */
    private int index;
    /** 数据是否加载过 */
    volatile boolean loaded;

    public int getIndex() {
        return index;
    }

    /**
     * FieldValues sets this to the field's slot in its array; a field placed in two sets keeps the
     * index from the last one built.
     */
    void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        if (!TextUtils.isEmpty(this.category)) {
            if (!TextUtils.isEmpty(this.key)) {
                return this.category + "." + this.key;
            } else {
                return this.category;
            }
        } else {
            return this.name;
        }
    }

    public DataField(String category, Class valueType, String key, String name, boolean cacheable, String label) {
        this.category = category;
        this.valueType = valueType;
        this.key = key;
        this.name = name;
        this.cacheable = cacheable;
        this.label = label;
    }
}
