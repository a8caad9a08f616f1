/*
 * Turns a photo-album package folder and a list of user photos into an NvsTimeline wrapped in an
 * MSEditingTimeline. checkFile validates the folder, and createTargetPhotos reads info.json and
 * albumExtension.json into AlbumConfig and Extension. When the config asks for adapted images,
 * each photo is laid on a temporary timeline and a frame is grabbed and saved per clip, so the
 * album gets those frames instead of the originals. The chosen paths end in photosPath through an
 * AlbumCallback. The blocking createTargetPhotos overload waits on a one-shot latch until that
 * happens, then PhotoAlbum builds the timeline on the main thread.
 */
package com.sina.weibo.avkit.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.sina.weibo.avkit.editor.VideoEditSdk;
import com.sina.weibo.avkit.editor.WBEditException;
import com.sina.weibo.avkit.editor.utils.EditorFileUtil;
import com.sina.weibo.avkit.editor.utils.EditorThreadUtils;
import com.sina.weibo.avkit.editor.utils.Utils;
import com.sina.weibo.avkit.editor.utils.log.ELog;

import com.google.gson.Gson;
import photoalbum.PhotoAlbum;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

class MSPhotoAlbumHelper
{
    /**
     * Final photo list handed to PhotoAlbum; set only by createAlbumEditor, so it must be filled
     * before createNvsTimeline runs.
     */
    private ArrayList<String>photosPath;
    /**
     * Starts at one and a CountDownLatch cannot be reset, so only the first blocking
     * createTargetPhotos on an instance actually waits.
     */
    private final CountDownLatch mCountDownLatch = new CountDownLatch(1);
    private final NvsStreamingContext mStreamingContext;
    /**
     * Stays -1 unless an extension file yields an end time for the photo count.
     */
    private long mAlbumEndTime = -1;
    private NvsTimeline timeline;
    /**
     * Written by the blocking createTargetPhotos and read from the callback and the UI-thread
     * runnable to decide which thread builds the timeline.
     */
    private boolean isFromMainThread;

    public MSPhotoAlbumHelper(NvsStreamingContext streamingContext)
    {
        mStreamingContext = streamingContext;
    }

    long getAlbumDuration()
    {
        return mAlbumEndTime;
    }

    interface AlbumCallback
    {
        public void onCreatePhotos();
    }

    static class AlbumConfig {
        public static final String BACKGROUND_MODE_COLOR = "0";
        public static final String BACKGROUND_MODE_BLUR = "1";
        public static final String BACKGROUND_CROP_FILL = "0";
        public static final String BACKGROUND_CROP_ADAPT = "1";
        public String photosAlbumName;
        public String photosAlbumCoverVideo;
        public String photosAlbumCoverImage;
        public String photosAlbumHeight;
        public String photosAlbumWidth;
        public String photosAlbumTips;
        public String sourceBackgroundColor;
        public String sourceBackgroundMode;
        public String sourceBackgroundCrop;
        public String xmlFileName;
        public String audioFileName;
        public String videoFileName;
        public String ratio;
        public String photosAlbumReplaceMax;
        public String photosAlbumReplaceMin;
        public String photosAlbumReplaceName;

        boolean isAdaptImage() {
            return BACKGROUND_CROP_ADAPT.equals(sourceBackgroundCrop);
        }

        boolean isBlurBackground() {
            return BACKGROUND_MODE_BLUR.equals(sourceBackgroundMode);
        }

        /**
         * Any exception from Color.parseColor, including a null or malformed string, falls back to
         * Color.BLACK.
         */
        int getSourceBackgroundColor() {
            int color = Color.BLACK;
            try {
                color = Color.parseColor(sourceBackgroundColor);
            } catch (Exception e) {
                ELog.e("The source color format is error or null, please check. the color = " + sourceBackgroundColor);
                e.printStackTrace();
            }
            return color;
        }

        /**
         * An unparsable value such as "abc" gives 720, but a parsed value of 0 or -5 gives 1280.
         * An odd result is passed to Utils.align with 2.
         */
        public int getPhotosAlbumHeight() {
            int height = 720;
            try {
                height = Integer.parseInt(photosAlbumHeight);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (height <= 0) {
                height = 1280;
            }
            if (height % 2 != 0) height = Utils.align(height, 2);
            return height;
        }

        /**
         * Unparsable or non-positive values both give 720, and a width not divisible by 4 is
         * passed to Utils.align with 4.
         */
        public int getPhotosAlbumWidth() {
            int width = 720;
            try {
                width = Integer.parseInt(photosAlbumWidth);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (width <= 0) {
                width = 720;
            }
            if (width % 4 != 0) width = Utils.align(width, 4);
            return width;
        }

        /**
         * Integer.parseInt throws NumberFormatException on null too, so a missing field gives 0.
         */
        public int getAlbumReplaceMin() {
            try {
                return Integer.parseInt(photosAlbumReplaceMin);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }
    static class Extension {
        public ArrayList<ShotTimeModel> shotTime;
        public int fillImageMode;

        /**
         * Trimming on assets selects mode 0; otherwise mode 1 makes getEndTimeFromFile return -1.
         */
        public void trimOnAssets(boolean isTrim) {
            if (isTrim) {
                fillImageMode = 0;
            } else {
                fillImageMode = 1;
            }
        }

        /**
         * The last shot's outPoint is scaled by 1000; outPoints 2000, 4500, 7000 give 7000000.
         */
        public long getDuration() {
            if (containExtension()) {
                return shotTime.get(shotTime.size() - 1).outPoint * 1000;
            }
            return 0;
        }

        public long albumDuration;

        boolean containExtension() {
            return shotTime != null && shotTime.size() > 0;
        }

        /**
         * With outPoints 2000, 4500, 7000 in mode 0, position 2 gives 4500000 and position 5
         * clamps to the last shot, 7000000. Position 0 or an empty list falls through to
         * albumDuration, and mode 1 gives -1 before any lookup.
         */
        public long getEndTimeFromFile(int position) {
            if (containExtension()) {
                if (fillImageMode == 1) {
                    return -1;
                }
                if (position > 0 && position <= shotTime.size()) {
                    return shotTime.get(position - 1).outPoint * 1000;
                } else if (position > shotTime.size()) {
                    return shotTime.get(shotTime.size() - 1).outPoint * 1000;
                }
            }

            // 没有匹配的镜头时长时返回albumDuration
            return albumDuration;
        }
    }

    static class ShotTimeModel {
        public long inPoint;
        public long outPoint;
        public int shot;
    }

    /**
     * Error codes run 200 to 205 in the order of the checks. Only the album and license files must
     * exist; info.json and albumExtension.json are just given paths here.
     */
    static AlbumFile checkFile(String packagePath) throws WBEditException {
        if (packagePath == null) {
            throw new WBEditException(200, "packagePath is null!");
        } else {
            File folder = new File(packagePath);
            if (!folder.exists()) {
                throw new WBEditException(201, "packagePath is not exists!" + packagePath);
            } else if (!folder.isDirectory()) {
                throw new WBEditException(202, "packagePath is not a directory!" + packagePath);
            } else {
                File[] files = folder.listFiles();
                if (files != null && files.length > 0) {
                    File album = Utils.findFileWithSuffix(files, ".msphotoalbum");
                    File license = Utils.findFileWithSuffix(files, ".lic");
                    if (album == null) {
                        throw new WBEditException(204, "Can't find .msphotoalbum file! " + packagePath);
                    } else if (license == null || !license.exists()) {
                        throw new WBEditException(205, "Can't find .lic file! " + packagePath);
                    } else {
                        File info = new File(packagePath, "info.json");
                        File extension = new File(packagePath, "albumExtension.json");
                        return new AlbumFile(packagePath, info, album, license, extension);
                    }
                } else {
                    throw new WBEditException(203, "packagePath is an empty folder! " + packagePath);
                }
            }
        }
    }

    static class AlbumFile {
        File info;
        File album;
        File license;
        String packagePath;
        File extension;

        public AlbumFile(String packagePath, File info, File album, File license, File extension) {
            this.packagePath = packagePath;
            this.info = info;
            this.album = album;
            this.license = license;
            this.extension = extension;
        }
    }

    /**
     * Reports through callback with either saved frame paths or, when no temporary timeline or
     * track can be made, the original list.
     */
    private void adaptImageAndCreatePhotos(final Context context, final AlbumConfig config, final List<String> listPhotos, AlbumCallback callback) {
        final ArrayList<String> listPath = new ArrayList<>(listPhotos.size());
        // Keyed by grab timestamp and sorted ascending, so values() lists the saved frames in
        // timeline order rather than save order.
        final Map<Long, String> grabMap = new TreeMap<>(new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                return (int) (o1 - o2);
            }
        });
        // Clears earlier saved frames before new ones are written to the same cache.
        EditorFileUtil.clearPhotoAlbumCache(context);

        // The temporary timeline uses the album's output size, so each grabbed frame already has
        // the album's dimensions.
        NvsTimeline timeline = getGrabImageTimeline(config.getPhotosAlbumWidth(), config.getPhotosAlbumHeight());
        if (listPhotos.isEmpty() || timeline == null) {
            createPhotos(listPhotos, callback);
            return;
        }
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            mStreamingContext.removeTimeline(timeline);
            createPhotos(listPhotos, callback);
            return;
        }

        addImageToTempTimeline(config, listPhotos, listPath, videoTrack);
        // Removes the temporary timeline on the UI thread before passing the result on. A null
        // callback stays null, and createAlbumEditor then returns without setting photosPath.
        final AlbumCallback grabCallback = callback == null ? null : new AlbumCallback() {
            @Override
            public void onCreatePhotos() {
                EditorThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStreamingContext.removeTimeline(timeline);
                    }
                });
                callback.onCreatePhotos();
            }
        };
        // The grabber callback must be installed before the first grab request below.
        setSaveImageCallback(context, grabMap, listPath, grabCallback);
        for (int i = 0; i < videoTrack.getClipCount(); i++) {
            videoTrack.setBuiltinTransition(i, "");
            NvsClip clip = videoTrack.getClipByIndex(i);
            // One asynchronous grab per appended clip at its in point; with the 1/1 frame rate
            // each still clip is its own frame.
            mStreamingContext.grabImageFromTimelineAsync(timeline, clip.getInPoint(), new NvsRational(1, 1), 0);
        }

        // Grabs normally finish later on the IO thread, where the same check fires. The map is
        // cleared once the list is handed on, so this check only fires when nothing was counted.
        synchronized (grabMap) {
            if (grabMap.size() == listPath.size()) {
                // Here the original callback is used, so the temporary timeline is removed
                // directly instead of through the wrapper.
                mStreamingContext.removeTimeline(timeline);
                createAlbumEditor(new ArrayList<>(grabMap.values()), callback);
                grabMap.clear();
            }
        }
    }

    /**
     * Null or empty paths are skipped, so listPath can be shorter than listPhotos.
     */
    private void addImageToTempTimeline(AlbumConfig config, List<String> listPhotos, ArrayList<String> listPath, NvsVideoTrack videoTrack) {
        for (String image : listPhotos) {
            if (image == null || image.isEmpty()) {
                continue;
            }
            // Added after appending, so listPath counts only paths whose clip was appended.
            NvsVideoClip clip = videoTrack.appendClip(image);
            if (clip == null) {
                continue;
            }
            listPath.add(image);
            // Motion mode 0 with animation off keeps each still frame unanimated, so the grabbed
            // frame is the plain adapted image.
            clip.setImageMotionMode(0);
            clip.setImageMotionAnimationEnabled(false);
            // Blur mode fills the margins with a blurred copy; otherwise the configured colour,
            // black by default, fills them.
            if (config.isBlurBackground()) {
                clip.setSourceBackgroundMode(1);
            } else {
                clip.setSourceBackgroundColor(createNvsColor(config.getSourceBackgroundColor()));
            }
        }
    }

    private NvsColor createNvsColor(int color) {
        // Unpacks the ARGB int into red, green, blue and alpha, passed in that argument order.
        return new NvsColor(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }

    private void setSaveImageCallback(final Context context, final Map<Long, String> grabMap, final ArrayList<String> listPath,
                                      final AlbumCallback callback) {
        // Replaces any grabber callback set earlier on the shared streaming context.
        mStreamingContext.setImageGrabberCallback(new NvsStreamingContext.ImageGrabberCallback() {
            @Override
            public void onImageGrabbedArrived(final Bitmap bitmap, final long timestamp) {
                // Saving runs on the IO thread so the grabber's calling thread is not held by file
                // writes.
                EditorThreadUtils.runInIOThread(new Runnable() {
                    @Override
                    public void run() {
                        // System.nanoTime gives each frame its own file name within the cache.
                        String output = EditorFileUtil.getPhotoAlbumPicturePath(context, String.valueOf(System.nanoTime()));
                        boolean isSucceed = Utils.saveBitmap(bitmap, output);
                        synchronized (grabMap) {
                            if (isSucceed) {
                                grabMap.put(timestamp, output);
                            } else {
                                // After this point only the size of listPath is used, so dropping
                                // the last entry just lowers the count of frames still expected.
                                listPath.remove(listPath.size() - 1);
                            }
                            // Fires once every counted path has a saved frame. Failed saves are
                            // not put in the map and are dropped from the count.
                            if (grabMap.size() == listPath.size()) {
                                createAlbumEditor(new ArrayList<>(grabMap.values()), callback);
                                grabMap.clear();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * One frame per second, square pixels and 44100 Hz stereo audio; the caller supplies the size.
     */
    private NvsTimeline getGrabImageTimeline(int width, int height) {
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = width;
        videoEditRes.imageHeight = height;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(1, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        NvsTimeline timeline = mStreamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (timeline == null) {
            timeline = null;
            ELog.e("getGrabImageTimeline： timeline create failed");
        }
        return timeline;
    }

    private void createPhotos(List<String> listPhotos, AlbumCallback callback) {
        createAlbumEditor(new ArrayList<>(listPhotos), callback);
    }

    /**
     * A null callback leaves photosPath untouched.
     */
    private void createAlbumEditor(ArrayList<String> listPhotos, AlbumCallback callback) {
        if (callback == null) {
            return;
        }
        photosPath = listPhotos;
        callback.onCreatePhotos();
    }

    /**
     * Unlike getMSExtension, missing input throws here instead of returning null.
     */
    static AlbumConfig getMSAlbumConfig(String packagePath) throws Exception {
        if (TextUtils.isEmpty(packagePath)) {
            throw new FileNotFoundException("album package is not exists");
        }
        File albumConfig = new File(packagePath, "info.json");
        if (!albumConfig.exists()) {
            throw new FileNotFoundException("info.json is not exists");
        }
        String jsonString = EditorFileUtil.openFile(albumConfig);
        return new Gson().fromJson(jsonString, AlbumConfig.class);
    }

    /**
     * Returns null for an empty path, a missing or empty file, or JSON that Gson fails to parse.
     */
    static Extension getMSExtension(String packagePath) {
        if (TextUtils.isEmpty(packagePath)) {
            return null;
        }
        File albumExtension = new File(packagePath, "albumExtension.json");
        if (!albumExtension.exists()) {
            return null;
        }
        String jsonString = EditorFileUtil.openFile(albumExtension);
        Extension extension = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                extension = new Gson().fromJson(jsonString, Extension.class);
            } catch (Exception e) { // ignore exception.
            }
        }

        return extension;
    }

    MSEditingTimeline createTargetPhotos(final Context context, final AlbumFile albumFile, final List<String> photoPaths) {
        return createTargetPhotos(context, albumFile, photoPaths, false);
    }

    /**
     * Blocks the caller until the photo list is ready. A caller off the main thread has the
     * timeline built on the UI thread before release; a main-thread caller builds it itself after
     * the latch opens.
     */
    MSEditingTimeline createTargetPhotos(final Context context, final AlbumFile albumFile, final List<String> photoPaths, boolean isAssets) {
        // Must be set before the async call so the callback sees the right thread.
        isFromMainThread = EditorThreadUtils.isMainThread();
        createTargetPhotos(context, albumFile, photoPaths, isAssets, new AlbumCallback() {
            @Override
            public void onCreatePhotos() {
                // A main-thread caller only needs the latch released, since it builds the timeline
                // itself after await returns.
                if (!isFromMainThread) {
                    createNvsTimelineInMainThread(albumFile);
                } else
                mCountDownLatch.countDown();
            }
        });

        try {
            // An interrupt keeps the thread's interrupt flag and gives null.
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
        // 主线程里面创建timeline，await的时候，timeline就为null
        if (isFromMainThread) {
            createNvsTimeline(albumFile);
        }
        // Reads the timeline field set by createNvsTimeline on whichever thread built it.
        return new MSEditingTimeline(mStreamingContext, timeline);
    }

    /**
     * 解析msphotoalbum文件创建timeline
     */
    void createNvsTimeline(AlbumFile albumFile) {
        // Reads photosPath, so it must run after createAlbumEditor has stored the list.
        timeline = PhotoAlbum.createPhotoAlbum(VideoEditSdk.context(), albumFile.album.getAbsolutePath(), albumFile.license.getAbsolutePath(), albumFile.packagePath, photosPath);
    }

    /**
     * 切换到主线程中创建timeline，并释放等待
     */
    void createNvsTimelineInMainThread(final AlbumFile albumFile) {
        EditorThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createNvsTimeline(albumFile);
                if (!isFromMainThread) {
                    // The latch is released only after the timeline field is set, so the waiting
                    // thread sees it.
                    mCountDownLatch.countDown();
                }
            }
        });
    }

    /**
     * Reads the config and extension, records the album end time, then picks on the UI thread
     * whether photos are adapted first or used as given.
     */
    void createTargetPhotos(Context context, final AlbumFile albumFile,
                            final List<String> photoPaths, boolean isAssets, final AlbumCallback callback) {
        final String jsonString = EditorFileUtil.openFile(albumFile.info);
        final AlbumConfig albumConfig = new Gson().fromJson(jsonString, AlbumConfig.class);
        // A missing or empty extension file leaves mAlbumEndTime at -1.
        String attachmentString = EditorFileUtil.openFile(albumFile.extension);

        if (!TextUtils.isEmpty(attachmentString)) {
            try {
                Extension extension = new Gson().fromJson(attachmentString, Extension.class);
                if (extension != null) {
                    // isAssets false sets mode 1, so the end time becomes -1 even when shot times
                    // exist; isAssets true reads the shot table.
                    extension.trimOnAssets(isAssets);
                }
                if (extension != null && extension.containExtension()) {
                    // The photo count picks the shot: three photos read the third shot's outPoint.
                    mAlbumEndTime = extension.getEndTimeFromFile(photoPaths.size());
                }
            } catch (Exception e) {
            }
        }
        // Without a context no frames can be cached, so the original paths go straight to the
        // callback.
        if (context == null) {
            createPhotos(photoPaths, callback);
            return;
        }

        EditorThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adapting happens only when sourceBackgroundCrop is "1"; a null or parse-failed
                // config uses the photos as given.
                if (albumConfig != null && albumConfig.isAdaptImage()) {
                    adaptImageAndCreatePhotos(context, albumConfig, photoPaths, callback);
                } else {
                    createPhotos(photoPaths, callback);
                }
            }
        });
    }
}
