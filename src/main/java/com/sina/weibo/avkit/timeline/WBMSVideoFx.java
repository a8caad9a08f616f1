/*
 * Implements the SDK's custom-effect renderer callbacks around a native effect proxy. onInit
 * creates the proxy, onPreloadResources loads the effect folder into it, onRender draws the input
 * texture at the output frame size, and onCleanup releases it. Extra data gathered in mExtraData
 * is pushed whenever a proxy exists, so values set before onInit are delivered at init.
 */
package com.sina.weibo.avkit.timeline;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.HashMap;
import java.util.Map;

import weibo.sina.com.wb3dmodel.WBEffectManagerProxy;

/**
 * A custom video effect from a folder (fxPath), drawn by the native effect engine with its extra
 * data as parameters.
 */
public abstract class WBMSVideoFx implements NvsCustomVideoFx.Renderer {
    protected final String mFxPath;
    /**
     * Values accumulate across calls: put and putAll merge keys, none are ever removed, and each
     * push sends the whole map.
     */
    protected final HashMap<String, Object> mExtraData = new HashMap<>();
    protected WBEffectManagerProxy mEffectManagerProxy;

    WBMSVideoFx(String fxPath) {
        mFxPath = fxPath;
    }

    public String getFxPath() {
        return mFxPath;
    }

    public Map<String, Object> getExtraData() {
        return mExtraData;
    }

    public void setExtraData(Map<String, Object> map) {
        if (map != null) {
            mExtraData.putAll(map);
            updateExtraData();
        }
    }

    public void setExtraData(String key, Object value) {
        if (key != null && value != null) {
            mExtraData.put(key, value);
            updateExtraData();
        }
    }

    private void updateExtraData() {
        if (mEffectManagerProxy != null && !mExtraData.isEmpty()) {
            mEffectManagerProxy.setExtraData(mExtraData);
        }
    }

    @Override
    public void onInit() {
        mEffectManagerProxy = new WBEffectManagerProxy();
        updateExtraData();
    }

    @Override
    public void onPreloadResources() {
        // Requires onInit to have run first. The material id has the current time in milliseconds
        // appended, so each preload uses a new id.
        mEffectManagerProxy.resetSticker(mFxPath + "/", "material.id" + System.currentTimeMillis(), mFxPath, 6);
    }

    @Override
    public void onRender(NvsCustomVideoFx.RenderContext renderContext) {
        mEffectManagerProxy.setInputSize(renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
        mEffectManagerProxy.drawSticker(renderContext.inputVideoFrame.texId, null, null, 6);
    }

    @Override
    public void onCleanup() {
        if (mEffectManagerProxy != null) {
            mEffectManagerProxy.release();
            mEffectManagerProxy = null;
        }
    }
}
