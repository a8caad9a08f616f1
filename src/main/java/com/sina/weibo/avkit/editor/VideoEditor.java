/*
 * Declares the abstract editing contract for one timeline: video and audio clips addressed by
 * index, with trim, speed, volume, transform, rotation and background settings, plus captions,
 * compound captions, a watermark, frame retrieval, export and compile. Instances come from the
 * nested Factory, built from a size, an EditingTimeline or a list of album images. player,
 * newExport and newFrameRetriever hand out companion objects for the same editor. Many public
 * index-based methods have protected overloads that add a leading trackIndex, left to subclasses
 * to implement.
 */
package com.sina.weibo.avkit.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.sina.weibo.avkit.core.EditorAssetPackageManager;
import com.sina.weibo.avkit.core.EditorRational;
import com.sina.weibo.avkit.core.WBTimelineCaption;
import com.sina.weibo.avkit.core.WBTimelineCompoundCaption;
import com.sina.weibo.media.editor.EditingTimeline;
import com.sina.weibo.media.editor.album.AlbumContext;

import java.util.List;

public abstract class VideoEditor {

    /**
     * Obtained from VideoEditSdk.videoEditorFactory after init; every creation method except
     * createEditorByTimeline and createAlbumContext declares the checked WBEditException.
     */
    public interface Factory {
        VideoEditor create(int width, int height) throws WBEditException;

        VideoEditor createEditorByTimeline(EditingTimeline timeline);

        /**
         * Both createPhotoAlbum overloads are deprecated; createWBPhotoAlbum takes the same path
         * and image list without a Context and is not deprecated.
         */
        @Deprecated
        VideoEditor createPhotoAlbum(Context context, String path, List<String> images) throws WBEditException;

        @Deprecated
        VideoEditor createPhotoAlbum(String path, List<String> images) throws WBEditException;

        VideoEditor createWBPhotoAlbum(String path, List<String> images) throws WBEditException;

        AlbumContext createAlbumContext(String packagePath);
    }

    public abstract VideoEditor newEditor();

    public abstract VideoFxManager fxManager();

    /**
     * release pairs with isReleased so callers can test an editor before making further calls on
     * it.
     */
    public abstract void release();

    public abstract boolean isReleased();

    public abstract int videoClipCount();

    public abstract int[] getVideoResolution();

    public abstract long getAudioTrackDuration();

    public abstract long getVideoTrackDuration();

    public abstract long getDuration();

    /**
     * Append and insert add a clip by file path, optionally with in and out points, and return an
     * int; insert takes the clip index as its first argument.
     */
    public abstract int appendVideoClip(String filePath);

    public abstract int appendVideoClip(String filePath, long inPointMs, long outPointMs);

    public abstract int addVideoClip(String filePath, long positionMs);

    public abstract int addVideoClip(String filePath, long positionMs, long trimInMs, long trimOutMs);

    public abstract int insertVideoClip(int index, String filePath);

    public abstract int insertVideoClip(int index, String filePath, long inPointMs, long outPointMs);

    /**
     * Protected counterparts of the public add, insert, remove, rotation, speed and trim methods
     * take trackIndex as their first argument and otherwise keep the same parameters.
     */
    protected abstract int addVideoClip(int trackIndex, String filePath, long positionMs);

    protected abstract int addVideoClip(int trackIndex, String filePath, long positionMs, long trimInMs, long trimOutMs);

    protected abstract int insertVideoClip(int trackIndex, int clipIndex, String filePath);

    protected abstract int insertVideoClip(int trackIndex, int clipIndex, String filePath, long inPointMs, long outPointMs);

    /**
     * The four-argument moveClip moves by timeline position, with two flags choosing the audio
     * part, the video part or both; the two-int form reorders clips by index.
     */
    public abstract boolean moveClip(int clipIndex, long positionMs, boolean moveAudioPart, boolean moveVideoPart);

    public abstract boolean moveClip(int fromClipIndex, int toClipIndex);

    public abstract boolean removeVideoClip(int clipIndex);

    public abstract boolean removeAllVideoClips();

    protected abstract boolean removeVideoClip(int trackIndex, int clipIndex);

    protected abstract boolean removeAllVideoClips(int trackIndex);

    public abstract boolean removeVideoTrack();

    public abstract boolean removeAudioTrack();

    public abstract int getClipIndexByTimelinePosition(long positionMs);

    /**
     * Volume gains come back as float arrays, while every setter takes the left and right channel
     * as separate floats.
     */
    public abstract float[] getAudioTrackVolumeGain();

    public abstract float[] getVideoTrackVolumeGain();

    public abstract float[] getAudioClipVolumeGain(int index);

    public abstract boolean setAudioClipVolumeGain(int index, float leftChannelVolume, float rightChannelVolume);

    public abstract boolean setAudioTrackVolumeGain(float leftChannelVolume, float rightChannelVolume);

    public abstract boolean setVideoClipVolumeGain(int index, float leftChannelVolume, float rightChannelVolume);

    public abstract boolean setVideoTrackVolumeGain(float leftChannelVolume, float rightChannelVolume);

    public abstract int audioClipCount();

    public abstract long getAudioClipTrimIn(int index);

    public abstract long getAudioClipInPoint(int index);

    public abstract long getAudioClipOutPoint(int index);

    public abstract long getAudioClipTrimOut(int index);

    /**
     * Trim setters return a long rather than a boolean, unlike the gain and speed setters.
     */
    public abstract long setAudioClipTrimIn(int index, long trimInMs);

    public abstract long setAudioClipTrimOut(int index, long trimOutMs);

    public abstract String getAudioClipFilePath(int index);

    public abstract double getAudioClipSpeed(int index);

    /**
     * Speed is set as a double together with a keepAudioPitch flag, which has its own getter.
     */
    public abstract boolean setAudioClipSpeed(int index, double speed, boolean keepAudioPitch);

    public abstract boolean getAudioClipKeepAudioPitch(int index);

    public abstract int insertAudioClip(int index, String filePath);

    public abstract int insertAudioClip(int index, String filePath, long inPointMs, long outPointMs);

    public abstract int addAudioClip(String filePath, long positionMs);

    /**
     * Argument order differs from addVideoClip: here the trim points come before positionMs, while
     * addVideoClip takes positionMs first, so swapping the two by habit still compiles but passes
     * the wrong values.
     */
    public abstract int addAudioClip(String filePath, long trimInMs, long trimOutMs, long positionMs);

    public abstract int appendAudioClip(String filePath);

    public abstract int appendAudioClip(String filePath, long trimInMs, long trimOutMs);

    public abstract boolean removeAudioClip(int index);

    public abstract boolean removeAllAudioClips();

    public abstract float[] getVideoClipPanAndScan(int index);

    public abstract void setVideoClipPanAndScan(int index, float pan, float scan);

    public abstract float[] getVideoClipTranslate(int index);

    public abstract void setVideoClipTranslate(int index, float xOffsetPercentage, float yOffsetPercentage);

    public abstract float getVideoClipScaleX(int index);

    public abstract float getVideoClipScaleY(int index);

    public abstract void setVideoClipScale(int index, float scaleX, float scaleY);

    public abstract boolean getVideoClipKeepAudioPitch(int index);

    public abstract float getVideoClipRotation(int index);

    /**
     * Two overloads exist: a float rotation returns void and an int one returns boolean. Java
     * picks by argument type, so setVideoClipRotation(0, 90) calls the int form and
     * setVideoClipRotation(0, 90f) calls the float form.
     */
    public abstract void setVideoClipRotation(int index, float rotation);

    public abstract boolean setVideoClipRotation(int index, int rotation);

    protected abstract boolean setVideoClipRotation(int trackIndex, int index, int rotation);

    public abstract float[] getVideoClipVolumeGain(int index);

    public abstract boolean setVideoClipSpeed(int index, double speed, boolean keepAudioPitch);

    protected abstract boolean setVideoClipSpeed(int trackIndex, int index, double speed, boolean keepAudioPitch);

    public abstract double getVideoClipSpeed(int index);

    public abstract String getVideoClipFilePath(int index);

    public abstract long getVideoClipInPoint(int index);

    public abstract long getVideoClipOutPoint(int index);

    public abstract long getVideoClipTrimIn(int index);

    public abstract long getVideoClipTrimOut(int index);

    public abstract boolean getVideoClipPlayInReverse(int index);

    public abstract int getVideoClipImageMotionMode(int index);

    public abstract boolean getVideoClipImageMotionAnimationEnabled(int index);

    public abstract RectF getVideoClipImageMotionStartROI(int index);

    public abstract RectF getVideoClipImageMotionEndROI(int index);

    public abstract int getVideoClipSourceBackgroundMode(int index);

    public abstract float[] getVideoClipSourceBackgroundColor(int index);

    public abstract int getVideoClipType(int index);

    public abstract long setVideoClipTrimIn(int index, long trimInMs);

    public abstract long setVideoClipTrimOut(int index, long trimOutMs);

    protected abstract long setVideoClipTrimIn(int trackIndex, int index, long trimInMs);

    protected abstract long setVideoClipTrimOut(int trackIndex, int index, long trimOutMs);

    /**
     * Deprecated; retrieveFrameAtTime takes a time plus an EditorRational instead of a single
     * position.
     */
    @Deprecated
    public abstract Bitmap getVideoFrameAt(long positionMs);

    public abstract Bitmap retrieveFrameAtTime(long time, EditorRational rational);

    public abstract void setVideoClipPlayInReverse(int index, boolean reverse);

    public abstract void setVideoClipImageMotionMode(int index, int motionMode);

    public abstract void setVideoClipImageMotionAnimationEnabled(int index, boolean enabled);

    /**
     * The start and end regions are given together as two RectF values, while they are read back
     * through separate start and end getters.
     */
    public abstract void setVideoClipImageMotionROI(int index, RectF startROI, RectF endROI);

    public abstract void setVideoClipSourceBackgroundMode(int index, int mode);

    public abstract void setVideoClipSourceBackgroundBlur(int index, float blurAmount);

    /**
     * The background color is passed as four separate floats, while the getter returns a float
     * array.
     */
    public abstract void setVideoClipSourceBackgroundColor(int index, float r, float g, float b, float a);

    public abstract void setVideoClipBackgroundImage(int index, String path);

    public abstract void removeVideoClipBackgroundImage(int index);

    public abstract String registerFontByFilePath(String filePath);

    public abstract List<WBTimelineCaption> getAllCaptions();

    public abstract WBTimelineCaption getFirstCaption();

    public abstract WBTimelineCaption getLastCaption();

    /**
     * getPrevCaption and getNextCaption are overloaded for plain and compound captions; the static
     * type of the argument picks the overload.
     */
    public abstract WBTimelineCaption getPrevCaption(WBTimelineCaption caption);

    public abstract WBTimelineCaption getNextCaption(WBTimelineCaption caption);

    public abstract List<WBTimelineCaption> getCaptionsByTimelinePosition(long position);

    public abstract WBTimelineCaption addCaption(String captionText, long inPoint, long outPoint);

    public abstract WBTimelineCaption addCaption(String captionText, long inPoint, long outPoint, String captionStylePath);

    /**
     * Removal returns a caption object rather than a boolean.
     */
    public abstract WBTimelineCaption removeCaption(WBTimelineCaption caption);

    public abstract void addCaptions(List<WBTimelineCaption> captions);

    public abstract void clearCaptions();

    public abstract List<WBTimelineCompoundCaption> getAllCompoundCaptions();

    public abstract WBTimelineCompoundCaption getFirstCompoundCaption();

    public abstract WBTimelineCompoundCaption getLastCompoundCaption();

    public abstract WBTimelineCompoundCaption getPrevCaption(WBTimelineCompoundCaption caption);

    public abstract WBTimelineCompoundCaption getNextCaption(WBTimelineCompoundCaption caption);

    public abstract List<WBTimelineCompoundCaption> getCompoundCaptionsByTimelinePosition(long position);

    /**
     * Unlike addCaption, which takes in and out points, a compound caption is placed by start time
     * and duration and chosen by package id.
     */
    public abstract WBTimelineCompoundCaption addCompoundCaption(long startTimeMs, long duration, String compoundCaptionPackageId);

    public abstract WBTimelineCompoundCaption removeCompoundCaption(WBTimelineCompoundCaption caption);

    public abstract void addCompoundCaptions(List<WBTimelineCompoundCaption> captions);

    public abstract void clearCompoundCaptions();

    public abstract VideoEditPlayer player();

    public abstract VideoExport newExport();

    public abstract EditorAssetPackageManager getAssetPackageManager();

    /**
     * Protected hook taking a compound caption, left to subclasses.
     */
    protected abstract void captureCompoundCaptionParameters(WBTimelineCompoundCaption compoundCaption);

    /**
     * The watermark is given by file path, display size, opacity, an int position code and x and y
     * margins; setWatermarkOpacity takes the opacity on its own.
     */
    public abstract boolean addWatermark(String watermarkFilePath, int displayWidth, int displayHeight, float opacity, int position, int marginX, int marginY);

    public abstract boolean setWatermarkOpacity(float opacity);

    public abstract void deleteWatermark();

    public abstract VideoEditFrameRetriever newFrameRetriever();

    public abstract boolean setVideoResolution(int width, int height);

    /**
     * compileTimeline takes a start, an end and an output path and returns nothing;
     * setCompileCallback registers a callback of the type nested in VideoExport.
     */
    public abstract void compileTimeline(long startTimeMs, long endTimeMs, String filePath);

    public abstract void setErrorLogCallback(VideoEditLogger.ErrorLogCallback callback);

    public abstract VideoEditLogger getVideoEditLog();

    public abstract long getAlbumDuration();

    public abstract void setCompileCallback(VideoExport.Callback callback);
}
