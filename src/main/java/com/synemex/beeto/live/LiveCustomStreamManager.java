/*
 * Keeps the live stream's look in one process-wide instance. init starts the effect SDK, and
 * create builds the AR Scene effect and the render core. The change methods called from Dart then
 * set beauty, filter and makeup on those effects and remember their arguments, so that
 * getCurrentBeautyFxData can report them. enableCustomVideoProcessing installs a frame handler
 * that calls render, which reads the same effects; render and destroy share the instance lock.
 * Order matters: init comes first, and changeBeauty and changeMakeup do nothing until create has
 * built the AR Scene effect.
 */
package com.synemex.beeto.live;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsEffectRenderCore;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsRational;
import com.synemex.beeto.live.bean.CompoundFxInfo;
import com.synemex.beeto.live.bean.FxParams;
import com.synemex.beeto.live.inter.IFxInfo;
import com.synemex.beeto.live.makeup.FilterArgs;
import com.synemex.beeto.live.makeup.Makeup;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Beauty, filter and makeup of the live stream. They are set on one "AR Scene" effect (beauty,
 * face shape and makeup) and one filter effect of the effect SDK; with custom video processing on,
 * each captured frame of the live engine passes through both before it is published.
 * <p>
 * Arguments from Dart: beauty {"name": a BeautyDataManager key, "value": strength}; filter
 * {"path": a video fx package, "lic": its licence, "value": intensity} (no path removes it); makeup
 * by the arguments of MakeUpHelper.applyMakeupEffect, {"sourceType": 1 for the app assets, else a
 * folder on disk, "fileDir": the makeup folder, "fraction"} (no fileDir removes it).
 */
public class LiveCustomStreamManager {
    private static final String TAG = "LiveCustomStreamManager";
    /**
     * These are the package types handed to installAssetPackage: changeFilter installs with the
     * video fx type, and changeBeauty installs face meshes with the face mesh type.
     */
    private static final int ASSET_TYPE_VIDEOFX = 0;
    private static final int ASSET_TYPE_FACE_MESH = 20;

    private static LiveCustomStreamManager instance;

    private Context context;
    /**
     * Both effects are created for a 9:16 frame, and the makeup helper is given the same ratio.
     */
    private final NvsRational aspectRatio = new NvsRational(9, 16);
    /**
     * changeBeauty looks items up here by name and writes each applied strength into the info
     * object it finds.
     */
    private final Map<String, IFxInfo> beautyMap = BeautyDataManager.getBeautyMap();
    private NvsEffect arSceneEffect;
    private NvsEffect filterEffect;
    private NvsEffectRenderCore renderCore;
    /**
     * Maps each name to the last strength set since create or the last recoverBeauty.
     * recoverBeauty walks this map and getCurrentBeautyFxData copies it.
     */
    private final Map<String, Object> beautyValues = new HashMap<>();
    /**
     * Holds the last accepted filter and makeup arguments, stored as copies, or null when none is
     * applied.
     */
    private Map<String, Object> filter;
    private Map<String, Object> makeup;
    /**
     * Keeps the makeup the helper applied, so that the next changeMakeup can remove it first.
     */
    private Makeup appliedMakeup;

    public static synchronized LiveCustomStreamManager getInstance() {
        if (instance == null) {
            instance = new LiveCustomStreamManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Keeps the application context rather than the Activity, so this singleton does not hold
        // on to the screen.
        context = activity.getApplicationContext();
        NvsEffectSdkContext.init(context, null, 0);
    }

    public void create(Map args) {
        // A second create is ignored while an AR Scene effect exists, so the current beauty
        // settings survive it; only destroy clears the effect.
        if (arSceneEffect != null) {
            return;
        }
        arSceneEffect = NvsEffectSdkContext.getInstance().createVideoEffect("AR Scene", aspectRatio);
        // Turns on the beauty, shape and advanced beauty parts of the AR Scene effect before any
        // strength is set.
        arSceneEffect.setBooleanVal("Beauty Effect", true);
        arSceneEffect.setBooleanVal("Beauty Shape", true);
        arSceneEffect.setBooleanVal("Advanced Beauty Enable", true);
        renderCore = NvsEffectSdkContext.getInstance().createEffectRenderCore();
        // render passes frames through unchanged until this render core exists.
        renderCore.initialize(0);
    }

    /**
     * Synchronized with render, so a frame being rendered finishes before the core is cleaned up
     * and set to null; later frames then pass through unchanged.
     */
    public synchronized void destroy(Map args) {
        if (renderCore != null) {
            renderCore.cleanUp();
        }
        arSceneEffect = null;
        filterEffect = null;
        renderCore = null;
        beautyValues.clear();
        filter = null;
        makeup = null;
        appliedMakeup = null;
        // Also forgets the values the makeup recorded, so getCurrentBeautyFxData reports empty
        // makeupFx afterwards.
        MakeupManager.getInstance().clearFilterFx();
    }

    public void changeFilter(Map args) {
        // Null arguments or an empty path remove the filter, and render then publishes the AR
        // Scene output as it is.
        if (args == null || TextUtils.isEmpty((String) args.get("path"))) {
            filterEffect = null;
            filter = null;
            return;
        }
        // installAssetPackage writes the installed package's id into this builder, and that id
        // names the effect to create.
        StringBuilder packageId = new StringBuilder();
        if (!install((String) args.get("path"), (String) args.get("lic"), ASSET_TYPE_VIDEOFX, packageId)) {
            // A refused package keeps the current filter and its recorded arguments.
            return;
        }
        // The intensity is 1 when "value" is missing or not a number.
        setFilter(packageId.toString(), toFloat(args.get("value"), 1f));
        filter = new HashMap<>(args);
    }

    public void changeBeauty(Map args) {
        // Does nothing before create or after destroy, and an unknown name is skipped without
        // being recorded.
        if (args == null || arSceneEffect == null) {
            return;
        }
        String name = (String) args.get("name");
        IFxInfo info = beautyMap.get(name);
        if (info == null) {
            return;
        }
        // A compound item installs its face mesh package, if it has one, and pushes its fixed
        // parameters. If the package is refused, the item stops before its strength is set.
        if (info instanceof CompoundFxInfo) {
            CompoundFxInfo compound = (CompoundFxInfo) info;
            if (compound.getAssetPackagePath() != null
                    && !install(compound.getAssetPackagePath(), compound.getLic(), ASSET_TYPE_FACE_MESH, new StringBuilder())) {
                return;
            }
            for (FxParams param : compound.getParams()) {
                Object value = param.getValue();
                // Each parameter goes to the setter that matches its boxed type. Whatever remains
                // can only be a Float, the fourth FxParams constructor type.
                if (value instanceof String) {
                    arSceneEffect.setStringVal(param.getKey(), (String) value);
                } else if (value instanceof Boolean) {
                    arSceneEffect.setBooleanVal(param.getKey(), (Boolean) value);
                } else if (value instanceof Integer) {
                    arSceneEffect.setIntVal(param.getKey(), (Integer) value);
                } else {
                    arSceneEffect.setFloatVal(param.getKey(), (Float) value);
                }
            }
        }
        // A missing or non-numeric value becomes 0. For example, {"name": n, "value": 0.5} sets
        // the item's fx name to 0.5, stores 0.5 on its info and records n as 0.5.
        double strength = args.get("value") instanceof Number ? ((Number) args.get("value")).doubleValue() : 0;
        arSceneEffect.setFloatVal(info.getFxName(), strength);
        info.setStrength(strength);
        beautyValues.put(name, strength);
    }

    /**
     * Every beauty item that was set goes back to its default strength; filter and makeup stay.
     */
    public void recoverBeauty(Map args) {
        // Loops over a snapshot of the names, because changeBeauty writes back into beautyValues
        // during the loop.
        for (Object name : beautyValues.keySet().toArray()) {
            Map<String, Object> reset = new HashMap<>();
            reset.put("name", name);
            // This lookup always finds an item, since changeBeauty records only names it found in
            // beautyMap.
            reset.put("value", beautyMap.get(name).getDefaultStrength());
            changeBeauty(reset);
        }
        // The map is cleared afterwards, so restored defaults count as untouched and no beauty is
        // reported.
        beautyValues.clear();
    }

    public void changeMakeup(Map args) {
        if (arSceneEffect == null) {
            return;
        }
        // the chosen makeup replaces the one before, with the beauty values that one set
        MakeUpHelper.INSTANCE.removeMakeupEffect(context, arSceneEffect, appliedMakeup);
        // The record is cleared before the new arguments are read, so an empty or failed makeup
        // leaves none recorded.
        appliedMakeup = null;
        makeup = null;
        if (args == null || TextUtils.isEmpty((String) args.get("fileDir"))) {
            return;
        }
        // A missing sourceType is 0, so the folder is read from disk.
        int sourceType = args.get("sourceType") instanceof Integer ? (Integer) args.get("sourceType") : 0;
        Makeup applied = MakeUpHelper.INSTANCE.applyMakeupEffect(context, arSceneEffect, aspectRatio, sourceType,
                (String) args.get("fileDir"), (filters, isDefaultBeauty) -> {
                    applyMakeupFilter(filters, isDefaultBeauty);
                    return Unit.INSTANCE;
                }, toFloat(args.get("fraction"), 1f), false);
        // Null means the makeup could not be loaded. The previous one is already removed, so none
        // remains.
        if (applied == null) {
            Log.w(TAG, "no makeup at " + args.get("fileDir"));
            return;
        }
        appliedMakeup = applied;
        makeup = new HashMap<>(args);
    }

    /**
     * {"beauty": [beauty args...], "filter": filter args}.
     */
    public void applyNewBeautyAndFilter(Map args) {
        if (args == null) {
            return;
        }
        if (args.get("beauty") instanceof List) {
            // Each entry goes through changeBeauty, so unknown names are skipped. A missing
            // "filter" key yields null, which removes the current filter.
            for (Object beauty : (List) args.get("beauty")) {
                changeBeauty((Map) beauty);
            }
        }
        changeFilter((Map) args.get("filter"));
    }

    /**
     * {"makeup": makeup args, "filter": filter args}; the filter given here replaces the makeup's.
     */
    public void applyNewMakeupAndFilter(Map args) {
        if (args == null) {
            return;
        }
        changeMakeup((Map) args.get("makeup"));
        // Only an explicit "filter" key touches the filter, so without it the makeup's own filter
        // stays; a key holding null removes it.
        if (args.containsKey("filter")) {
            changeFilter((Map) args.get("filter"));
        }
    }

    /**
     * {"beauty": {name: strength}, "filter": filter args or null, "makeup": makeup args or null,
     * "makeupFx": the values the makeup set}.
     */
    public Map<String, Object> getCurrentBeautyFxData() {
        Map<String, Object> data = new HashMap<>();
        // Beauty is copied here, while filter and makeup are the stored maps themselves.
        data.put("beauty", new HashMap<>(beautyValues));
        data.put("filter", filter);
        data.put("makeup", makeup);
        data.put("makeupFx", MakeupManager.getInstance().getMapFx());
        return data;
    }

    public void enableCustomVideoProcessing() {
        ZegoExpressEngine engine = ZegoExpressEngine.getEngine();
        // Nothing is installed if no engine exists yet, so call this after the live engine is
        // created.
        if (engine == null) {
            Log.w(TAG, "enableCustomVideoProcessing: no live engine");
            return;
        }
        engine.setCustomVideoProcessHandler(new IZegoCustomVideoProcessHandler() {
            @Override
            public void onCapturedUnprocessedTextureData(int textureID, int width, int height, long referenceTimeMillisecond, ZegoPublishChannel channel) {
                // The engine is looked up again for each frame, so frames arriving after the
                // engine is gone are not sent.
                ZegoExpressEngine current = ZegoExpressEngine.getEngine();
                if (current != null) {
                    current.sendCustomVideoProcessedTextureData(render(textureID, width, height, referenceTimeMillisecond),
                            width, height, referenceTimeMillisecond, channel);
                }
            }
        });
        engine.enableCustomVideoProcessing(true, new ZegoCustomVideoProcessConfig(), ZegoPublishChannel.MAIN);
    }

    private synchronized int render(int textureID, int width, int height, long timeMillis) {
        // Before create or after destroy, the captured texture is returned unchanged.
        if (renderCore == null) {
            return textureID;
        }
        // The AR Scene effect runs first and the filter runs on its output. The time is multiplied
        // from milliseconds by 1,000,000, so 40 ms becomes 40000000.
        int texture = renderCore.renderEffect(arSceneEffect, textureID, width, height, timeMillis * 1000000, 0);
        if (filterEffect == null) {
            return texture;
        }
        return renderCore.renderEffect(filterEffect, texture, width, height, timeMillis * 1000000, 0);
    }

    private void applyMakeupFilter(List<? extends FilterArgs> filters, boolean isDefaultBeauty) {
        // Called back by MakeUpHelper during changeMakeup; this switches default beauty as the
        // makeup asks.
        arSceneEffect.setBooleanVal("Default Beauty Enabled", isDefaultBeauty);
        // Only the makeup's first filter is used, found by its package id or, when that is empty,
        // its uuid. An empty list keeps the current filter.
        if (filters != null && !filters.isEmpty()) {
            FilterArgs args = filters.get(0);
            setFilter(TextUtils.isEmpty(args.getPackageId()) ? args.getUuid() : args.getPackageId(),
                    NumberUtils.parseString2Float(args.getValue()));
        }
    }

    private void setFilter(String packageId, float intensity) {
        // Replaces any previous filter effect. If creation returns null, render skips the filter.
        filterEffect = NvsEffectSdkContext.getInstance().createVideoEffect(packageId, aspectRatio);
        if (filterEffect != null) {
            filterEffect.setFilterIntensity(intensity);
        }
    }

    /**
     * False when the SDK refuses the package (a licence it doesn't accept, a missing file).
     */
    private boolean install(String path, String lic, int type, StringBuilder packageId) {
        NvsAssetPackageManager manager = NvsEffectSdkContext.getInstance().getAssetPackageManager();
        // changeFilter reads the package id this call fills in, while changeBeauty passes a
        // builder it discards.
        int error = manager.installAssetPackage(path, lic, type, true, packageId);
        if (error != NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR) {
            Log.w(TAG, "package " + path + " refused: " + error);
            return false;
        }
        return true;
    }

    private static float toFloat(Object value, float fallback) {
        // Accepts any Number, so an Integer 1 from Dart gives 1.0f; null or a String gives the
        // fallback.
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }
}
