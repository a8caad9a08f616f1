/*
 * Holds makeup state: a parameter map, a flag for whether a makeup effect is active, and a
 * material id.
 */
package com.sina.weibo.camerakit.sensear;

import java.util.HashMap;

public class MakeUpParams {
    private HashMap<String, Object> mCurrentParams = new HashMap<>();
    private boolean mHasMakeUpEffect;
    private String mMaterialId;

    /**
     * Returns the internal map itself, so changes made by the caller alter this object's state.
     */
    public HashMap<String, Object> getCurrentParams() {
        return this.mCurrentParams;
    }

    public String getMaterialId() {
        return this.mMaterialId;
    }

    public boolean isHasMakeUpEffect() {
        return this.mHasMakeUpEffect;
    }

    /**
     * Copies the entries rather than keeping the caller's map, and a null or empty argument simply
     * clears the current parameters.
     */
    public void setCurrentParams(HashMap<String, Object> hashMap) {
        this.mCurrentParams.clear();
        if (hashMap != null && hashMap.size() > 0) {
            this.mCurrentParams.putAll(hashMap);
        }
    }

    public void setHasMakeUpEffect(boolean hasMakeUpEffect) {
        this.mHasMakeUpEffect = hasMakeUpEffect;
    }

    public void setMaterialId(String materialId) {
        this.mMaterialId = materialId;
    }
}
