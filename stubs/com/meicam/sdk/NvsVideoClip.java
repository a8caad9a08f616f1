// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import android.graphics.RectF;

import java.util.ArrayList;

/** A video or image clip with its effects and picture settings. */
public class NvsVideoClip extends NvsClip {
    public static final int VIDEO_CLIP_TYPE_AV = 0;
    public static final int VIDEO_CLIP_TYPE_IMAGE = 1;

    private final ArrayList<NvsVideoFx> fxList = new ArrayList<>();
    private NvsVideoFx propertyFx;
    private boolean propertyFxEnabled, imageMotionAnimationEnabled = true, playInReverse, slowMotionBlended, clipRoiEnabled,
            ambiguousCropDisabled, originalRender, softwareDecoding, loopAudio;
    private int imageMotionMode, sourceBackgroundMode, extraVideoRotation, clipWrapMode, blendingMode, decodeTemporalLayer;
    private RectF startROI, endROI, imageMaskROI;
    private NvsPanAndScan panAndScan = new NvsPanAndScan(0, 0);
    private NvsColor sourceBackgroundColor = new NvsColor(0, 0, 0, 1);
    private float opacity = 1;
    private double startSpeed = 1, endSpeed = 1;

    NvsVideoClip(NvsTrack track, String path, long fileDuration, long trimIn, long trimOut) {
        super(track, path, fileDuration, trimIn, trimOut);
    }

    private NvsVideoFx insert(NvsVideoFx fx, int index) {
        fx.owner = fxList;
        fxList.add(Math.max(0, Math.min(index, fxList.size())), fx);
        return fx;
    }

    public NvsVideoFx appendBuiltinFx(String name) { return insertBuiltinFx(name, fxList.size()); }
    public NvsVideoFx appendPackagedFx(String packageId) { return insertPackagedFx(packageId, fxList.size()); }
    public NvsVideoFx appendCustomFx(NvsCustomVideoFx.Renderer renderer) { return insertCustomFx(renderer, fxList.size()); }
    public NvsVideoFx appendBeautyFx() { return insertBeautyFx(fxList.size()); }
    public NvsVideoFx insertBuiltinFx(String name, int index) { return insert(new NvsVideoFx(NvsVideoFx.VIDEO_FX_TYPE_BUILTIN, name, null), index); }
    public NvsVideoFx insertPackagedFx(String packageId, int index) { return insert(new NvsVideoFx(NvsVideoFx.VIDEO_FX_TYPE_PACKAGED, packageId, null), index); }
    public NvsVideoFx insertCustomFx(NvsCustomVideoFx.Renderer renderer, int index) { return insert(new NvsVideoFx(NvsVideoFx.VIDEO_FX_TYPE_CUSTOM, null, renderer), index); }
    public NvsVideoFx insertBeautyFx(int index) { return insert(new NvsVideoFx(NvsVideoFx.VIDEO_FX_TYPE_BUILTIN, "Beauty", null), index); }

    @Override
    public int getFxCount() { return fxList.size(); }

    public NvsVideoFx getFxByIndex(int index) { return index >= 0 && index < fxList.size() ? fxList.get(index) : null; }

    public boolean removeFx(int index) {
        if (index < 0 || index >= fxList.size()) {
            return false;
        }
        fxList.remove(index);
        return true;
    }

    public boolean removeAllFx() {
        fxList.clear();
        return true;
    }

    /** The clip's own transform effect ("Transform 2D"), made on first use. */
    public boolean enablePropertyVideoFx(boolean enable) {
        propertyFxEnabled = enable;
        if (enable && propertyFx == null) {
            propertyFx = new NvsVideoFx(NvsVideoFx.VIDEO_FX_TYPE_BUILTIN, "Transform 2D", null);
            propertyFx.setFloatVal("Scale X", 1);
            propertyFx.setFloatVal("Scale Y", 1);
        }
        return true;
    }

    public NvsVideoFx getPropertyVideoFx() { return propertyFxEnabled ? propertyFx : null; }
    public boolean isPropertyVideoFxEnabled() { return propertyFxEnabled; }

    public int getVideoType() {
        NvsAVFileInfo info = NvsAVFileInfo.probe(filePath);
        return info != null && info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE ? VIDEO_CLIP_TYPE_IMAGE : VIDEO_CLIP_TYPE_AV;
    }

    public void setImageMotionMode(int mode) { imageMotionMode = mode; }
    public int getImageMotionMode() { return imageMotionMode; }
    public void setImageMotionAnimationEnabled(boolean enabled) { imageMotionAnimationEnabled = enabled; }
    public boolean getImageMotionAnimationEnabled() { return imageMotionAnimationEnabled; }

    public void setImageMotionROI(RectF start, RectF end) {
        startROI = start;
        endROI = end;
    }

    public RectF getStartROI() { return startROI; }
    public RectF getEndROI() { return endROI; }
    public void setImageMaskROI(RectF roi) { imageMaskROI = roi; }
    public RectF getImageMaskROI() { return imageMaskROI; }
    public void setPanAndScan(float pan, float scan) { panAndScan = new NvsPanAndScan(pan, scan); }
    public NvsPanAndScan getPanAndScan() { return panAndScan; }
    public void setSourceBackgroundMode(int mode) { sourceBackgroundMode = mode; }
    public int getSourceBackgroundMode() { return sourceBackgroundMode; }
    public void setSourceBackgroundColor(NvsColor color) { sourceBackgroundColor = color; }
    public NvsColor getSourceBackgroundColor() { return sourceBackgroundColor; }
    public void setPlayInReverse(boolean reverse) { playInReverse = reverse; }
    public boolean getPlayInReverse() { return playInReverse; }
    public void setExtraVideoRotation(int rotation) { extraVideoRotation = rotation; }
    public void setExtraVideoRotation(int rotation, boolean affectUI) { extraVideoRotation = rotation; }
    public int getExtraVideoRotation() { return extraVideoRotation; }
    public void setClipWrapMode(int mode) { clipWrapMode = mode; }
    public int getClipWrapMode() { return clipWrapMode; }
    public void setOpacity(float value) { opacity = value; }
    public float getOpacity() { return opacity; }
    public void setBlendingMode(int mode) { blendingMode = mode; }
    public int getBlendingMode() { return blendingMode; }
    public void enableSlowMotionBlended(boolean enable) { slowMotionBlended = enable; }
    public boolean isSlowMotionBlended() { return slowMotionBlended; }
    public void enableVideoClipROI(boolean enable) { clipRoiEnabled = enable; }
    public boolean isVideoClipROIEnabled() { return clipRoiEnabled; }
    public void disableAmbiguousCrop(boolean disable) { ambiguousCropDisabled = disable; }
    public boolean isAmbiguousCropDisabled() { return ambiguousCropDisabled; }
    public void setEnableOriginalRender(boolean enable) { originalRender = enable; }
    public boolean isOriginalRender() { return originalRender; }
    public void setSoftWareDecoding(boolean decoding) { softwareDecoding = decoding; }
    public boolean isSoftWareDeocedUsed() { return softwareDecoding; }
    public void setDecodeTemporalLayer(int layer) { decodeTemporalLayer = layer; }
    public int getRoleInTheme() { return 0; }
    public void setLoopAudio(boolean loop) { loopAudio = loop; }

    /** A speed that goes from left to right over the clip; its length follows the mean speed. */
    public boolean changeVariableSpeed(double left, double right, boolean keepAudioPitch) {
        if (left <= 0 || right <= 0) {
            return false;
        }
        startSpeed = left;
        endSpeed = right;
        changeSpeed((left + right) / 2, keepAudioPitch);
        return true;
    }

    public double getStartSpeed() { return startSpeed; }
    public double getEndSpeed() { return endSpeed; }
}
