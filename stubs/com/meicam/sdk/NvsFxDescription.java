// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The name and parameters of an effect. */
public class NvsFxDescription {
    private final String name;
    private final List<ParamInfoObject> params = new ArrayList<>();

    NvsFxDescription(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public List<ParamInfoObject> getAllParamsInfo() { return params; }

    public static class ParamInfoObject extends HashMap<String, Object> {
        public float getFloat(String key) { return get(key) instanceof Number ? ((Number) get(key)).floatValue() : 0; }
        public boolean getBoolean(String key) { return Boolean.TRUE.equals(get(key)); }
        public int getInteger(String key) { return get(key) instanceof Number ? ((Number) get(key)).intValue() : 0; }
        public String getString(String key) { return get(key) instanceof String ? (String) get(key) : null; }
        public Object getObject(String key) { return get(key); }
    }
}
