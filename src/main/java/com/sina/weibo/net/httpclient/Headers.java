/*
 * Keeps headers as one flat list of name and value pairs: pair i sits at 2i and 2i+1, so size is
 * half the list. Lookups scan the list and compare names case-insensitively. A Builder edits the
 * list and build copies it, so a built Headers does not change.
 */
package com.sina.weibo.net.httpclient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求头 / 响应头。名称不区分大小写，保留添加顺序，同名可有多个值。
 */
public final class Headers {

    private final List<String> namesAndValues;

    private Headers(Builder builder) {
        // Copies the list, so later edits to the builder do not reach this instance.
        this.namesAndValues = new ArrayList<>(builder.namesAndValues);
    }

    public int size() {
        return namesAndValues.size() / 2;
    }

    public String name(int index) {
        return namesAndValues.get(index * 2);
    }

    public String value(int index) {
        return namesAndValues.get(index * 2 + 1);
    }

    /**
     * The first value of this name, or null.
     */
    public String value(String name) {
        for (int i = 0; i < size(); i++) {
            if (name.equalsIgnoreCase(name(i))) return value(i);
        }
        return null;
    }

    public List<String> values(String name) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            if (name.equalsIgnoreCase(name(i))) result.add(value(i));
        }
        // The result is read-only. A name that is absent gives an empty list, not null.
        return Collections.unmodifiableList(result);
    }

    /**
     * Distinct names in the order they first appear.
     */
    public List<String> names() {
        return new ArrayList<>(toMap().keySet());
    }

    /**
     * Groups values under the spelling first seen for each name. For example, "Set-Cookie: a" then
     * "set-cookie: b" gives {Set-Cookie=[a, b]}. Each entry is checked against every key so far.
     */
    public Map<String, List<String>> toMap() {
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (int i = 0; i < size(); i++) {
            String name = null;
            for (String key : map.keySet()) {
                if (key.equalsIgnoreCase(name(i))) name = key;
            }
            if (name == null) {
                name = name(i);
                map.put(name, new ArrayList<String>());
            }
            map.get(name).add(value(i));
        }
        return map;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        // The builder gets its own copy of the pairs, so editing it leaves this instance
        // unchanged.
        builder.namesAndValues.addAll(namesAndValues);
        return builder;
    }

    @Override
    public String toString() {
        return toMap().toString();
    }

    public static final class Builder {

        final List<String> namesAndValues = new ArrayList<>();

        public Builder add(String name, String value) {
            // Rejects a null or empty name. The value is trimmed before it is stored.
            if (name == null || name.isEmpty()) throw new IllegalArgumentException("name is empty");
            if (value == null) throw new NullPointerException("value for name " + name + " == null");
            namesAndValues.add(name);
            namesAndValues.add(value.trim());
            return this;
        }

        /**
         * Replaces every value of this name by the one given.
         */
        public Builder set(String name, String value) {
            removeAll(name);
            return add(name, value);
        }

        public Builder removeAll(String name) {
            // Walks backwards over name indices, so removing a pair does not shift pairs not yet
            // checked. The value at i+1 is removed before the name at i, because removing i first
            // would move the value down to i.
            for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
                if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                    namesAndValues.remove(i + 1);
                    namesAndValues.remove(i);
                }
            }
            return this;
        }

        public Headers build() {
            return new Headers(this);
        }
    }
}
