/*
 * Adapts the abstract EditorTimeline API onto one wrapped SDK timeline, so callers can edit
 * tracks, captions, stickers, video effects, the watermark, the ending logo, the audio fade and
 * the theme without touching SDK types. Each override forwards straight to the wrapped
 * NvsTimeline. SDK objects that come back are turned into editor objects through the shared
 * EditorNvsTranslator singleton, while editor objects passed in are cast to their Nvs-backed
 * subclasses and unwrapped with getNvsInstance. Resolution, frame-rate and volume values are
 * copied field by field into new editor value objects, and the position queries replace a null SDK
 * list with an empty one.
 */
package com.sina.weibo.avkit.core.nvs;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsCustomVideoFx;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVolume;
import com.sina.weibo.avkit.core.EditorAudioResolution;
import com.sina.weibo.avkit.core.EditorAudioTrack;
import com.sina.weibo.avkit.core.EditorRational;
import com.sina.weibo.avkit.core.EditorTimeline;
import com.sina.weibo.avkit.core.EditorTimelineAnimatedSticker;
import com.sina.weibo.avkit.core.EditorTimelineCaption;
import com.sina.weibo.avkit.core.EditorTimelineVideoFx;
import com.sina.weibo.avkit.core.EditorVideoResolution;
import com.sina.weibo.avkit.core.EditorVideoTrack;
import com.sina.weibo.avkit.core.EditorVolume;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private, so only code in this package can create it or reach the SDK timeline behind it.
 * It keeps no state beyond that reference, so everything it reports is read live from the SDK.
 */
class EditorNvsTimeline extends EditorTimeline {

    /**
     * The single SDK timeline that every method reads and changes. It is set in the constructor
     * and not reassigned anywhere in this class, so one wrapper stays tied to one SDK timeline.
     */
    private NvsTimeline mNvsInstance;

    /**
     * Stores the given timeline without checking it, so a null argument would only surface as a
     * NullPointerException on the first delegated call.
     */
    EditorNvsTimeline(NvsTimeline timeline) {
        mNvsInstance = timeline;
    }

    /**
     * Lets package code reach the wrapped SDK timeline, just as the caption, sticker and effect
     * wrappers expose theirs for the unwrapping done in the remove and walk methods below.
     */
    NvsTimeline getNvsInstance() {
        return mNvsInstance;
    }

    @Override
    public EditorVideoTrack appendVideoTrack() {
        // The new SDK track is wrapped through the translator rather than constructed here, so
        // track wrappers come from one place. Whatever the translator returns for the SDK result
        // is handed back unchanged.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.appendVideoTrack());
    }

    @Override
    public EditorAudioTrack appendAudioTrack() {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.appendAudioTrack());
    }

    @Override
    public int videoTrackCount() {
        return mNvsInstance.videoTrackCount();
    }

    @Override
    public EditorVideoTrack getVideoTrackByIndex(int index) {
        // The index goes to the SDK as given, with no range check here. Valid values run from 0 to
        // videoTrackCount() - 1, and the result for any other index is whatever the SDK and
        // translator give back.
        return EditorNvsTranslator.getInstance().getEditor((mNvsInstance.getVideoTrackByIndex(index)));
    }

    @Override
    public boolean removeVideoTrack(int index) {
        // Returns the SDK's success flag unchanged. Nothing is cached here, because counts and
        // lookups always query the SDK afresh.
        return mNvsInstance.removeVideoTrack(index);
    }

    @Override
    public boolean changeVideoSize(int width, int height) {
        return mNvsInstance.changeVideoSize(width, height);
    }

    @Override
    public int audioTrackCount() {
        return mNvsInstance.audioTrackCount();
    }

    @Override
    public EditorAudioTrack getAudioTrackByIndex(int index) {
        return EditorNvsTranslator.getInstance().getEditor((mNvsInstance.getAudioTrackByIndex(index)));
    }

    @Override
    public boolean removeAudioTrack(int index) {
        return mNvsInstance.removeAudioTrack(index);
    }

    @Override
    public EditorVideoResolution getVideoRes() {
        // Builds a fresh EditorVideoResolution on each call and copies width, height and pixel
        // aspect ratio into it. The ratio is rebuilt from num and den, so an SDK value of 1/1
        // becomes new EditorRational(1, 1), and the returned object is a new editor object that is
        // not linked to the SDK one.
        NvsVideoResolution nsVideoRes = mNvsInstance.getVideoRes();
        EditorVideoResolution videoRes = new EditorVideoResolution();

        videoRes.imageWidth = nsVideoRes.imageWidth;
        videoRes.imageHeight = nsVideoRes.imageHeight;
        videoRes.imagePAR = new EditorRational(nsVideoRes.imagePAR.num, nsVideoRes.imagePAR.den);

        return videoRes;
    }

    @Override
    public EditorRational getVideoFps() {
        // The frame rate is copied the same way. A rate stored as 30000/1001 comes back as
        // EditorRational(30000, 1001), which keeps the numerator and denominator instead of
        // reducing them to a decimal.
        NvsRational nvsRational = mNvsInstance.getVideoFps();
        return new EditorRational(nvsRational.num, nvsRational.den);
    }

    @Override
    public EditorAudioResolution getAudioRes() {
        // Only the sample rate and channel count are copied into the new EditorAudioResolution.
        NvsAudioResolution nsAudioRes = mNvsInstance.getAudioRes();
        EditorAudioResolution audioRes = new EditorAudioResolution();

        audioRes.sampleRate = nsAudioRes.sampleRate;
        audioRes.channelCount = nsAudioRes.channelCount;

        return audioRes;
    }

    @Override
    public long getDuration() {
        // Read from the SDK on every call, so it reflects clips added or removed since the last
        // call.
        return mNvsInstance.getDuration();
    }

    @Override
    public EditorTimelineCaption addCaption(String text, long timelinePosition, long duration, String subtitleStylePackageId) {
        // The text, position, duration and style package id go to the SDK untouched. The new
        // caption is wrapped by the translator, so it can later be passed to removeCaption or the
        // caption walk methods, which cast it back to EditorNvsTimelineCaption.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.addCaption(text, timelinePosition, duration, subtitleStylePackageId));
    }

    @Override
    public EditorTimelineCaption removeCaption(EditorTimelineCaption timelineCaption) {
        // The cast requires the Nvs-backed caption type. Any other EditorTimelineCaption
        // implementation throws ClassCastException, and null throws NullPointerException at
        // getNvsInstance(). Whatever SDK object removeCaption returns is wrapped as well.
        EditorNvsTimelineCaption nvsTimelineCaption = (EditorNvsTimelineCaption) timelineCaption;
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.removeCaption(nvsTimelineCaption.getNvsInstance()));
    }

    @Override
    public EditorTimelineCaption getFirstCaption() {
        // Starts a walk over the captions: passing each result into getNextCaption reaches the
        // following one, while getLastCaption with getPrevCaption walks the other way.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getFirstCaption());
    }

    @Override
    public EditorTimelineCaption getLastCaption() {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getLastCaption());
    }

    @Override
    public EditorTimelineCaption getNextCaption(EditorTimelineCaption timelineCaption) {
        // The same cast rule as in removeCaption applies to the argument here and in
        // getPrevCaption.
        EditorNvsTimelineCaption nvsTimelineCaption = (EditorNvsTimelineCaption) timelineCaption;
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getNextCaption(nvsTimelineCaption.getNvsInstance()));
    }

    @Override
    public EditorTimelineCaption getPrevCaption(EditorTimelineCaption timelineCaption) {
        EditorNvsTimelineCaption nvsTimelineCaption = (EditorNvsTimelineCaption) timelineCaption;
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getPrevCaption(nvsTimelineCaption.getNvsInstance()));
    }

    @Override
    public List<EditorTimelineCaption> getCaptionsByTimelinePosition(long timelinePosition) {
        // The SDK may return null here, and that case is turned into a new empty list so callers
        // can iterate without a null check.
        List<NvsTimelineCaption> captions = mNvsInstance.getCaptionsByTimelinePosition(timelinePosition);
        if (captions == null) {
            return new ArrayList<>();
        }

        // The list is presized to the SDK list and keeps its order, with one wrapper per SDK
        // caption. For example, two captions found at the position give a two-element list in the
        // same order.
        List<EditorTimelineCaption> editorTimelineCaptions = new ArrayList<>(captions.size());
        for (NvsTimelineCaption timelineCaption : captions) {
            editorTimelineCaptions.add(EditorNvsTranslator.getInstance().getEditor(timelineCaption));
        }

        return editorTimelineCaptions;
    }

    @Override
    public void setCaptionBoundingRectInActualMode(boolean allow) {
        mNvsInstance.setCaptionBoundingRectInActualMode(allow);
    }

    @Override
    public EditorTimelineAnimatedSticker addAnimatedSticker(long timelinePosition, long duration, String animatedStickerPackageId) {
        // Sticker adds mirror the caption adds: the result is wrapped by the translator, and
        // removeAnimatedSticker and the sticker walk methods cast it back to
        // EditorNvsTimelineAnimatedSticker.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.addAnimatedSticker(timelinePosition, duration, animatedStickerPackageId));
    }

    @Override
    public EditorTimelineAnimatedSticker addCustomAnimatedSticker(long timelinePosition, long duration, String animatedStickerPackageId, String configFilePath) {
        // Same as addAnimatedSticker, except that the config file path is also forwarded
        // unchanged.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.addCustomAnimatedSticker(timelinePosition, duration, animatedStickerPackageId, configFilePath));
    }

    @Override
    public EditorTimelineAnimatedSticker removeAnimatedSticker(EditorTimelineAnimatedSticker timelineAnimatedSticker) {
        // Only EditorNvsTimelineAnimatedSticker instances pass this cast. Any other implementation
        // throws ClassCastException, and null fails at getNvsInstance().
        EditorNvsTimelineAnimatedSticker nvsAnimatedSticker = (EditorNvsTimelineAnimatedSticker) timelineAnimatedSticker;
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.removeAnimatedSticker(nvsAnimatedSticker.getNvsInstance()));
    }

    @Override
    public EditorTimelineAnimatedSticker getFirstAnimatedSticker() {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getFirstAnimatedSticker());
    }

    @Override
    public EditorTimelineAnimatedSticker getLastAnimatedSticker() {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getLastAnimatedSticker());
    }

    @Override
    public EditorTimelineAnimatedSticker getNextAnimatedSticker(EditorTimelineAnimatedSticker timelineAnimatedSticker) {
        EditorNvsTimelineAnimatedSticker nvsAnimatedSticker = (EditorNvsTimelineAnimatedSticker) timelineAnimatedSticker;
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getNextAnimatedSticker(nvsAnimatedSticker.getNvsInstance()));
    }

    @Override
    public EditorTimelineAnimatedSticker getPrevAnimatedSticker(EditorTimelineAnimatedSticker timelineAnimatedSticker) {
        EditorNvsTimelineAnimatedSticker nvsAnimatedSticker = (EditorNvsTimelineAnimatedSticker) timelineAnimatedSticker;
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getPrevAnimatedSticker(nvsAnimatedSticker.getNvsInstance()));
    }

    @Override
    public List<EditorTimelineAnimatedSticker> getAnimatedStickersByTimelinePosition(long timelinePosition) {
        // Uses the same null-to-empty conversion and order-preserving wrap as the caption lookup
        // by position.
        List<NvsTimelineAnimatedSticker> nvsTimelineAnimatedStickers = mNvsInstance.getAnimatedStickersByTimelinePosition(timelinePosition);
        if (nvsTimelineAnimatedStickers == null) {
            return new ArrayList<>();
        }

        List<EditorTimelineAnimatedSticker> editorTimelineAnimatedStickers = new ArrayList<>(nvsTimelineAnimatedStickers.size());
        for (NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker : nvsTimelineAnimatedStickers) {
            editorTimelineAnimatedStickers.add(EditorNvsTranslator.getInstance().getEditor(nvsTimelineAnimatedSticker));
        }

        return editorTimelineAnimatedStickers;
    }

    @Override
    public EditorTimelineVideoFx addBuiltinTimelineVideoFx(long timelinePosition, long duration, String builtinVideoFxName) {
        // The three add variants differ only in how the effect is described: a builtin name, a
        // custom renderer or a package id. All three return the SDK effect wrapped by the
        // translator.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.addBuiltinTimelineVideoFx(timelinePosition, duration, builtinVideoFxName));
    }

    @Override
    public EditorTimelineVideoFx addCustomTimelineVideoFx(long timelinePosition, long duration, NvsCustomVideoFx.Renderer customTimelineVideoFxRender) {
        // The renderer is handed to the SDK as is, with no editor-side wrapper, because the
        // overridden EditorTimeline method already takes the SDK renderer type.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.addCustomTimelineVideoFx(timelinePosition, duration, customTimelineVideoFxRender));
    }

    @Override
    public EditorTimelineVideoFx addPackagedTimelineVideoFx(long timelinePosition, long duration, String packagedVideoFxPackageId) {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.addPackagedTimelineVideoFx(timelinePosition, duration, packagedVideoFxPackageId));
    }

    @Override
    public EditorTimelineVideoFx removeTimelineVideoFx(EditorTimelineVideoFx timelinVideoFx) {
        // The effect must be an EditorNvsTimelineVideoFx for this cast to succeed, and the same
        // applies to the next and previous walk methods below.
        EditorNvsTimelineVideoFx nvsTimelineVideoFx = (EditorNvsTimelineVideoFx) timelinVideoFx;
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.removeTimelineVideoFx(nvsTimelineVideoFx.getNvsInstance()));
    }

    @Override
    public EditorTimelineVideoFx getFirstTimelineVideoFx() {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getFirstTimelineVideoFx());
    }

    @Override
    public EditorTimelineVideoFx getLastTimelineVideoFx() {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getLastTimelineVideoFx());
    }

    @Override
    public EditorTimelineVideoFx getNextTimelineVideoFx(EditorTimelineVideoFx timelineVideoFx) {
        EditorNvsTimelineVideoFx nvsTimelineVideoFx = (EditorNvsTimelineVideoFx) timelineVideoFx;
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getNextTimelineVideoFx(nvsTimelineVideoFx.getNvsInstance()));
    }

    @Override
    public EditorTimelineVideoFx getPrevTimelineVideoFx(EditorTimelineVideoFx timelineVideoFx) {
        EditorNvsTimelineVideoFx nvsTimelineVideoFx = (EditorNvsTimelineVideoFx) timelineVideoFx;
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getPrevTimelineVideoFx(nvsTimelineVideoFx.getNvsInstance()));
    }

    @Override
    public List<EditorTimelineVideoFx> getTimelineVideoFxByTimelinePosition(long timelinePosition) {
        // A null SDK result becomes an empty list, and each effect is wrapped in the SDK's order,
        // as in the caption and sticker lookups.
        List<NvsTimelineVideoFx> nvsTimelineVideoFxs = mNvsInstance.getTimelineVideoFxByTimelinePosition(timelinePosition);
        if (nvsTimelineVideoFxs == null) {
            return new ArrayList<>();
        }

        List<EditorTimelineVideoFx> editorTimelineVideoFxs = new ArrayList<>(nvsTimelineVideoFxs.size());
        for (NvsTimelineVideoFx nvsTimelineVideoFx : nvsTimelineVideoFxs) {
            editorTimelineVideoFxs.add(EditorNvsTranslator.getInstance().getEditor(nvsTimelineVideoFx));
        }

        return editorTimelineVideoFxs;
    }

    @Override
    public boolean addWatermark(String watermarkFilePath, int displayWidth, int displayHeight, float opacity, int position, int marginX, int marginY) {
        // All seven arguments pass to the SDK unchanged, so the meaning of the position code and
        // the margins is defined there. The return value is the SDK's success flag.
        return mNvsInstance.addWatermark(watermarkFilePath, displayWidth, displayHeight, opacity, position, marginX, marginY);
    }

    @Override
    public void deleteWatermark() {
        // Returns nothing, so unlike addWatermark there is no result the caller can check.
        mNvsInstance.deleteWatermark();
    }

    @Override
    public boolean setWatermarkOpacity(float alpha) {
        return mNvsInstance.setWatermarkOpacity(alpha);
    }

    @Override
    public boolean setTimelineEndingLogo(String imageFilePath, int logoImageWidth, int logoImageHeight, int offsetX, int offsetY) {
        // The logo image and its size and offsets are forwarded unchanged, and
        // removeTimelineEndingLogo below undoes this through the SDK as well.
        return mNvsInstance.setTimelineEndingLogo(imageFilePath, logoImageWidth, logoImageHeight, offsetX, offsetY);
    }

    @Override
    public void removeTimelineEndingLogo() {
        mNvsInstance.removeTimelineEndingLogo();
    }

    @Override
    public void setAudioFadeOutDuration(long microsecond) {
        // The value is passed through with no unit conversion, and getAudioFadeOutDuration reads
        // the stored value back from the SDK in the same way.
        mNvsInstance.setAudioFadeOutDuration(microsecond);
    }

    @Override
    public long getAudioFadeOutDuration() {
        return mNvsInstance.getAudioFadeOutDuration();
    }

    @Override
    public boolean applyTheme(String themeFilePath) {
        // Returns the SDK's success flag. The applied theme is not remembered here, and
        // getCurrentThemeId asks the SDK for it instead.
        return mNvsInstance.applyTheme(themeFilePath);
    }

    @Override
    public String getCurrentThemeId() {
        return mNvsInstance.getCurrentThemeId();
    }

    @Override
    public void setThemeTitleCaptionText(String titleText) {
        mNvsInstance.setThemeTitleCaptionText(titleText);
    }

    @Override
    public void setThemeTrailerCaptionText(String trailerText) {
        mNvsInstance.setThemeTrailerCaptionText(trailerText);
    }

    @Override
    public EditorVolume getThemeMusicVolumeGain() {
        // Copies the left and right gains into a new EditorVolume, so SDK gains of 0.5 and 1.0
        // give EditorVolume(0.5, 1.0). The setter below takes the two gains as separate floats
        // rather than as an EditorVolume.
        NvsVolume nvsVolume = mNvsInstance.getThemeMusicVolumeGain();
        return new EditorVolume(nvsVolume.leftVolume, nvsVolume.rightVolume);
    }

    @Override
    public void setThemeMusicVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mNvsInstance.setThemeMusicVolumeGain(leftVolumeGain, rightVolumeGain);
    }

    @Override
    public void removeCurrentTheme() {
        // Forwarded to the SDK. This wrapper keeps no theme state of its own that would need
        // clearing.
        mNvsInstance.removeCurrentTheme();
    }
}
