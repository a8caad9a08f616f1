package com.synemex.beeto.live;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the effect values that the current makeup set (parameter name to value as text), so
 * that they can be read back and cleared with the makeup.
 */
public class MakeupManager {
    private static MakeupManager instance;

    private final Map<String, String> mapFx = new HashMap<>();

    public static synchronized MakeupManager getInstance() {
        if (instance == null) {
            instance = new MakeupManager();
        }
        return instance;
    }

    public void putMapFx(String key, String value) {
        mapFx.put(key, value);
    }

    public Map<String, String> getMapFx() {
        return new HashMap<>(mapFx);
    }

    /**
     * Forgets the custom makeup layers ("Makeup ..." parameters).
     */
    public void clearCustomData() {
        mapFx.keySet().removeIf(key -> key != null && key.startsWith("Makeup "));
    }

    /**
     * Forgets every value the makeup set.
     */
    public void clearFilterFx() {
        mapFx.clear();
    }
}
