// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** An effect: named parameters, each a plain value or a list of keyframes. */
public class NvsFx extends NvsObject {
    private final HashMap<String, Object> values = new HashMap<>();
    private final HashMap<String, TreeMap<Long, Object>> keyframes = new HashMap<>();
    private float filterIntensity = 1f;
    private boolean filterMask, ignoreBackground, inverseRegion, regional;
    private float[] region;
    NvsFxDescription description;

    /**
     * One map holds every type, so reading a name with another type's getter, such as getFloatVal
     * after setIntVal, throws ClassCastException.
     */
    private void put(String name, Object value) {
        values.put(name, value);
    }

    private Object value(String name, Object defaultValue) {
        Object v = values.get(name);
        return v != null ? v : defaultValue;
    }

    private void putAt(String name, Object value, long time) {
        keyframes.computeIfAbsent(name, k -> new TreeMap<>()).put(time, value);
    }

    /** The keyframe at or before the time, else the first one, else the plain value. */
    private Object valueAt(String name, long time, Object defaultValue) {
        TreeMap<Long, Object> list = keyframes.get(name);
        if (list == null || list.isEmpty()) {
            return value(name, defaultValue);
        }
        // Values step rather than blend: each holds from its keyframe until the next, unlike the
        // SDK, which interpolates numeric keyframes.
        Map.Entry<Long, Object> e = list.floorEntry(time);
        return (e != null ? e : list.firstEntry()).getValue();
    }

    public void setBooleanVal(String name, boolean v) { put(name, v); }
    public boolean getBooleanVal(String name) { return (Boolean) value(name, false); }
    public void setIntVal(String name, int v) { put(name, v); }
    public int getIntVal(String name) { return (Integer) value(name, 0); }
    public void setFloatVal(String name, double v) { put(name, v); }
    public double getFloatVal(String name) { return (Double) value(name, 0d); }
    public void setStringVal(String name, String v) { put(name, v); }
    public String getStringVal(String name) { return (String) value(name, ""); }
    public void setMenuVal(String name, String v) { put(name, v); }
    public String getMenuVal(String name) { return (String) value(name, ""); }
    public void setColorVal(String name, NvsColor v) { put(name, v); }
    public NvsColor getColorVal(String name) { return (NvsColor) value(name, new NvsColor(0, 0, 0, 0)); }
    public void setPosition2DVal(String name, NvsPosition2D v) { put(name, v); }
    public NvsPosition2D getPosition2DVal(String name) { return (NvsPosition2D) value(name, new NvsPosition2D(0, 0)); }
    public void setPosition3DVal(String name, NvsPosition3D v) { put(name, v); }
    public NvsPosition3D getPosition3DVal(String name) { return (NvsPosition3D) value(name, new NvsPosition3D(0, 0, 0)); }

    public void setBooleanValAtTime(String name, boolean v, long time) { putAt(name, v, time); }
    public boolean getBooleanValAtTime(String name, long time) { return (Boolean) valueAt(name, time, false); }
    public void setIntValAtTime(String name, int v, long time) { putAt(name, v, time); }
    public int getIntValAtTime(String name, long time) { return (Integer) valueAt(name, time, 0); }
    public void setFloatValAtTime(String name, double v, long time) { putAt(name, v, time); }
    public double getFloatValAtTime(String name, long time) { return (Double) valueAt(name, time, 0d); }
    public void setStringValAtTime(String name, String v, long time) { putAt(name, v, time); }
    /**
     * videoResFormat is ignored.
     */
    public String getStringValAtTime(String name, long time, int videoResFormat) { return (String) valueAt(name, time, ""); }
    public void setMenuValAtTime(String name, String v, long time) { putAt(name, v, time); }
    public String getMenuValAtTime(String name, long time) { return (String) valueAt(name, time, ""); }
    public void setColorValAtTime(String name, NvsColor v, long time) { putAt(name, v, time); }
    public NvsColor getColorValAtTime(String name, long time) { return (NvsColor) valueAt(name, time, new NvsColor(0, 0, 0, 0)); }
    public void setPosition2DValAtTime(String name, NvsPosition2D v, long time) { putAt(name, v, time); }
    public NvsPosition2D getPosition2DValAtTime(String name, long time) { return (NvsPosition2D) valueAt(name, time, new NvsPosition2D(0, 0)); }
    public void setPosition3DValAtTime(String name, NvsPosition3D v, long time) { putAt(name, v, time); }
    public NvsPosition3D getPosition3DValAtTime(String name, long time) { return (NvsPosition3D) valueAt(name, time, new NvsPosition3D(0, 0, 0)); }

    public boolean hasKeyframeList(String name) {
        TreeMap<Long, Object> list = keyframes.get(name);
        return list != null && !list.isEmpty();
    }

    public boolean removeAllKeyframe(String name) {
        return keyframes.remove(name) != null;
    }

    public boolean removeKeyframeAtTime(String name, long time) {
        TreeMap<Long, Object> list = keyframes.get(name);
        return list != null && list.remove(time) != null;
    }

    /** direction 0 looks at or before the time, any other value after it; -1 when there is none. */
    public long findKeyframeTime(String name, long time, int direction) {
        TreeMap<Long, Object> list = keyframes.get(name);
        if (list == null) {
            return -1;
        }
        Long t = direction == 0 ? list.floorKey(time) : list.higherKey(time);
        return t != null ? t : -1;
    }

    /**
     * Intensity, mask, background, region and regional settings are only stored; nothing here
     * applies them to a frame.
     */
    public void setFilterIntensity(float v) { filterIntensity = v; }
    public float getFilterIntensity() { return filterIntensity; }
    public void setFilterMask(boolean v) { filterMask = v; }
    public boolean getFilterMask() { return filterMask; }
    public void setIgnoreBackground(boolean v) { ignoreBackground = v; }
    public boolean getIgnoreBackground() { return ignoreBackground; }
    public void setInverseRegion(boolean v) { inverseRegion = v; }
    public boolean getInverseRegion() { return inverseRegion; }
    public void setRegion(float[] v) { region = v; }
    public float[] getRegion() { return region; }
    public void setRegional(boolean v) { regional = v; }
    public boolean getRegional() { return regional; }
    public NvsFxDescription getDescription() { return description; }
}
