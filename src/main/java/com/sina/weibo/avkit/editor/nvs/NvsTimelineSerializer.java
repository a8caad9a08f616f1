/*
 * Converts an editing timeline of the NvsStreamingContext SDK to and from JSON, by way of a tree
 * of plain, Gson-serializable model classes nested in Timeline. To serialize, the live NvsTimeline
 * is read into the model (resolution, tracks, clips, clip and timeline effects, transitions,
 * captions) and Gson writes it out. To deserialize, Gson fills the model, and toNvsTimeline then
 * asks the streaming context for a new timeline and rebuilds each part on it in a fixed order.
 * Custom effects and transitions are carried as a path plus a properties map and reattached
 * through the Ext helper classes, and one album play watcher is created per rebuilt timeline and
 * handed to every clip effect.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * json构建类
 */
class NvsTimelineSerializer {

    /**
     * Shared Gson instance, built on first use by createGson and reused by every later conversion.
     */
    private static Gson sGson;

    /**
     * Lazily creates the Gson instance with default settings. With those defaults, null fields
     * such as an unset albumPlayWatcher are left out of the JSON, and JSON numbers inside
     * Object-typed map values come back as Double.
     */
    private static Gson createGson() {
        if (sGson == null) {
            GsonBuilder builder = new GsonBuilder();
            sGson = builder.create();
        }
        return sGson;
    }

    /**
     * Parses JSON into the model tree only; no SDK object is created until transformFrom or
     * toNvsTimeline runs. Gson allocates classes that lack a no-argument constructor without
     * running their field initializers, so a key absent from the JSON leaves its field at 0, false
     * or null rather than at the initializer value.
     */
    static Timeline fromJson(String json) {
        return createGson().fromJson(json, Timeline.class);
    }

    /**
     * Parses and rebuilds in one step; the returned NvsTimeline is created by the given streaming
     * context.
     */
    static NvsTimeline fromJson(NvsStreamingContext nvsStreamingContext, String json) {
        return transformFrom(nvsStreamingContext, fromJson(json));
    }

    /**
     * Snapshots the live timeline into the model and serializes that snapshot; the NvsTimeline
     * itself is only read.
     */
    static String toJson(NvsTimeline nvsTimeline) {
        Timeline timeline = transformTo(nvsTimeline);
        return createGson().toJson(timeline);
    }

    static NvsTimeline transformFrom(NvsStreamingContext nvsStreamingContext,
            Timeline timeline) {
        return timeline.toNvsTimeline(nvsStreamingContext);
    }

    static Timeline transformTo(NvsTimeline nvsTimeline) {
        return new Timeline(nvsTimeline);
    }


    /**
     * Root of the model. It holds the timeline settings and one list per kind of element; each
     * element class reads itself from an SDK object in its constructor and writes itself back
     * through a to... method.
     */
    static class Timeline {

        /**
         * Read by reverseFromBegin to choose the order in which saved video tracks are appended in
         * toNvsTimeline.
         */
        static final int ADD_TRACK_FROM_END = 0; //从末尾添加轨道
        static final int ADD_TRACK_FROM_BEGIN = 1; //从开头添加轨道

        /**
         * Checked in VideoFx.toNvsVideoFx: on an album timeline, each custom clip effect is built
         * as an album effect linked to albumPlayWatcher.
         */
        static final int TIMELINE_TYPE_NORMAL = 0; //普通的时间轴
        static final int TIMELINE_TYPE_ALBUM = 1; //相册创建的时间轴

        /**
         * The constructor doesn't set these, so a timeline read from an NvsTimeline serializes as
         * type normal with ADD_TRACK_FROM_BEGIN unless they are changed afterwards. When parsing
         * JSON that lacks these keys, Gson skips the initializers and both end up 0, which makes
         * comparison ADD_TRACK_FROM_END.
         */
        int timelineType = TIMELINE_TYPE_NORMAL;
        int comparison = ADD_TRACK_FROM_BEGIN;

        final VideoResolution videoResolution;
        final Rational videoFps;
        /**
         * Not final because toNvsTimeline substitutes a default when the parsed JSON had none.
         */
        AudioResolution audioResolution;
        /**
         * Read from the source timeline and serialized; toNvsTimeline doesn't use it.
         */
        final long duration;

        final List<VideoTrack> videoTracks;
        final List<AudioTrack> audioTracks;
        final List<TimelineVideoFx> timelineVideoFxs;
        final List<Caption> captions;
        final List<CompoundCaption> compoundCaptions;

        //相册播放监听，在创建 NvsTimeline 时初始化
        WBNvsAlbumPlayWatcher albumPlayWatcher;

        /**
         * Walks each part of the source timeline in SDK order: tracks by index, and timeline
         * effects and captions through the SDK's first/next iteration. List order therefore
         * matches SDK order, and toNvsTimeline replays each list by index.
         */
        Timeline(NvsTimeline nvsTimeline) {
            //分辨率等属性
            this.videoResolution = new VideoResolution(nvsTimeline.getVideoRes());
            this.videoFps = new Rational(nvsTimeline.getVideoFps());
            this.audioResolution = new AudioResolution(nvsTimeline.getAudioRes());
            this.duration = nvsTimeline.getDuration();

            //videoTrack
            videoTracks = new ArrayList<>(nvsTimeline.videoTrackCount());
            for (int i = 0; i < nvsTimeline.videoTrackCount(); i++) {
                videoTracks.add(new VideoTrack(nvsTimeline.getVideoTrackByIndex(i)));
            }

            //audioTrack
            audioTracks = new ArrayList<>(nvsTimeline.audioTrackCount());
            for (int i = 0; i < nvsTimeline.audioTrackCount(); i++) {
                audioTracks.add(new AudioTrack(nvsTimeline.getAudioTrackByIndex(i)));
            }

            //video特技：FX
            timelineVideoFxs = new ArrayList<>();
            // Each getNext call takes the previous element, and the loop ends when the SDK returns
            // null; a timeline with no effects yields an empty list.
            NvsTimelineVideoFx timelineVideoFx = nvsTimeline.getFirstTimelineVideoFx();
            while (timelineVideoFx != null) {
                timelineVideoFxs.add(new TimelineVideoFx(timelineVideoFx));
                timelineVideoFx = nvsTimeline.getNextTimelineVideoFx(timelineVideoFx);
            }

            //字幕
            captions = new LinkedList<>();
            NvsTimelineCaption caption = nvsTimeline.getFirstCaption();
            while (caption != null) {
                captions.add(new Caption(caption));
                caption = nvsTimeline.getNextCaption(caption);
            }

            //气泡字幕
            compoundCaptions = new LinkedList<>();
            // Same first/next walk for compound captions; each one found adds one CompoundCaption.
            NvsTimelineCompoundCaption compoundCaption = nvsTimeline.getFirstCompoundCaption();
            while (compoundCaption != null) {
                compoundCaptions.add(new CompoundCaption(compoundCaption));
                compoundCaption = nvsTimeline.getNextCaption(compoundCaption);
            }
        }

        /**
         * Reads "filterIntensity" from a properties map, falling back to 1.0 when the map or the
         * entry is null. The value is unboxed as a Double, which is what Gson produces for a JSON
         * number in a Map<String, Object>; for example 0.75 becomes 0.75f. Any other type makes
         * the cast throw, the exception is printed, and 1.0 is kept.
         */
        private static float getFilterIntensity(Map<String, Object> properties) {
            float filterIntensity = 1.f;
            if (properties == null) {
                return filterIntensity;
            }
            Object value = properties.get("filterIntensity");
            if (value != null) {
                try {
                    filterIntensity = (float) (double) value;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return filterIntensity;
        }

        /**
         * True when comparison is ADD_TRACK_FROM_BEGIN, meaning saved video tracks are appended in
         * list order.
         */
        boolean reverseFromBegin() {
            return comparison == ADD_TRACK_FROM_BEGIN;
        }

        /**
         * Rebuilds the model on a fresh timeline from the given context, in a fixed order: create
         * the timeline, attach the album watcher, then video tracks (clips, clip effects,
         * transitions), audio tracks, timeline effects, captions and compound captions. The
         * watcher must exist before the video tracks, because clip effects on an album timeline
         * are linked to it. An invalid video resolution or an unknown effect type throws
         * IllegalArgumentException.
         */
        NvsTimeline toNvsTimeline(NvsStreamingContext nvsStreamingContext) {
            // Parsed JSON may lack the audio resolution; the no-argument constructor supplies
            // 44100 Hz and 2 channels.
            if (this.audioResolution == null) {
                this.audioResolution = new AudioResolution();
            }
            //创建与Nvs的timeIine的关联
            NvsTimeline nvsTimeline = nvsStreamingContext.createTimeline(videoResolution.toNvsVideoResolution(),
                    videoFps.toNvsRational(), audioResolution.toNvsAudioResolution());
            //给当前时间轴增加视频片段处理监听
            albumPlayWatcher = new WBNvsAlbumPlayWatcher(nvsTimeline);
            // Registers the watcher against the new timeline through NvsTimelineExt. The same
            // instance is kept in the field and passed to each video track below.
            NvsTimelineExt.setAlbumPlayWatcher(nvsTimeline, albumPlayWatcher);
            //videoTrack
            if (reverseFromBegin()) {
                // Each call appends a new track after the existing ones, so this branch keeps the
                // saved order. The other branch walks the list from the end; for example, saved
                // tracks [A, B, C] are appended as C, B, A.
                for (int index = 0; index < videoTracks.size(); index++) {
                    videoTracks.get(index).toNvsVideoTrack(this, nvsTimeline, albumPlayWatcher);
                }
            } else {
                for (int index = videoTracks.size() - 1; index >= 0; index--) {
                    videoTracks.get(index).toNvsVideoTrack(this, nvsTimeline, albumPlayWatcher);
                }
            }

            //audioTrack
            if (audioTracks != null && audioTracks.size() > 0) {
                // Audio tracks are always appended in list order, whatever comparison says.
                for (int i = 0; i < audioTracks.size(); i++) {
                    audioTracks.get(i).toNvsAudioTrack(nvsTimeline);
                }
            }

            //TimelineVideoFx
            if (timelineVideoFxs != null && timelineVideoFxs.size() > 0) {
                for (int i = 0; i < timelineVideoFxs.size(); i++) {
                    // Each effect is added with its saved in and out points and its saved key.
                    timelineVideoFxs.get(i).toNvsTimelineVideoFx(nvsTimeline);
                }
            }

            //字幕
            if (captions != null && captions.size() > 0) {
                for (int i = 0; i < captions.size(); i++) {
                    captions.get(i).toNvsTimelineCaption(nvsTimeline);
                }
            }

            //气泡字幕
            if (compoundCaptions != null && compoundCaptions.size() > 0) {
                for (int i = 0; i < compoundCaptions.size(); i++) {
                    compoundCaptions.get(i).toNvsTimelineCompoundCaption(nvsTimeline);
                }
            }

            return nvsTimeline;
        }

        /**
         * Setting元素：AudioResolution
         */
        static class AudioResolution {
            /**
             * Copied unchanged into NvsAudioResolution when rebuilding.
             */
            final int sampleRate;
            final int channelCount;

            /**
             * Default used when the JSON carried no audio resolution: 44100 Hz, 2 channels. Gson
             * also calls this constructor when parsing and then overwrites the fields with any
             * values present.
             */
            AudioResolution() {
                sampleRate = 44100;
                channelCount = 2;
            }

            private NvsAudioResolution toNvsAudioResolution() {
                NvsAudioResolution nvsAudioResolution = new NvsAudioResolution();
                nvsAudioResolution.sampleRate = this.sampleRate;
                nvsAudioResolution.channelCount = this.channelCount;
                return nvsAudioResolution;
            }

            AudioResolution(NvsAudioResolution audioRes) {
                sampleRate = audioRes.sampleRate;
                channelCount = audioRes.channelCount;
            }
        }

        /**
         * Setting元素： VideoResolution. 协议中，视频的分辨率用VideoResolution 结构体来描述。
         */
        static class VideoResolution {
            /**
             * Frame width, height and pixel aspect ratio of the timeline canvas.
             */
            final int imageWidth;
            final int imageHeight;
            final Rational imagePAR;

            VideoResolution(NvsVideoResolution videoRes) {
                imageWidth = videoRes.imageWidth;
                imageHeight = videoRes.imageHeight;
                imagePAR = new Rational(videoRes.imagePAR);
            }

            /**
             * Validates the canvas size before building the SDK struct. Width must be a multiple
             * of 4 and height a multiple of 2; otherwise an IllegalArgumentException carrying both
             * values aborts toNvsTimeline before any timeline is created. For example, 1080x1920
             * passes (1080 % 4 = 0, 1920 % 2 = 0), while 1078x1920 fails because 1078 % 4 = 2.
             */
            private NvsVideoResolution toNvsVideoResolution() {

                if (imageWidth % 4 != 0 || imageHeight % 2 != 0) {
                    throw new IllegalArgumentException("构建画布的大小错误，width = " + imageWidth + " height =" + imageHeight);
                }
                NvsVideoResolution nvsVideoResolution = new NvsVideoResolution();
                nvsVideoResolution.imageWidth = imageWidth;
                nvsVideoResolution.imageHeight = imageHeight;
                nvsVideoResolution.imagePAR = new NvsRational(imagePAR.num, imagePAR.den);
                return nvsVideoResolution;
            }
        }

        /**
         * Numerator and denominator pair used for both the frame rate and the pixel aspect ratio,
         * for example 30/1 fps or 1/1 PAR. Values are copied as they are.
         */
        static class Rational {

            final int num;
            final int den;

            Rational(NvsRational videoFps) {
                this.num = videoFps.num;
                this.den = videoFps.den;
            }

            NvsRational toNvsRational() {
                return new NvsRational(num, den);
            }
        }

        /**
         * 可序列化的颜色model
         */
        static class Color {
            /**
             * RGBA float components, copied one to one from NvsColor and back.
             */
            final float r;
            final float g;
            final float b;
            final float a;

            Color(NvsColor color) {
                this.r = color.r;
                this.g = color.g;
                this.b = color.b;
                this.a = color.a;
            }

            NvsColor toNvsColor() {
                return new NvsColor(r, g, b, a);
            }
        }

        /**
         * 可序列化的平移缩放model
         */
        static class PanAndScan {
            /**
             * Pan and scan values copied from a video clip's NvsPanAndScan.
             */
            final float pan;
            final float scan;

            PanAndScan(NvsPanAndScan panAndScan) {
                this.pan = panAndScan.pan;
                this.scan = panAndScan.scan;
            }
        }


        /**
         * Timeline元素：CompoundCaption
         */
        static class CompoundCaption {

            /**
             * Compound caption snapshot: timing, transform and the style package id, plus text,
             * color and font for each sub-caption, held in three parallel lists.
             */
            final String stylePackageId;
            final long inPoint;
            final long outPoint;
            final float opacity;
            final float scaleX;
            final float scaleY;
            final float rotation;
            final float zValue;
            final PointF translation; //字幕位置

            /**
             * The three lists are filled together in the constructor, so index i in each refers to
             * the same sub-caption.
             */
            private final List<String> textList = new ArrayList<>();
            private final List<NvsColor> textColorList = new ArrayList<>();
            private final List<String> fontFamilyList = new ArrayList<>();

            /**
             * Copies timing, transform and the style package id, then one text, color and font
             * family for each index from 0 to getCaptionCount() - 1.
             */
            public CompoundCaption(NvsTimelineCompoundCaption captionInfo) {

                this.stylePackageId = captionInfo.getCaptionStylePackageId();
                this.inPoint = captionInfo.getInPoint();
                this.outPoint = captionInfo.getOutPoint();
                this.opacity = captionInfo.getOpacity();
                this.scaleX = captionInfo.getScaleX();
                this.scaleY = captionInfo.getScaleY();
                this.rotation = captionInfo.getRotationZ();
                this.zValue = captionInfo.getZValue();
                this.translation = captionInfo.getCaptionTranslation();

                int count = captionInfo.getCaptionCount();
                for (int i = 0; i < count; i++) {
                    String text = captionInfo.getText(i);
                    NvsColor color = captionInfo.getTextColor(i);
                    String fontFamily = captionInfo.getFontFamily(i);
                    textList.add(text);
                    textColorList.add(color);
                    fontFamilyList.add(fontFamily);
                }
            }

            /**
             * Adds a compound caption from the style package, lasting outPoint - inPoint; for
             * example, in 2,000,000 and out 5,000,000 give a duration of 3,000,000. The
             * sub-caption count comes from the newly created caption, not from the saved lists, so
             * those lists must hold at least that many entries. For each sub-caption, a null color
             * or an empty font or text is skipped, leaving whatever the package set. The transform
             * values are then applied unconditionally.
             */
            public void toNvsTimelineCompoundCaption(NvsTimeline nvsTimeline) {
                NvsCompoundCaption compoundCaption = nvsTimeline.addCompoundCaption(inPoint,
                        outPoint - inPoint, stylePackageId);
                int count = compoundCaption.getCaptionCount();
                for (int i = 0; i < count; i++) {
                    NvsColor defaultColor = this.textColorList.get(i);
                    if (defaultColor != null) {
                        compoundCaption.setTextColor(i, defaultColor);
                    }
                    String fontFamily = this.fontFamilyList.get(i);
                    if (!TextUtils.isEmpty(fontFamily)) {
                        compoundCaption.setFontFamily(i, fontFamily);
                    }
                    String text = this.textList.get(i);
                    if (!TextUtils.isEmpty(text)) {
                        compoundCaption.setText(i, text);
                    }
                }
                //设置透明度
                compoundCaption.setOpacity(opacity);
                //设置缩放比
                compoundCaption.setScaleX(scaleX);
                compoundCaption.setScaleY(scaleY);
                //设置旋转角度
                compoundCaption.setRotationZ(rotation);
                //设置图层
                compoundCaption.setZValue(zValue);
                compoundCaption.setCaptionTranslation(translation);
            }
        }

        /**
         * Timeline元素：Caption
         */
        static class Caption {

            /**
             * Plain caption snapshot: timing, text and style package, layout, font and color
             * settings, and transform. Each field maps to one getter in the constructor and one
             * setter in toNvsTimelineCaption.
             */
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

            //颜色model
            final Color textColor;
            final Color outlineColor;
            final float outlineWidth;
            final Color shadowColor;
            //字体大小
            final float fontSize;

            //获取字体文件路径
            final String fontFilePath;
            final String fontFamily;
            //改变字幕位置
            final PointF translation;
            //改变字幕的锚点
            final PointF anchor;
            //改变字幕的缩放
            final float scaleX;
            final float scaleY;
            //改变字幕的旋转角度
            final float angle;
            //改变字幕的图层
            final float zValue;
            //字幕不透明度
            final float opacity;
            //字幕背景色
            final Color backgroundColor;
            //是否开启字幕与片段的关联
            final boolean clipAffinityEnabled;

            /**
             * Reads every setting through its getter; the text, outline, shadow and background
             * colors are wrapped in serializable Color models.
             */
            public Caption(NvsTimelineCaption caption) {
                this.inPoint = caption.getInPoint();
                this.outPoint = caption.getOutPoint();
                this.category = caption.getCategory();

                this.stylePackageId = caption.getCaptionStylePackageId();
                this.text = caption.getText();
                this.verticalLayout = caption.getVerticalLayout();
                this.textAlign = caption.getTextAlignment();

                this.bold = caption.getBold();
                this.italic = caption.getItalic();
                this.letterSpacing = caption.getLetterSpacing();
                this.lineSpacing = caption.getLineSpacing();

                //颜色model
                this.textColor = new Color(caption.getTextColor());
                this.outlineColor = new Color(caption.getOutlineColor());
                this.outlineWidth = caption.getOutlineWidth();
                this.shadowColor = new Color(caption.getShadowColor());

                this.fontSize = caption.getFontSize();

                this.fontFilePath = caption.getFontFilePath();
                this.fontFamily = caption.getFontFamily();

                this.translation = caption.getCaptionTranslation();
                this.anchor = caption.getAnchorPoint();
                this.scaleX = caption.getScaleX();
                this.scaleY = caption.getScaleY();
                this.angle = caption.getRotationZ();
                this.zValue = caption.getZValue();
                this.opacity = caption.getOpacity();
                this.backgroundColor = new Color(caption.getBackgroundColor());
                this.clipAffinityEnabled = caption.getClipAffinityEnabled();
            }

            /**
             * Creates the caption from its text, start and duration (outPoint - inPoint) with the
             * saved style package, then writes every saved setting over it. The font file path is
             * applied before the font family, and each only when non-null; all other settings are
             * applied unconditionally.
             */
            public void toNvsTimelineCaption(NvsTimeline nvsTimeline) {
                NvsTimelineCaption caption = nvsTimeline.addCaption(text, inPoint, outPoint - inPoint, stylePackageId);
                
                caption.setVerticalLayout(verticalLayout);
                caption.setTextAlignment(textAlign);

                //设置加粗、倾斜
                caption.setBold(bold);
                caption.setItalic(italic);
                caption.setLetterSpacing(letterSpacing);
                caption.setLineSpacing(lineSpacing);

                //颜色model
                caption.setTextColor(textColor.toNvsColor());
                caption.setOutlineColor(outlineColor.toNvsColor());
                caption.setOutlineWidth(outlineWidth);
                caption.setShadowColor(shadowColor.toNvsColor());

                //设置字体大小
                caption.setFontSize(fontSize);

                //设置字体
                if (fontFilePath != null) {
                    caption.setFontByFilePath(fontFilePath);
                }
                //设置字体族
                if (fontFamily != null) {
                    caption.setFontFamily(fontFamily);
                }
                //设置字幕位置
                caption.setCaptionTranslation(translation);
                //设置锚点
                caption.setAnchorPoint(anchor);
                //改变字幕的缩放
                caption.setScaleX(scaleX);
                caption.setScaleY(scaleY);
                //改变字幕的旋转角度
                caption.rotateCaption(angle);
                //改变字幕的图层
                caption.setZValue(zValue);
                //设置字幕不透明度
                caption.setOpacity(opacity);
                //设置字幕的背景颜色
                caption.setBackgroundColor(backgroundColor.toNvsColor());
                //设置字幕与片段的关联
                caption.setClipAffinityEnabled(clipAffinityEnabled);
            }
        }

        /**
         * Timeline元素：TimelineVideoFx
         */
        static class TimelineVideoFx extends Fx {

            //在Nvs中的Key，缺失时用UUID生成
            private String fxKey;
            /**
             * Start and end on the timeline; the effect is re-added with duration outPoint -
             * inPoint.
             */
            private final long inPoint;
            private final long outPoint;
            //特效的滤镜强度
            private float filterIntensity;
            /**
             * One of the SDK's builtin, packaged or custom type constants. It decides which
             * identifying field is filled and which add call is used when rebuilding.
             */
            private final int timelineVideoFxType;
            //自定义特效的路径
            private String timelineVideoFxPath;
            private String timelineVideoFxPackageId;
            private String builtinTimelineVideoFxName;

            /**
             * Reads the effect's key through NvsTimelineVideoFxExt, its span and its intensity,
             * then the one identifying field for its type. For a custom effect, the path and extra
             * data come from the WBNvsVideoFx attached to the SDK effect; if none is attached,
             * both stay empty and only the type is recorded. Any other type throws
             * IllegalArgumentException, which aborts building the whole Timeline.
             */
            TimelineVideoFx(NvsTimelineVideoFx videoFx) {
                this.fxKey = NvsTimelineVideoFxExt.getFxKey(videoFx);
                this.inPoint = videoFx.getInPoint();
                this.outPoint = videoFx.getOutPoint();
                this.filterIntensity = videoFx.getFilterIntensity();
                this.timelineVideoFxType = videoFx.getTimelineVideoFxType();
                switch (timelineVideoFxType) {
                    case NvsTimelineVideoFx.TIMELINE_VIDEO_FX_TYPE_PACKAGED:
                        timelineVideoFxPackageId = videoFx.getTimelineVideoFxPackageId();
                        break;
                    case NvsTimelineVideoFx.TIMELINE_VIDEO_FX_TYPE_BUILTIN:
                        builtinTimelineVideoFxName = videoFx.getBuiltinTimelineVideoFxName();
                        break;
                    case NvsTimelineVideoFx.TIMELINE_VIDEO_FX_TYPE_CUSTOM:
                        WBNvsVideoFx nvsVideoFx = NvsTimelineVideoFxExt.getCustomFx(videoFx);
                        if (nvsVideoFx != null) {
                            timelineVideoFxPath = nvsVideoFx.getFxPath();
                            properties.putAll(nvsVideoFx.getExtraData());
                        }
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
            }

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
             * Rebuilds the effect on the timeline. A missing key gets a random UUID, stored back
             * in the field so a later rebuild of this object reuses it. A "filterIntensity" entry
             * in properties replaces the stored intensity. The saved type then selects builtin by
             * name, packaged by id, or custom by wrapping the path and properties in a
             * WBNvsCustomVideoFx that is also attached to the new effect. Finally the key and
             * intensity are applied to whichever effect was created.
             */
            void toNvsTimelineVideoFx(NvsTimeline nvsTimeline) {
                //把在json的key设置成Nvs的timelineVideoFx的key，方便查找
                if (this.fxKey == null) {
                    this.fxKey = UUID.randomUUID().toString();
                }
                //属性中有滤镜强度时以其为准，否则沿用已保存的值
                if (properties != null && properties.containsKey("filterIntensity")) {
                    this.filterIntensity = Timeline.getFilterIntensity(properties);
                }
                NvsTimelineVideoFx fx;
                switch (timelineVideoFxType) {
                    case NvsTimelineVideoFx.TIMELINE_VIDEO_FX_TYPE_BUILTIN:
                        fx = nvsTimeline.addBuiltinTimelineVideoFx(inPoint,
                                outPoint - inPoint, builtinTimelineVideoFxName);
                        break;
                    case NvsTimelineVideoFx.TIMELINE_VIDEO_FX_TYPE_PACKAGED:
                        fx = nvsTimeline.addPackagedTimelineVideoFx(inPoint,
                                outPoint - inPoint, timelineVideoFxPackageId);
                        break;
                    case NvsTimelineVideoFx.TIMELINE_VIDEO_FX_TYPE_CUSTOM:
                        // Timeline-level custom effects use WBNvsCustomVideoFx whatever the
                        // timeline type; only clip effects switch to the album variant.
                        WBNvsVideoFx wbNvsFx = new WBNvsCustomVideoFx(timelineVideoFxPath);
                        wbNvsFx.setExtraData(properties);
                        fx = nvsTimeline.addCustomTimelineVideoFx(inPoint,
                                outPoint - inPoint, wbNvsFx);
                        //添加本工程的自定义特效到 NvsTimelineVideoFx
                        NvsTimelineVideoFxExt.setCustomFx(fx, wbNvsFx);
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                if (fxKey != null) {
                    NvsTimelineVideoFxExt.setFxKey(fx, fxKey);
                }
                fx.setFilterIntensity(filterIntensity);
            }
        }

        /**
         * Timeline元素：AudioTrack
         */
        static class AudioTrack extends Track {

            final List<AudioClip> clips;

            /**
             * Captures every clip on the audio track in index order.
             */
            AudioTrack(NvsAudioTrack audioTrack) {
                clips = new ArrayList<>(audioTrack.getClipCount());
                for (int j = 0; j < audioTrack.getClipCount(); j++) {
                    clips.add(new AudioClip(audioTrack.getClipByIndex(j)));
                }
            }

            /**
             * Appends a new audio track to the timeline and adds each saved clip, in list order,
             * at its own inPoint.
             */
            void toNvsAudioTrack(NvsTimeline nvsTimeline) {
                NvsAudioTrack nvsAudioTrack = nvsTimeline.appendAudioTrack();
                for (int i = 0; i < clips.size(); i++) {
                    clips.get(i).toNvsAudioClip(nvsAudioTrack);
                }
            }

            /**
             * AudioTrack元素：AudioClip
             */
            static class AudioClip extends Clip {

                final List<AudioFx> fxs;

                /**
                 * Reads the common clip fields through Clip, then creates one AudioFx per clip
                 * effect. Each AudioFx holds only the inherited properties map.
                 */
                AudioClip(NvsAudioClip audioClip) {
                    super(audioClip);
                    fxs = new ArrayList<>(audioClip.getFxCount());
                    for (int i = 0; i < audioClip.getFxCount(); i++) {
                        fxs.add(new AudioFx(audioClip.getFxByIndex(i)));
                    }
                }

                /**
                 * Adds the clip from its file at inPoint, trimmed to [trimIn, trimOut]. If the SDK
                 * returns null, the clip is skipped without error and nothing else is applied.
                 * Otherwise the speed is set, and the volume gain is set only when a volume was
                 * saved.
                 */
                void toNvsAudioClip(NvsAudioTrack nvsAudioTrack) {
                    NvsClip ret = nvsAudioTrack.addClip(filePath, inPoint, trimIn, trimOut);
                    if (ret == null) {
                        return;
                    }
                    ret.changeSpeed(speed);
                    if (volume != null) {
                        ret.setVolumeGain(volume.left, volume.right);
                    }
                }
            }
        }

        /**
         * Timeline元素：VideoTrack
         */
        static class VideoTrack extends Track {

            final List<VideoClip> clips;

            /**
             * Passes the track along with each clip, because VideoClip needs it to look up the
             * transition that starts at that clip.
             */
            VideoTrack(NvsVideoTrack videoTrack) {
                clips = new ArrayList<>(videoTrack.getClipCount());
                for (int j = 0; j < videoTrack.getClipCount(); j++) {
                    clips.add(new VideoClip(videoTrack, videoTrack.getClipByIndex(j)));
                }
            }

            /**
             * Appends a new video track and adds the saved clips from last to first. Transitions
             * are set in a second pass, once every clip is on the track, because each transition
             * is placed by the index of its source clip. Clip effects are added inside
             * toNvsVideoClip as each clip is created.
             */
            void toNvsVideoTrack(Timeline timeline, NvsTimeline nvsTimeline, WBNvsAlbumPlayWatcher albumPlayWatcher) {
                NvsVideoTrack nvsVideoTrack = nvsTimeline.appendVideoTrack();
                for (int i = clips.size() - 1; i >= 0; i--) {
                    clips.get(i).toNvsVideoClip(timeline, nvsVideoTrack, nvsTimeline, albumPlayWatcher);
                }
                for (int i = 0; i < clips.size(); i++) {
                    clips.get(i).addTransition(nvsVideoTrack);
                }
            }

            /**
             * VideoTrack元素：VideoClip
             */
            static class VideoClip extends Clip {

                final int videoType; //视频类型 普通视频 or 图片转视频
                final boolean playInReverse;//是否倒序播放
                final int rotation;//视频片段的额外旋转角度
                final int sourceBackgroundMode; //视频背景填充模式
                final Color sourceBackgroundColor;//自定义背景色
                final PanAndScan panAndScan;//视频片段的移动缩放
                final int imageMotionMode; //图片的动画模式
                final RectF startROI; //动画起始位置的矩形
                final RectF endROI;  //动画结束位置的矩形
                final boolean imageMotionAnimationEnabled; //图片的动画是否开启
                final List<VideoFx> fxs;
                /**
                 * Image and input sizes used by album effects. The constructor doesn't set them,
                 * so they are 0 unless the JSON or a caller supplies them; they are copied into an
                 * AlbumSize for each clip.
                 */
                public float imageWidth;
                public float imageHeight;
                public float inputWidth;
                public float inputHeight;
                //位移特效信息
                HashMap<String, WBNvsAlbumInfo.Effect> transformInfo;
                //VideoClip -> 定义过渡Fx
                VideoTransitionFx transitionFx;

                /**
                 * Reads playback, background, image-motion and effect settings from the clip.
                 * Background color and pan-and-scan become null when the SDK returns null, and
                 * toNvsVideoClip skips a null color. The transition is then looked up on the track
                 * by this clip's index, so only a clip that is the source of a transition carries
                 * one.
                 */
                VideoClip(NvsVideoTrack nvsVideoTrack, NvsVideoClip videoClip) {
                    super(videoClip);
                    videoType = videoClip.getVideoType();
                    playInReverse = videoClip.getPlayInReverse();
                    rotation = videoClip.getExtraVideoRotation();
                    sourceBackgroundMode = videoClip.getSourceBackgroundMode();
                    //背景色和平移缩放转换为可序列化的model
                    NvsColor sourceBackgroundColor = videoClip.getSourceBackgroundColor();
                    NvsPanAndScan nvsPanAndScan = videoClip.getPanAndScan();

                    this.sourceBackgroundColor = sourceBackgroundColor == null ? null : new Color(videoClip.getSourceBackgroundColor());
                    this.panAndScan = nvsPanAndScan == null ? null : new PanAndScan(videoClip.getPanAndScan());
                    this.imageMotionMode = videoClip.getImageMotionMode();
                    this.startROI = videoClip.getStartROI();
                    this.endROI = videoClip.getEndROI();
                    this.imageMotionAnimationEnabled = videoClip.getImageMotionAnimationEnabled();
                    fxs = new ArrayList<>(videoClip.getFxCount());
                    for (int i = 0; i < videoClip.getFxCount(); i++) {
                        fxs.add(new VideoFx(videoClip.getFxByIndex(i)));
                    }

                    // The clip's position on its track becomes the transition's clipIndex; for
                    // example, a transition whose source is the clip at index 2 is stored on that
                    // clip with clipIndex 2.
                    int clipIndex = videoClip.getIndex();
                    NvsVideoTransition videoTransition = nvsVideoTrack.getTransitionBySourceClipIndex(clipIndex);
                    if (videoTransition != null) {
                        //记录该片段的转场
                        transitionFx = new VideoTransitionFx(clipIndex, videoTransition);
                    }
                }

                /**
                 * Builds a fresh AlbumSize from the four size fields. toNvsVideoClip calls it once
                 * per clip and shares the result among that clip's effects.
                 */
                private WBNvsAlbumInfo.AlbumSize createAlbumSize() {
                    WBNvsAlbumInfo.AlbumSize size = new WBNvsAlbumInfo.AlbumSize();
                    size.imageWidth = imageWidth;
                    size.imageHeight = imageHeight;
                    size.inputWidth = inputWidth;
                    size.inputHeight = inputHeight;
                    return size;
                }

                /**
                 * Does nothing for a clip without a recorded transition.
                 */
                void addTransition(NvsVideoTrack nvsVideoTrack) {
                    if (transitionFx != null) {
                        transitionFx.toNvsTimelineVideoTransitionFx(nvsVideoTrack);
                    }
                }

                /**
                 * Adds the clip to the track, then applies its settings in turn. An empty filePath
                 * or a null result from addClip returns early, so that clip's settings and effects
                 * are dropped without an error. Image-motion settings apply only in the image case
                 * (videoType 1), and the ROI only when both rectangles are present. Finally, each
                 * saved effect is appended in list order with the shared timeline, watcher,
                 * transform info and size.
                 */
                void toNvsVideoClip(Timeline timeline, NvsVideoTrack videoTrack, NvsTimeline nvsTimeline, WBNvsAlbumPlayWatcher albumPlayWatcher) {
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }
                    NvsVideoClip ret = videoTrack.addClip(filePath, inPoint, trimIn, trimOut);
                    if (ret == null) {
                        return;
                    }
                    ret.changeSpeed(speed);
                    if (volume != null) {
                        ret.setVolumeGain(volume.left, volume.right);
                    }
                    //设置视频播放倒放
                    ret.setPlayInReverse(playInReverse);
                    //设置视频片段在原角度的基础上再旋转的角度
                    ret.setExtraVideoRotation(rotation);
                    //设置视频片段的视频背景填充类型
                    ret.setSourceBackgroundMode(sourceBackgroundMode);
                    if (sourceBackgroundColor != null) {
                        //设置视频背景填充色
                        ret.setSourceBackgroundColor(sourceBackgroundColor.toNvsColor());
                    }
                    //图片类型的片段
                    if (videoType == 1) {
                        ret.setImageMotionMode(imageMotionMode);
                        if (startROI != null && endROI != null) {
                            ret.setImageMotionROI(startROI, endROI);
                        }
                        ret.setImageMotionAnimationEnabled(imageMotionAnimationEnabled);
                    }

                    WBNvsAlbumInfo.AlbumSize size = createAlbumSize();
                    if (fxs != null) {
                        //给 Clip 添加特效
                        for (int i = 0; i < fxs.size(); i++) {
                            fxs.get(i).toNvsVideoFx(timeline, nvsTimeline, ret, albumPlayWatcher, transformInfo, size);
                        }
                    }
                }
            }
        }

        /**
         * Fields shared by audio and video clips: source file, trim range within the file,
         * placement on the timeline, speed and volume gain.
         */
        static class Clip {

            //替换标记值：需要把 filePath 替换为包路径
            static final int REPLACE_TO_PACKAGE_PATH = 1;

            /**
             * Unlike the other fields, not final, so it can be reassigned after parsing.
             */
            String filePath;
            //替换标记，如果是 REPLACE_TO_PACKAGE_PATH，则需要替换；反之不用
            int replaceTag;
            final int type;
            /**
             * trimIn and trimOut select a part of the source; inPoint and outPoint place it on the
             * timeline. addClip receives inPoint, trimIn and trimOut, while outPoint is kept only
             * in the snapshot.
             */
            final long trimIn;
            final long trimOut;
            final long inPoint;
            final long outPoint;
            final double speed;
            final Volume volume;

            Clip(NvsClip clip) {
                this.filePath = clip.getFilePath();
                this.type = clip.getType();
                this.trimIn = clip.getTrimIn();
                this.trimOut = clip.getTrimOut();
                this.inPoint = clip.getInPoint();
                this.outPoint = clip.getOutPoint();
                this.speed = clip.getSpeed();
                // A null gain from the SDK yields a null volume, which both rebuild methods check
                // before setting the gain.
                NvsVolume nvsVolume = clip.getVolumeGain();
                volume = nvsVolume == null ? null : new Volume(nvsVolume);
            }
        }

        /**
         * Holds no state; AudioTrack and VideoTrack extend it.
         */
        static class Track {}

        /**
         * Left and right channel gain, copied from NvsVolume.
         */
        static class Volume {
            final float left;
            final float right;

            Volume(NvsVolume volume) {
                this.left = volume.leftVolume;
                this.right = volume.rightVolume;
            }
        }

        /**
         * VideoClip元素：VideoTransitionFx
         */
        static class VideoTransitionFx extends Fx {

            //属于前面Track的哪一个Clip，从前到后按0计数.
            private final int clipIndex;
            //特效类型：0:builtin；1：package；2：custom
            private final int videoTransitionType;
            //过渡时长
            private final long duration;
            //特殊效果的路径
            private String fxPath;
            //特效包id
            private String videoTransitionPackageId;
            //内置特效名称
            private String buildInVideoTransitionName;

            /**
             * Records the transition type and duration, then the identifying field for that type.
             * For a custom transition, the path and extra data come from the WBNvsTransitionFx
             * attached through NvsVideoTransitionExt, and stay empty if none is attached. An
             * unknown type is not rejected here; only the type and duration are kept.
             */
            VideoTransitionFx(int clipIndex, NvsVideoTransition videoTransition) {
                this.clipIndex = clipIndex;
                this.videoTransitionType = videoTransition.getVideoTransitionType();
                this.duration = videoTransition.getVideoTransitionDuration();
                switch (videoTransitionType) {
                    case NvsVideoTransition.VIDEO_TRANSITION_TYPE_BUILTIN:
                        buildInVideoTransitionName = videoTransition.getBuiltinVideoTransitionName();
                        break;
                    case NvsVideoTransition.VIDEO_TRANSITION_TYPE_PACKAGED:
                        videoTransitionPackageId = videoTransition.getVideoTransitionPackageId();
                        break;
                    case NvsVideoTransition.VIDEO_TRANSITION_TYPE_CUSTOM:
                        WBNvsTransitionFx wbNvsTransitionFx = NvsVideoTransitionExt.getCustomTransition(videoTransition);
                        if (wbNvsTransitionFx != null) {
                            fxPath = wbNvsTransitionFx.getFxPath();
                            properties.putAll(wbNvsTransitionFx.getExtraData());
                        }
                        break;
                }
            }

            public String getFxPath() {
                return fxPath;
            }

            public void setFxPath(String fxPath) {
                this.fxPath = fxPath;
            }

            /**
             * Sets the transition that starts at the source clip on the rebuilt track. The type
             * picks packaged by id, builtin by name, or custom by wrapping the path and properties
             * in a new WBNvsTransitionFx, which is attached to the result when one is returned. An
             * unknown type or a null result leaves no transition and skips the duration.
             */
            void toNvsTimelineVideoTransitionFx(NvsVideoTrack videoTrack) {
                NvsVideoTransition transitionFx = null;
                switch (videoTransitionType) {
                    case NvsVideoTransition.VIDEO_TRANSITION_TYPE_PACKAGED:
                        transitionFx = videoTrack.setPackagedTransition(clipIndex, videoTransitionPackageId);
                        break;
                    case NvsVideoTransition.VIDEO_TRANSITION_TYPE_BUILTIN:
                        transitionFx = videoTrack.setBuiltinTransition(clipIndex, buildInVideoTransitionName);
                        break;
                    case NvsVideoTransition.VIDEO_TRANSITION_TYPE_CUSTOM:
                        WBNvsTransitionFx wbNvsTransitionFx = new WBNvsTransitionFx(fxPath);
                        wbNvsTransitionFx.setExtraData(properties);
                        transitionFx = videoTrack.setCustomVideoTransition(clipIndex, wbNvsTransitionFx);
                        if (transitionFx != null) {
                            //设置一个负责过渡效果的 Java 子类到 NvsVideoTransition
                            //主要用于从 NvsVideoTransition 实例中获取 WBNvsTransitionFx 对象
                            NvsVideoTransitionExt.setCustomTransition(transitionFx, wbNvsTransitionFx);
                        }
                        break;
                }
                if (transitionFx != null) {
                    //设置视频特技过渡时长
                    transitionFx.setVideoTransitionDuration(duration, NvsVideoTransition.VIDEO_TRANSITION_DURATION_MATCH_MODE_NONE);
                }
            }
        }

        /**
         * Fx元素：属性的Map
         */
        static class Fx {

            /**
             * Free-form effect properties. Custom effects and transitions fill this map from the
             * attached Java effect's extra data and hand the same map back when rebuilt. Gson
             * builds the subclasses without running this initializer, so the map is null when the
             * JSON has no "properties" key, and the callers' null checks cover that case.
             */
            HashMap<String, Object> properties = new HashMap<>();
        }

        /**
         * VideoClip元素：VideoFx
         */
        static class VideoFx extends Fx {

            /**
             * SDK video effect type constant; selects which identifying field applies and which
             * append call is used.
             */
            private final int videoFxType;
            private float filterIntensity;

            private String videoFxPackageId;
            private String fxPath;
            private String buildInVideoFxName;
            /**
             * Album effect settings keyed by name, applied after creation: as string values for
             * builtin effects, and through the album watcher for custom ones. The constructor
             * leaves this map empty, so it only has content when supplied by JSON or a caller.
             */
            HashMap<String, WBNvsAlbumInfo.Effect> fxProperties = new HashMap<>();

            /**
             * Reads the intensity plus the one identifying field for the type. For a custom
             * effect, the path and extra data are taken from the attached WBNvsVideoFx when
             * present. Unknown types throw IllegalArgumentException.
             */
            VideoFx(NvsVideoFx fx) {
                this.videoFxType = fx.getVideoFxType();
                this.filterIntensity = fx.getFilterIntensity();
                switch (videoFxType) {
                    case NvsVideoFx.VIDEO_FX_TYPE_PACKAGED:
                        videoFxPackageId = fx.getVideoFxPackageId();
                        break;
                    case NvsVideoFx.VIDEO_FX_TYPE_BUILTIN:
                        buildInVideoFxName = fx.getBuiltinVideoFxName();
                        break;
                    case NvsVideoFx.VIDEO_FX_TYPE_CUSTOM:
                        WBNvsVideoFx wbNvsVideoFx = NvsVideoFxExt.getCustomFx(fx);
                        if (wbNvsVideoFx != null) {
                            fxPath = wbNvsVideoFx.getFxPath();
                            properties.putAll(wbNvsVideoFx.getExtraData());
                        }
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
            }

            String getFxPath() {
                return fxPath;
            }

            public int getVideoFxType() {
                return videoFxType;
            }

            void setBuildInVideoFxName(String buildInVideoFxName) {
                this.buildInVideoFxName = buildInVideoFxName;
            }

            void setFxPath(String fxPath) {
                this.fxPath = fxPath;
            }

            /**
             * Appends this effect to the rebuilt clip. Builtin effects are appended by name and
             * then get fxProperties as string values; packaged effects are appended by id. Custom
             * effects are wrapped, given the properties map, appended, and attached through
             * NvsVideoFxExt; on an album timeline the wrapper is the album variant linked to the
             * watcher. Transform effects also receive the clip's transform info and size, and any
             * fxProperties of a custom effect are registered with the watcher.
             */
            void toNvsVideoFx(Timeline timeline, NvsTimeline nvsTimeline, NvsVideoClip videoClip, WBNvsAlbumPlayWatcher albumPlayWatcher, HashMap<String, WBNvsAlbumInfo.Effect> transformInfo, WBNvsAlbumInfo.AlbumSize size) {
                NvsVideoFx videoFx;
                // As with timeline fx, an intensity in properties takes precedence over the value
                // read in the constructor.
                if (properties != null && properties.containsKey("filterIntensity")) {
                    // For example, properties {"filterIntensity": 0.3} make the effect use 0.3
                    // even if 1.0 was read at capture; without that key, the captured value stays.
                    this.filterIntensity = Timeline.getFilterIntensity(properties);
                }
                switch (videoFxType) {
                    case NvsVideoFx.VIDEO_FX_TYPE_BUILTIN:
                        videoFx = videoClip.appendBuiltinFx(buildInVideoFxName);
                        videoFx.setFilterIntensity(filterIntensity);
                        setBuildInProperties(videoFx);
                        break;
                    case NvsVideoFx.VIDEO_FX_TYPE_PACKAGED:
                        videoFx = videoClip.appendPackagedFx(videoFxPackageId);
                        videoFx.setFilterIntensity(filterIntensity);
                        break;
                    case NvsVideoFx.VIDEO_FX_TYPE_CUSTOM:
                        WBNvsVideoFx wbNvsVideoFx;
                        //相册时间轴的特效需要添加监听
                        if (timeline.timelineType == TIMELINE_TYPE_ALBUM) {
                            wbNvsVideoFx = new WBNvsAlbumVideoFx(fxPath);
                            ((WBNvsAlbumVideoFx) wbNvsVideoFx).setAlbumWatcher(albumPlayWatcher);
                        } else {
                            wbNvsVideoFx = new WBNvsCustomVideoFx(fxPath);
                        }
                        wbNvsVideoFx.setExtraData(properties);
                        videoFx = videoClip.appendCustomFx(wbNvsVideoFx);
                        videoFx.setFilterIntensity(filterIntensity);
                        //添加本工程的自定义特效到 NvsVideoFx
                        NvsVideoFxExt.setCustomFx(videoFx, wbNvsVideoFx);

                        //位移特效需要传入片段的位移信息
                        if (fxPath != null && fxPath.endsWith("WBAETransform") && transformInfo != null) {
                            // Reached only by a custom effect whose path ends with
                            // "WBAETransform", on a clip that has transform info; the watcher
                            // receives the effect, that info and the clip's size.
                            albumPlayWatcher.putClipTransform(wbNvsVideoFx, transformInfo, size);
                        }
                        setFxProperties(wbNvsVideoFx, albumPlayWatcher, size);
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
            }

            /**
             * Writes each non-null fxProperties entry to the builtin effect as a string value
             * under its key, using the Effect's defaultValue. Null entries are skipped, and a null
             * or empty map does nothing.
             */
            private void setBuildInProperties(NvsVideoFx fx) {
                if (fxProperties == null || fxProperties.size() == 0) {
                    return;
                }
                for (Map.Entry<String, WBNvsAlbumInfo.Effect> entry : fxProperties.entrySet()) {
                    String key = entry.getKey();
                    WBNvsAlbumInfo.Effect effect = entry.getValue();
                    if (effect == null) {
                        continue;
                    }
                    fx.setStringVal(key, effect.defaultValue.getAsString());
                }
            }

            /**
             * For each non-null entry, passes the effect, key, size and Effect to
             * WBNvsAlbumPlayWatcher.setOpenGLData, records the key on the Effect as keyName, and
             * registers the Effect with the watcher. The Effect is changed in place, so the
             * instance held in fxProperties carries keyName afterwards.
             */
            private void setFxProperties(WBNvsVideoFx fx, WBNvsAlbumPlayWatcher albumPlayWatcher, WBNvsAlbumInfo.AlbumSize size) {
                if (fxProperties == null || fxProperties.size() == 0) {
                    return;
                }
                for (Map.Entry<String, WBNvsAlbumInfo.Effect> entry : fxProperties.entrySet()) {
                    String key = entry.getKey();
                    WBNvsAlbumInfo.Effect effect = entry.getValue();
                    if (effect == null) {
                        continue;
                    }
                    // The same Effect instance is passed as both of the last two arguments.
                    WBNvsAlbumPlayWatcher.setOpenGLData(fx, key, size, effect, effect);
                    effect.keyName = key;
                    albumPlayWatcher.addFxProperties(fx, effect);
                }
            }
        }

        /**
         * VideoClip元素：AudioFx
         */
        static class AudioFx extends Fx {

            /**
             * Takes nothing from the SDK effect; the object carries only the inherited properties
             * map.
             */
            AudioFx(NvsAudioFx audioFx) {

            }
        }

    }
}
