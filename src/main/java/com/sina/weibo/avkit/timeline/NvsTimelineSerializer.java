/*
 * Converts a live SDK NvsTimeline to and from JSON by way of a plain object tree that Gson can
 * serialize. toJson takes a snapshot through the Timeline constructor, which walks video and audio
 * tracks, clips, clip effects, transitions, timeline effects, captions and compound captions, and
 * then lets Gson write the result. fromJson parses JSON back into that tree, and toNvsTimeline
 * rebuilds a new timeline inside a given streaming context. Each nested class pairs a constructor
 * that copies from one SDK object with a to... method that recreates it. One Gson instance is
 * cached in a static field and shared by every call.
 */
package com.sina.weibo.avkit.timeline;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioFx;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsCompoundCaption;
import com.meicam.sdk.NvsPanAndScan;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;
import com.meicam.sdk.NvsVolume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Has only static entry points. Apart from the cached Gson it keeps no state between calls, so
 * each conversion works on its own objects.
 */
class NvsTimelineSerializer {
    /**
     * Parses JSON into the tree only and creates no SDK objects. Timeline has no no-argument
     * constructor, so Gson allocates it without running field initializers. A JSON object without
     * a "comparison" key therefore leaves comparison at 0, which is ADD_TRACK_FROM_END, not the
     * initializer's ADD_TRACK_FROM_BEGIN.
     */
    static Timeline fromJson(String timelineJson) {
        return createGson().fromJson(timelineJson, Timeline.class);
    }

    /**
     * Runs in two steps: parse with fromJson(String), then build a fresh NvsTimeline in the given
     * context. Exceptions from either step, such as a bad canvas size, reach the caller.
     */
    static NvsTimeline fromJson(NvsStreamingContext context, String json) {
        Timeline timeline = fromJson(json);
        return transformFrom(context, timeline);
    }

    /**
     * The snapshot is taken first and serialized afterwards, so the JSON reflects the timeline's
     * state at the moment of the call.
     */
    static String toJson(NvsTimeline timeline) {
        Timeline bundle = transformTo(timeline);
        return createGson().toJson(bundle);
    }

    /**
     * Delegates to Timeline.toNvsTimeline, which creates a new timeline each time it is called and
     * never edits an existing one.
     */
    static NvsTimeline transformFrom(NvsStreamingContext streamingContext, Timeline timeline) {
        return timeline.toNvsTimeline(streamingContext);
    }

    /**
     * The Timeline constructor copies every value out of the SDK objects at once, so later edits
     * to the live timeline do not change the returned tree.
     */
    static Timeline transformTo(NvsTimeline timeline) {
        return new Timeline(timeline);
    }

    /**
     * Created on first use by createGson and then shared by all serialization calls.
     */
    private static Gson sGson;

    /**
     * Lazily builds a Gson with no custom type adapters. Default reflection therefore maps every
     * non-transient field, private and final ones included, and the field names become the JSON
     * keys.
     */
    private static Gson createGson() {
        if (sGson == null) {
            sGson = new GsonBuilder()
                    .create();
        }
        return sGson;
    }

    /**
     * Root of the JSON document. Renaming any field here or in a nested class changes the JSON
     * keys and breaks reading JSON that was written earlier.
     */
    static class Timeline {
        final VideoResolution videoResolution;

        final Rational videoFps;

        /**
         * Not final, so toNvsTimeline can fill in a default when the parsed JSON carried no audio
         * resolution.
         */
        AudioResolution audioResolution;

        final long duration;

        final List<VideoTrack> videoTracks;

        final List<AudioTrack> audioTracks;

        final List<TimelineVideoFx> timelineVideoFxs;

        final List<Caption> captions;

        final List<CompoundCaption> compoundCaptions;

        /**
         * Copies the timeline in a fixed order: resolutions and duration, then tracks by index,
         * then the linked chains of timeline effects, captions and compound captions. Each chain
         * is followed until its next-getter returns null.
         */
        Timeline(NvsTimeline timeline) {
            videoResolution = new VideoResolution(timeline.getVideoRes());
            videoFps = new Rational(timeline.getVideoFps());
            audioResolution = new AudioResolution(timeline.getAudioRes());
            duration = timeline.getDuration();

            // Filled by track index, so list position i records video track i. toNvsTimeline
            // relies on this position when it chooses the replay order.
            videoTracks = new ArrayList<>(timeline.videoTrackCount());
            for (int i = 0; i < timeline.videoTrackCount(); i++) {
                NvsVideoTrack c = timeline.getVideoTrackByIndex(i);
                videoTracks.add(new VideoTrack(c));
            }

            audioTracks = new ArrayList<>(timeline.audioTrackCount());
            for (int i = 0; i < timeline.audioTrackCount(); i++) {
                NvsAudioTrack c = timeline.getAudioTrackByIndex(i);
                audioTracks.add(new AudioTrack(c));
            }

            // Timeline effects are reached only by following first/next links. The list keeps that
            // chain order, and the effects are re-added in the same order later.
            timelineVideoFxs = new ArrayList<>();
            NvsTimelineVideoFx fx = timeline.getFirstTimelineVideoFx();
            while (fx != null) {
                timelineVideoFxs.add(new TimelineVideoFx(fx));
                fx = timeline.getNextTimelineVideoFx(fx);
            }

            // Captions are collected in chain order. toNvsTimeline re-adds them in the same order
            // with get(i).
            captions = new LinkedList<>();
            NvsTimelineCaption caption = timeline.getFirstCaption();
            while (caption != null) {
                captions.add(new Caption(caption));
                caption = timeline.getNextCaption(caption);
            }
            // Compound captions are collected in chain order, starting from
            // getFirstCompoundCaption.
            compoundCaptions = new LinkedList<>();
            NvsTimelineCompoundCaption compoundCaption = timeline.getFirstCompoundCaption();
            while (compoundCaption != null) {
                compoundCaptions.add(new CompoundCaption(compoundCaption));
                compoundCaption = timeline.getNextCaption(compoundCaption);
            }
        }

        /**
         * Values for comparison. With ADD_TRACK_FROM_END, toNvsTimeline appends the video tracks
         * from the last list entry to the first.
         */
        static final int ADD_TRACK_FROM_END = 0;

        static final int ADD_TRACK_FROM_BEGIN = 1;

        /**
         * Values for timelineType.
         */
        static final int TIMELINE_TYPE_NORMAL = 0;

        static final int TIMELINE_TYPE_ALBUM = 1;

        int timelineType = TIMELINE_TYPE_NORMAL;

        /**
         * Selects the order in which video tracks are appended when rebuilding. Objects made by
         * the constructor start at ADD_TRACK_FROM_BEGIN.
         */
        int comparison = ADD_TRACK_FROM_BEGIN;

        /**
         * Returns true only for ADD_TRACK_FROM_BEGIN, which toNvsTimeline treats as "append video
         * tracks in list order"; any other value gives reverse order.
         */
        boolean reverseFromBegin() {
            return comparison == ADD_TRACK_FROM_BEGIN;
        }

        /**
         * Returns 1 when the map is null or has no "filterIntensity" entry. Gson parses JSON
         * numbers stored in an Object-typed map as Double, which is why a Double is cast and then
         * narrowed. For example, {"filterIntensity": 0.5} gives 0.5f. A value of any other type,
         * such as a String, makes the cast throw; the exception is printed and 1 is returned.
         */
        private static float getFilterIntensity(Map<String, Object> properties) {
            if (properties == null) {
                return 1;
            }
            float filterIntensity = 1;
            Object value = properties.get("filterIntensity");
            if (value != null) {
                try {
                    filterIntensity = (float) ((double) (Double) value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return filterIntensity;
        }

        /**
         * Builds the new timeline in this order: canvas, video tracks, audio tracks, timeline
         * effects, captions, compound captions. Clip effects and transitions are added while each
         * video track is built. The null checks on the lists cover JSON that omitted those arrays.
         */
        NvsTimeline toNvsTimeline(NvsStreamingContext streamingContext) {
            // Falls back to 44100 Hz stereo, the values of the no-argument AudioResolution
            // constructor.
            if (audioResolution == null) {
                audioResolution = new AudioResolution();
            }
            // toNvsVideoResolution runs before createTimeline and throws on an invalid canvas, so
            // no timeline is created in that case.
            NvsTimeline timeline = streamingContext.createTimeline(videoResolution.toNvsVideoResolution(),
                    videoFps.toNvsRational(),
                    audioResolution.toNvsAudioResolution());
            // The order decides which saved track gets which new track index. With tracks [A, B],
            // FROM_BEGIN makes A track 0 and B track 1. FROM_END appends B first, so B becomes
            // track 0 and A track 1.
            if (reverseFromBegin()) {
                for (int i = 0; i < videoTracks.size(); i++) {
                    videoTracks.get(i).toNvsVideoTrack(this, timeline);
                }
            } else {
                for (int i = videoTracks.size() - 1; i >= 0; i--) {
                    videoTracks.get(i).toNvsVideoTrack(this, timeline);
                }
            }

            // Audio tracks are always appended in list order, whatever the comparison setting.
            if (audioTracks != null && audioTracks.size() > 0) {
                for (int i = 0; i < audioTracks.size(); i++) {
                    audioTracks.get(i).toNvsAudioTrack(timeline);
                }
            }
            // Each effect is added at its saved in and out points; see
            // TimelineVideoFx.toNvsTimelineVideoFx for the key and intensity handling.
            if (timelineVideoFxs != null && timelineVideoFxs.size() > 0) {
                for (int i = 0; i < timelineVideoFxs.size(); i++) {
                    timelineVideoFxs.get(i).toNvsTimelineVideoFx(timeline);
                }
            }
            if (captions != null && captions.size() > 0) {
                for (int i = 0; i < captions.size(); i++) {
                    captions.get(i).toNvsTimelineCaption(timeline);
                }
            }
            if (compoundCaptions != null && compoundCaptions.size() > 0) {
                for (int i = 0; i < compoundCaptions.size(); i++) {
                    compoundCaptions.get(i).toNvsTimelineCompoundCaption(timeline);
                }
            }
            return timeline;
        }

        /**
         * Copy of an NvsColor with float channels r, g, b and a, so the color can be stored in
         * JSON.
         */
        static class Color {
            final float r;
            final float g;
            final float b;
            final float a;

            /**
             * Reads the fields directly, so the argument must not be null. Caption passes getter
             * results straight in.
             */
            Color(NvsColor color) {
                r = color.r;
                g = color.g;
                b = color.b;
                a = color.a;
            }

            NvsColor toNvsColor() {
                return new NvsColor(r, g, b, a);
            }
        }

        /**
         * Numerator and denominator of a frame rate or pixel aspect ratio, copied as ints.
         */
        static class Rational {
            final int num;
            final int den;

            Rational(NvsRational rational) {
                num = rational.num;
                den = rational.den;
            }

            NvsRational toNvsRational() {
                return new NvsRational(num, den);
            }
        }

        /**
         * Canvas size and pixel aspect ratio of the timeline.
         */
        static class VideoResolution {
            final int imageWidth;

            final int imageHeight;

            final Rational imagePAR;

            /**
             * A null resolution falls back to 720 x 1280 with a 1:1 pixel aspect ratio. This size
             * passes the checks in toNvsVideoResolution.
             */
            VideoResolution(NvsVideoResolution resolution) {
                if (resolution != null) {
                    imageWidth = resolution.imageWidth;
                    imageHeight = resolution.imageHeight;
                    imagePAR = new Rational(resolution.imagePAR);
                } else {
                    imageWidth = 720;
                    imageHeight = 1280;
                    imagePAR = new Rational(new NvsRational(1, 1));
                }
            }

            /**
             * For example, 722 x 1280 throws because 722 % 4 = 2, and 720 x 1279 throws on the
             * height check. Both messages include the width and height. A new NvsRational is built
             * from the stored parts rather than reusing an SDK object.
             */
            private NvsVideoResolution toNvsVideoResolution() {
                // Width must be a multiple of 4 and height must be even
                if (imageWidth % 4 != 0) {
                    throw new IllegalArgumentException("构建画布的大小错误，width = " + imageWidth + " height =" + imageHeight);
                }
                if (imageHeight % 2 != 0) {
                    throw new IllegalArgumentException("构建画布的大小错误，width = " + imageWidth + " height =" + imageHeight);
                }
                NvsVideoResolution videoResolution = new NvsVideoResolution();
                videoResolution.imageWidth = imageWidth;
                videoResolution.imageHeight = imageHeight;
                videoResolution.imagePAR = new NvsRational(imagePAR.num, imagePAR.den);
                return videoResolution;
            }
        }


        /**
         * Sample rate and channel count used when the timeline is created.
         */
        static class AudioResolution {
            final int sampleRate;

            final int channelCount;

            /**
             * Gson can call this no-argument constructor and then overwrite only the fields found
             * in the JSON, so a missing sampleRate stays 44100 and a missing channelCount stays 2.
             */
            AudioResolution() {
                sampleRate = 44100;
                channelCount = 2;
            }

            /**
             * A null argument gives the same 44100 Hz stereo defaults as the no-argument
             * constructor.
             */
            AudioResolution(NvsAudioResolution audioResolution) {
                if (audioResolution != null) {
                    sampleRate = audioResolution.sampleRate;
                    channelCount = audioResolution.channelCount;
                } else {
                    sampleRate = 44100;
                    channelCount = 2;
                }
            }

            private NvsAudioResolution toNvsAudioResolution() {
                NvsAudioResolution audioResolution = new NvsAudioResolution();
                audioResolution.sampleRate = sampleRate;
                audioResolution.channelCount = channelCount;
                return audioResolution;
            }

        }

        /**
         * Empty common base of VideoTrack and AudioTrack.
         */
        static class Track {
        }

        /**
         * Ordered clips of one video track, in clip index order.
         */
        static class VideoTrack extends Track {

            final List<VideoClip> clips;

            /**
             * The track is passed to each VideoClip so the clip can look up the transition that
             * starts from its own index.
             */
            VideoTrack(NvsVideoTrack videoTrack) {
                clips = new ArrayList<>(videoTrack.getClipCount());
                for (int i = 0; i < videoTrack.getClipCount(); i++) {
                    clips.add(new VideoClip(videoTrack, videoTrack.getClipByIndex(i)));
                }
            }

            /**
             * Clips are added from the last list entry to the first, and each addClip call
             * receives that clip's own inPoint. Transitions are set only after all clips are in
             * place, because they address clips by the clip index saved at capture.
             */
            void toNvsVideoTrack(Timeline timeline, NvsTimeline nvsTimeline) {
                NvsVideoTrack videoTrack = nvsTimeline.appendVideoTrack();
                for (int i = clips.size() - 1; i >= 0; i--) {
                    clips.get(i).toNvsVideoClip(timeline, videoTrack, nvsTimeline);
                }
                for (int i = 0; i < clips.size(); i++) {
                    clips.get(i).addTransition(videoTrack);
                }
            }

            static class VideoClip extends Clip {
                /**
                 * Clip kind from getVideoType. toNvsVideoClip applies the image-motion settings
                 * only when this is 1.
                 */
                final int videoType;

                final boolean playInReverse;

                final int rotation;

                final int sourceBackgroundMode;

                final Color sourceBackgroundColor;

                final PanAndScan panAndScan;

                final int imageMotionMode;

                /**
                 * RectF is written to JSON through its public left, top, right and bottom fields.
                 */
                final RectF startROI;

                final RectF endROI;

                final boolean imageMotionAnimationEnabled;

                public float imageWidth;

                public float imageHeight;

                public float inputWidth;

                public float inputHeight;

                /**
                 * Clip effects in the clip's effect index order. They are re-appended in this
                 * order so the stacking stays the same.
                 */
                final List<VideoFx> fxs;

                /**
                 * Null when no transition starts at this clip. It is also not final because it is
                 * only set when one exists.
                 */
                VideoTransitionFx transitionFx;

                /**
                 * The Clip constructor copies the timing, path, speed and volume first. This
                 * constructor then adds the video-only settings, the effects and the outgoing
                 * transition.
                 */
                VideoClip(NvsVideoTrack videoTrack, NvsVideoClip videoClip) {
                    super(videoClip);
                    videoType = videoClip.getVideoType();
                    playInReverse = videoClip.getPlayInReverse();
                    rotation = videoClip.getExtraVideoRotation();
                    sourceBackgroundMode = videoClip.getSourceBackgroundMode();
                    NvsColor nvsSourceBackgroundColor = videoClip.getSourceBackgroundColor();
                    NvsPanAndScan nvsPanAndScan = videoClip.getPanAndScan();
                    // A null SDK color is kept as null, and toNvsVideoClip then leaves the new
                    // clip's background color unset.
                    if (nvsSourceBackgroundColor == null) {
                        sourceBackgroundColor = null;
                    } else {
                        sourceBackgroundColor = new Color(videoClip.getSourceBackgroundColor());
                    }
                    if (nvsPanAndScan != null) {
                        panAndScan = new PanAndScan(videoClip.getPanAndScan());
                    } else {
                        panAndScan = null;
                    }
                    imageMotionMode = videoClip.getImageMotionMode();
                    startROI = videoClip.getStartROI();
                    endROI = videoClip.getEndROI();
                    imageMotionAnimationEnabled = videoClip.getImageMotionAnimationEnabled();

                    fxs = new ArrayList<>(videoClip.getFxCount());
                    for (int i = 0; i < videoClip.getFxCount(); i++) {
                        NvsVideoFx f = videoClip.getFxByIndex(i);
                        fxs.add(new VideoFx(f));
                    }

                    // A transition is found by treating this clip's index as its source. The index
                    // is stored with it so the transition can be placed on the same index later.
                    int clipIndex = videoClip.getIndex();
                    NvsVideoTransition fx = videoTrack.getTransitionBySourceClipIndex(clipIndex);
                    if (fx != null) {
                        transitionFx = new VideoTransitionFx(clipIndex, fx);
                    }
                }

                /**
                 * Does nothing for clips without a saved transition. It must run after every clip
                 * of the track has been added.
                 */
                void addTransition(NvsVideoTrack videoTrack) {
                    if (transitionFx != null) {
                        transitionFx.toNvsTimelineVideoTransitionFx(videoTrack);
                    }
                }

                /**
                 * A null or empty filePath skips the clip silently. If addClip returns null,
                 * nothing else is applied, including effects.
                 */
                void toNvsVideoClip(Timeline timeline, NvsVideoTrack videoTrack, NvsTimeline nvsTimeline) {
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }
                    NvsVideoClip videoClip = videoTrack.addClip(filePath, inPoint, trimIn, trimOut);
                    if (videoClip == null) {
                        return;
                    }
                    // Speed and volume are set on the clip after it exists in the track. A null
                    // volume leaves the SDK default gain.
                    videoClip.changeSpeed(speed);
                    if (volume != null) {
                        videoClip.setVolumeGain(volume.left, volume.right);
                    }
                    videoClip.setPlayInReverse(playInReverse);
                    videoClip.setExtraVideoRotation(rotation);
                    videoClip.setSourceBackgroundMode(sourceBackgroundMode);
                    if (sourceBackgroundColor != null) {
                        videoClip.setSourceBackgroundColor(sourceBackgroundColor.toNvsColor());
                    }
                    // Image clips carry motion settings
                    if (videoType == 1) {
                        // Applied only to image clips. The region pair is set only when both start
                        // and end rectangles are present, because the setter takes them together.
                        videoClip.setImageMotionMode(imageMotionMode);
                        if (startROI != null && endROI != null) {
                            videoClip.setImageMotionROI(startROI, endROI);
                        }

                        videoClip.setImageMotionAnimationEnabled(imageMotionAnimationEnabled);
                    }

                    // The null check covers JSON without an "fxs" array. Each VideoFx appends
                    // itself to this clip.
                    if (fxs != null) {
                        for (int i = 0; i < fxs.size(); i++) {
                            VideoFx f = fxs.get(i);
                            f.toNvsVideoFx(timeline, nvsTimeline, videoClip);
                        }
                    }

                }
            }
        }

        /**
         * Ordered clips of one audio track, in clip index order.
         */
        static class AudioTrack extends Track {

            final List<AudioClip> clips;

            AudioTrack(NvsAudioTrack audioTrack) {
                clips = new ArrayList<>(audioTrack.getClipCount());
                for (int i = 0; i < audioTrack.getClipCount(); i++) {
                    clips.add(new AudioClip(audioTrack.getClipByIndex(i)));
                }
            }

            /**
             * Clips are added from first to last, unlike video clips, and each one is given its
             * own inPoint.
             */
            void toNvsAudioTrack(NvsTimeline timeline) {
                NvsAudioTrack audioTrack = timeline.appendAudioTrack();
                for (int i = 0; i < clips.size(); i++) {
                    clips.get(i).toNvsAudioClip(audioTrack);
                }
            }

            /**
             * Audio clip with the shared Clip fields plus its effects, which are captured in index
             * order.
             */
            static class AudioClip extends Clip {
                final List<AudioFx> fxs;

                AudioClip(NvsAudioClip audioClip) {
                    super(audioClip);
                    fxs = new ArrayList<>(audioClip.getFxCount());
                    for (int i = 0; i < audioClip.getFxCount(); i++) {
                        NvsAudioFx f = audioClip.getFxByIndex(i);
                        fxs.add(new AudioFx(f));
                    }
                }

                /**
                 * filePath is passed through unchecked. If addClip returns null, the method
                 * returns before speed and volume are applied.
                 */
                void toNvsAudioClip(NvsAudioTrack audioTrack) {
                    NvsClip audioClip = audioTrack.addClip(filePath, inPoint, trimIn, trimOut);
                    if (audioClip == null) {
                        return;
                    }
                    audioClip.changeSpeed(speed);
                    if (volume != null) {
                        audioClip.setVolumeGain(volume.left, volume.right);
                    }
                }
            }
        }

        /**
         * Flat copy of a single timeline caption: timing, style package, text, layout, font,
         * colors and transform.
         */
        static class Caption {
            final long inPoint;

            final long outPoint;

            final int category;

            final String stylePackageId;

            final String text;

            final boolean verticalLayout;

            final int textAlign;

            final boolean bold;

            final boolean italic;

            final float letterSpacing;

            final float lineSpacing;

            final Color textColor;

            final Color outlineColor;

            final float outlineWidth;

            final Color shadowColor;

            final float fontSize;

            final String fontFilePath;

            final String fontFamily;

            final PointF translation;

            final PointF anchor;

            final float scaleX;

            final float scaleY;

            final float angle;

            final float zValue;

            final float opacity;

            final Color backgroundColor;

            final boolean clipAffinityEnabled;

            /**
             * Every color getter result is wrapped directly, so each must be non-null for the
             * Color constructor to work.
             */
            public Caption(NvsTimelineCaption caption) {
                inPoint = caption.getInPoint();
                outPoint = caption.getOutPoint();
                category = caption.getCategory();

                stylePackageId = caption.getCaptionStylePackageId();
                text = caption.getText();
                verticalLayout = caption.getVerticalLayout();
                textAlign = caption.getTextAlignment();
                bold = caption.getBold();
                italic = caption.getItalic();
                letterSpacing = caption.getLetterSpacing();
                lineSpacing = caption.getLineSpacing();
                textColor = new Color(caption.getTextColor());
                outlineColor = new Color(caption.getOutlineColor());
                outlineWidth = caption.getOutlineWidth();
                shadowColor = new Color(caption.getShadowColor());
                fontSize = caption.getFontSize();
                fontFilePath = caption.getFontFilePath();
                fontFamily = caption.getFontFamily();
                translation = caption.getCaptionTranslation();
                anchor = caption.getAnchorPoint();
                scaleX = caption.getScaleX();
                scaleY = caption.getScaleY();
                angle = caption.getRotationZ();
                zValue = caption.getZValue();
                opacity = caption.getOpacity();
                backgroundColor = new Color(caption.getBackgroundColor());
                clipAffinityEnabled = caption.getClipAffinityEnabled();

            }

            public void toNvsTimelineCaption(NvsTimeline timeline) {
                // The SDK call takes a start and a length, so the length is rebuilt from the saved
                // points. For example, in 1000000 and out 3000000 give 2000000. The style package
                // is applied at creation, and the setters that follow override the individual
                // properties.
                NvsTimelineCaption caption = timeline.addCaption(text, inPoint, outPoint - inPoint, stylePackageId);
                caption.setVerticalLayout(verticalLayout);
                caption.setTextAlignment(textAlign);
                caption.setBold(bold);
                caption.setItalic(italic);
                caption.setLetterSpacing(letterSpacing);
                caption.setLineSpacing(lineSpacing);
                caption.setTextColor(textColor.toNvsColor());
                caption.setOutlineColor(outlineColor.toNvsColor());
                caption.setOutlineWidth(outlineWidth);
                caption.setShadowColor(shadowColor.toNvsColor());
                caption.setFontSize(fontSize);
                // Font path and family are set only when they were captured as non-null. Otherwise
                // the font from the style package stays.
                if (fontFilePath != null) {
                    caption.setFontByFilePath(fontFilePath);
                }
                if (fontFamily != null) {
                    caption.setFontFamily(fontFamily);
                }
                caption.setCaptionTranslation(translation);
                caption.setAnchorPoint(anchor);
                caption.setScaleX(scaleX);
                caption.setScaleY(scaleY);
                // angle holds the value read with getRotationZ at capture.
                caption.rotateCaption(angle);
                caption.setZValue(zValue);
                caption.setOpacity(opacity);
                caption.setBackgroundColor(backgroundColor.toNvsColor());
                caption.setClipAffinityEnabled(clipAffinityEnabled);

            }
        }

        /**
         * Compound caption whose sub-captions are kept as three parallel lists (text, color, font
         * family), where index i of each list belongs to sub-caption i.
         */
        static class CompoundCaption {
            final String stylePackageId;

            final long inPoint;

            final long outPoint;

            private final List<String> textList = new ArrayList<>();
            private final List<NvsColor> textColorList = new ArrayList<>();
            private final List<String> fontFamilyList = new ArrayList<>();

            final float opacity;

            final float scaleX;

            final float scaleY;


            final float rotation;


            final PointF translation;

            final float zValue;

            /**
             * Fills the three lists together in sub-caption order, so their sizes always match the
             * captured caption count.
             */
            public CompoundCaption(NvsTimelineCompoundCaption caption) {
                stylePackageId = caption.getCaptionStylePackageId();
                inPoint = caption.getInPoint();
                outPoint = caption.getOutPoint();

                opacity = caption.getOpacity();
                scaleX = caption.getScaleX();
                scaleY = caption.getScaleY();
                rotation = caption.getRotationZ();
                zValue = caption.getZValue();
                translation = caption.getCaptionTranslation();
                int count = caption.getCaptionCount();
                for (int i = 0; i < count; i++) {
                    String text = caption.getText(i);
                    NvsColor textColor = caption.getTextColor(i);
                    String fontFamily = caption.getFontFamily(i);
                    textList.add(text);
                    textColorList.add(textColor);
                    fontFamilyList.add(fontFamily);
                }
            }

            /**
             * The loop count comes from the newly created caption, that is, from the style
             * package, not from the saved lists. Each saved list must have at least that many
             * entries, or get(i) throws IndexOutOfBoundsException.
             */
            public void toNvsTimelineCompoundCaption(NvsTimeline timeline) {
                NvsCompoundCaption caption = timeline.addCompoundCaption(inPoint, outPoint - inPoint, stylePackageId);
                int count = caption.getCaptionCount();
                for (int i = 0; i < count; i++) {
                    NvsColor textColor = textColorList.get(i);
                    // A null color, an empty font family or an empty text is skipped, so the style
                    // package's own value for that sub-caption stays.
                    if (textColor != null) {
                        caption.setTextColor(i, textColor);
                    }
                    String fontFamily = fontFamilyList.get(i);
                    if (!TextUtils.isEmpty(fontFamily)) {
                        caption.setFontFamily(i, fontFamily);
                    }
                    String text = textList.get(i);
                    if (!TextUtils.isEmpty(text)) {
                        caption.setText(i, text);
                    }
                }

                // Transform and opacity are applied after the per-sub-caption values and cover the
                // caption as a whole.
                caption.setOpacity(opacity);
                caption.setScaleX(scaleX);
                caption.setScaleY(scaleY);
                caption.setRotationZ(rotation);
                caption.setZValue(zValue);
                caption.setCaptionTranslation(translation);
            }
        }

        /**
         * Fields shared by video and audio clips: source path, trim range, timeline position,
         * speed and volume.
         */
        static class Clip {
            /**
             * Value for replaceTag.
             */
            static final int REPLACE_TO_PACKAGE_PATH = 1;
            int replaceTag;

            /**
             * Unlike the other captured fields, it is not final and can be reassigned after
             * construction, before toNvsVideoClip or toNvsAudioClip reads it.
             */
            String filePath;

            final int type;

            final long trimIn;

            final long trimOut;

            final long inPoint;

            final long outPoint;

            final double speed;

            final Volume volume;

            /**
             * The trim values select the part of the source that is used, while inPoint and
             * outPoint place it on the timeline. A null volume gain is kept as null.
             */
            Clip(NvsClip clip) {
                filePath = clip.getFilePath();
                type = clip.getType();
                trimIn = clip.getTrimIn();
                trimOut = clip.getTrimOut();
                inPoint = clip.getInPoint();
                outPoint = clip.getOutPoint();
                speed = clip.getSpeed();
                NvsVolume v = clip.getVolumeGain();
                if (v == null) {
                    volume = null;
                } else {
                    volume = new Volume(v);
                }
            }
        }

        /**
         * Pan and scan values copied from an NvsPanAndScan.
         */
        static class PanAndScan {
            final float pan;

            final float scan;

            PanAndScan(NvsPanAndScan panAndScan) {
                pan = panAndScan.pan;
                scan = panAndScan.scan;
            }
        }

        /**
         * Left and right channel gains, passed back to setVolumeGain in that order.
         */
        static class Volume {
            final float left;

            final float right;

            Volume(NvsVolume volume) {
                left = volume.leftVolume;
                right = volume.rightVolume;
            }
        }

        /**
         * Extra effect data. Values parsed from JSON arrive as Gson's generic types, with numbers
         * as Double, which getFilterIntensity expects.
         */
        static class Fx {
            HashMap<String, Object> properties = new HashMap<>();
        }

        /**
         * Transition that starts at clip clipIndex. Only the field that matches
         * videoTransitionType is filled.
         */
        static class VideoTransitionFx extends Fx {
            private final int clipIndex;
            private final long duration;

            private final int videoTransitionType;

            private String buildInVideoTransitionName;

            private String videoTransitionPackageId;

            private String fxPath;

            public String getFxPath() {
                return fxPath;
            }

            public void setFxPath(String fxPath) {
                this.fxPath = fxPath;
            }

            /**
             * For type 2 the custom object comes from NvsTimelineVideoFxExt.getCustomTransition.
             * When that returns null, fxPath stays null and properties stays empty. Any other type
             * keeps only the index and duration.
             */
            VideoTransitionFx(int clipIndex, NvsVideoTransition fx) {
                super();
                this.clipIndex = clipIndex;
                this.videoTransitionType = fx.getVideoTransitionType();
                this.duration = fx.getVideoTransitionDuration();
                // 0: builtin, 1: packaged, 2: custom
                switch (videoTransitionType) {
                    case 0: {
                        buildInVideoTransitionName = fx.getBuiltinVideoTransitionName();
                        break;
                    }
                    case 1: {
                        videoTransitionPackageId = fx.getVideoTransitionPackageId();
                        break;
                    }
                    case 2: {
                        WBMSCustomTransitionFx f = NvsTimelineVideoFxExt.getCustomTransition(fx);
                        if (f != null) {
                            fxPath = f.getFxPath();
                            properties.putAll(f.getExtraData());
                        }
                        break;
                    }
                }
            }

            /**
             * Recreates the transition on the same clip index according to its type. An unknown
             * type leaves fx null and adds nothing. The saved duration is applied only when a
             * transition was created.
             */
            void toNvsTimelineVideoTransitionFx(NvsVideoTrack videoTrack) {
                NvsVideoTransition fx = null;
                switch (videoTransitionType) {
                    case 0: {
                        fx = videoTrack.setBuiltinTransition(clipIndex, buildInVideoTransitionName);
                        break;
                    }
                    case 1: {
                        fx = videoTrack.setPackagedTransition(clipIndex, videoTransitionPackageId);
                        break;
                    }
                    case 2: {
                        // A new custom transition is built from fxPath and the saved properties.
                        // It is then passed to NvsTimelineVideoFxExt.setCustomTransition, the
                        // counterpart of the getter used when capturing.
                        WBMSCustomTransitionFx f = new WBMSCustomTransitionFx(fxPath);
                        f.setExtraData(properties);
                        fx = videoTrack.setCustomVideoTransition(clipIndex, f);
                        if (fx != null) {
                            NvsTimelineVideoFxExt.setCustomTransition(fx, f);
                        }
                        break;
                    }
                    default: {
                    }
                }
                if (fx != null) {
                    fx.setVideoTransitionDuration(duration, NvsVideoTransition.VIDEO_TRANSITION_DURATION_MATCH_MODE_NONE);
                }
            }
        }

        /**
         * Effect placed on the timeline between inPoint and outPoint. It has a kind (builtin,
         * packaged or custom), an intensity and a key kept through NvsTimelineVideoFxExt.
         */
        static class TimelineVideoFx extends Fx {
            private final int timelineVideoFxType;
            private final long inPoint;
            private final long outPoint;
            private String fxKey;
            private float filterIntensity;
            private String builtinTimelineVideoFxName;
            private String timelineVideoFxPackageId;
            private String timelineVideoFxPath;

            public String getFxPath() {
                return timelineVideoFxPath;
            }

            public int getTimelineVideoFxType() {
                return timelineVideoFxType;
            }

            public void setFxPath(String fxPath) {
                this.timelineVideoFxPath = fxPath;
            }

            /**
             * fxKey is whatever NvsTimelineVideoFxExt.getFxKey returns for this effect. A type
             * outside 0 to 2 throws IllegalArgumentException and aborts the whole Timeline
             * capture.
             */
            TimelineVideoFx(NvsTimelineVideoFx fx) {
                super();
                fxKey = NvsTimelineVideoFxExt.getFxKey(fx);
                this.inPoint = fx.getInPoint();
                this.outPoint = fx.getOutPoint();
                filterIntensity = fx.getFilterIntensity();
                this.timelineVideoFxType = fx.getTimelineVideoFxType();
                // 0: builtin, 1: packaged, 2: custom
                switch (timelineVideoFxType) {
                    case 0: {
                        builtinTimelineVideoFxName = fx.getBuiltinTimelineVideoFxName();
                        break;
                    }
                    case 1: {
                        timelineVideoFxPackageId = fx.getTimelineVideoFxPackageId();
                        break;
                    }
                    case 2: {
                        WBMSVideoFx f = NvsTimelineVideoFxExt.getTimelineCustomFx(fx);
                        if (f != null) {
                            timelineVideoFxPath = f.getFxPath();
                            properties.putAll(f.getExtraData());
                        }

                        break;
                    }
                    default: {
                        throw new IllegalArgumentException();
                    }
                }
            }

            /**
             * An effect without a key, for example from JSON that omits "fxKey", gets a random
             * UUID string. The generated key is stored back in this object, so calling the method
             * again reuses it.
             */
            void toNvsTimelineVideoFx(NvsTimeline timeline) {
                NvsTimelineVideoFx fx = null;
                if (fxKey == null) {
                    fxKey = UUID.randomUUID().toString();
                }
                // An intensity read from properties replaces the captured filterIntensity field.
                // For builtin and packaged effects the properties map only holds what the JSON
                // supplies, so they usually keep the captured value.
                if (properties != null && properties.containsKey("filterIntensity")) {
                    filterIntensity = getFilterIntensity(properties);
                }
                // Each case is given the length outPoint - inPoint, so an effect saved at 2000000
                // to 5000000 is re-added with length 3000000. An unknown type throws.
                switch (timelineVideoFxType) {
                    case 0: {
                        fx = timeline.addBuiltinTimelineVideoFx(inPoint, outPoint - inPoint, builtinTimelineVideoFxName);
                        break;
                    }
                    case 1: {
                        fx = timeline.addPackagedTimelineVideoFx(inPoint, outPoint - inPoint, timelineVideoFxPackageId);
                        break;
                    }
                    case 2: {
                        WBMSVideoFx f = new WBMSCustomVideoFx(timelineVideoFxPath);
                        f.setExtraData(properties);
                        fx = timeline.addCustomTimelineVideoFx(inPoint, outPoint - inPoint, f);
                        if (fx != null) {
                            NvsTimelineVideoFxExt.setTimelineCustomFx(fx, f);
                        }
                        break;
                    }
                    default: {
                        throw new IllegalArgumentException();
                    }
                }
                // When the effect could not be created, neither the key nor the intensity is
                // applied.
                if (fx == null) {
                    return;
                }
                if (fxKey != null) {
                    NvsTimelineVideoFxExt.setFxKey(fx, fxKey);
                }
                fx.setFilterIntensity(filterIntensity);
            }
        }

        /**
         * Effect attached to one video clip. It stores its kind, its intensity and either a
         * builtin name, a package id or a custom path with properties.
         */
        static class VideoFx extends Fx {
            private final int videoFxType;

            private float filterIntensity;

            private String buildInVideoFxName;

            private String videoFxPackageId;

            private String fxPath;

            public int getVideoFxType() {
                return videoFxType;
            }

            /**
             * The name and path setters can change these fields after capture and before
             * toNvsVideoFx uses them.
             */
            void setBuildInVideoFxName(String buildInVideoFxName) {
                this.buildInVideoFxName = buildInVideoFxName;
            }

            String getFxPath() {
                return fxPath;
            }

            void setFxPath(String fxPath) {
                this.fxPath = fxPath;
            }

            /**
             * The type is read once into videoFxType and again for the switch. A type outside 0 to
             * 2 throws and aborts the capture of the whole Timeline.
             */
            VideoFx(NvsVideoFx fx) {
                super();
                this.videoFxType = fx.getVideoFxType();
                this.filterIntensity = fx.getFilterIntensity();
                // 0: builtin, 1: packaged, 2: custom
                switch (fx.getVideoFxType()) {
                    case 0: {
                        buildInVideoFxName = fx.getBuiltinVideoFxName();
                        break;
                    }
                    case 1: {
                        videoFxPackageId = fx.getVideoFxPackageId();
                        break;
                    }
                    case 2: {
                        WBMSVideoFx f = NvsTimelineVideoFxExt.getCustomFx(fx);
                        if (f != null) {
                            fxPath = f.getFxPath();
                            properties.putAll(f.getExtraData());
                        }
                        break;
                    }
                    default:
                        throw new IllegalArgumentException();
                }
            }

            void toNvsVideoFx(Timeline timeline, NvsTimeline nvsTimeline, NvsVideoClip videoClip) {
                // Same rule as for timeline effects: the stored filterIntensity field is
                // overwritten by the "filterIntensity" property only when it is present.
                if (properties != null && properties.containsKey("filterIntensity")) {
                    filterIntensity = getFilterIntensity(properties);
                }
                NvsVideoFx fx = null;
                // The intensity is set only on an effect that was created. An unknown videoFxType
                // throws IllegalArgumentException partway through building the clip.
                switch (videoFxType) {
                    case 0: {
                        fx = videoClip.appendBuiltinFx(buildInVideoFxName);
                        if (fx != null) {
                            fx.setFilterIntensity(filterIntensity);
                        }
                        break;
                    }
                    case 1: {
                        fx = videoClip.appendPackagedFx(videoFxPackageId);
                        if (fx != null) {
                            fx.setFilterIntensity(filterIntensity);
                        }
                        break;
                    }
                    case 2: {
                        // The custom effect is rebuilt from fxPath and the saved properties. It is
                        // then passed to NvsTimelineVideoFxExt.setCustomFx, matching the
                        // getCustomFx call used when capturing.
                        WBMSVideoFx f = new WBMSCustomVideoFx(fxPath);
                        f.setExtraData(properties);
                        fx = videoClip.appendCustomFx(f);
                        if (fx != null) {
                            fx.setFilterIntensity(filterIntensity);
                        }
                        NvsTimelineVideoFxExt.setCustomFx(fx, f);
                        break;
                    }
                    default:
                        throw new IllegalArgumentException();
                }
            }
        }

        /**
         * Copies nothing from the SDK effect. Each one carries only an empty properties map, and
         * AudioClip keeps one per captured effect.
         */
        static class AudioFx extends Fx {
            AudioFx(NvsAudioFx fx) {
                super();
            }
        }
    }

}
