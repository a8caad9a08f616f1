package com.sina.weibo.avkit.core;

import java.util.HashMap;
import java.util.List;

/** An effect's name and parameters. */
public abstract class EditorFxDescription {

    /** One parameter: its values by kind ("FLOAT", "BOOL", "INT", "STRING", "MENU"...). */
    public static class ParamInfoObject extends HashMap<String, Object> {
        public void setFloat(String key, float value) { put(key, value); }
        public void setBoolean(String key, boolean value) { put(key, value); }
        public void setInteger(String key, int value) { put(key, value); }
        public void setString(String key, String value) { put(key, value); }
        public void setObject(String key, Object value) { put(key, value); }
    }

    public abstract String getName();

    public abstract List<ParamInfoObject> getAllParamsInfo();
}
