/*
 * Builds a photo-album timeline from a template package and a list of photo paths, then wraps it
 * in a WBNvsVideoEditor. createTargetPhotos reads info.json and albumExtension.json, optionally
 * adapts each photo by placing it on a temporary timeline sized from the config and grabbing one
 * frame per clip, and stores the resulting paths in photosPath before calling
 * AlbumCallback.onCreatePhotos. The blocking createTargetPhotos overload waits on a one-shot
 * CountDownLatch until the photos are ready, and PhotoAlbum.createPhotoAlbum builds the final
 * timeline. Because the latch counts down only once, a second blocking call on the same instance
 * does not wait.
 */
package com.sina.weibo.avkit.editor.nvs;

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
import com.sina.weibo.avkit.editor.VideoEditor;
import com.sina.weibo.avkit.editor.WBEditException;
import com.sina.weibo.avkit.editor.utils.EditorFileUtil;
import com.sina.weibo.avkit.editor.utils.EditorThreadUtils;
import com.sina.weibo.avkit.editor.utils.Utils;
import com.sina.weibo.avkit.editor.utils.log.ELog;

import com.google.gson.Gson;
import photoalbum.PhotoAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

class PhotoAlbumHelper {

    /**
     * Released once: from the callback when the caller is on the main thread, or after the
     * UI-thread timeline build otherwise; the blocking createTargetPhotos awaits it.
     */
    private final CountDownLatch mCountDownLatch = new CountDownLatch(1);
    private final NvsStreamingContext mStreamingContext;
    /**
     * Set at the start of the blocking createTargetPhotos and read later on other threads to
     * decide who releases the latch and where the timeline is built.
     */
    private boolean isFromMainThread;

    /**
     * Final photo list given to PhotoAlbum.createPhotoAlbum; written only by createAlbumEditor.
     */
    private ArrayList<String> photosPath;
    /**
     * Stays -1 unless albumExtension.json parses and has at least one shot.
     */
    private long mAlbumEndTime = -1;
    /**
     * Result of createNvsTimeline, handed to WBNvsVideoEditor.
     */
    private NvsTimeline timeline;
    /**
     * Kept so the grab callback, which runs later on another thread, can remove the temporary
     * timeline after the last image arrives.
     */
    private NvsTimeline mGrabTimeline;

    public PhotoAlbumHelper(NvsStreamingContext streamingContext) {

        mStreamingContext = streamingContext;
    }

    /**
     * 图像自适应后生成图片
     */
    private void adaptImageAndCreatePhotos(Context context, AlbumConfig config,
            List<String> photos, final AlbumCallback callback) {

        final ArrayList<String> newPhotos = new ArrayList<>(photos.size());
        // Keys are grab timestamps, so values come out in timeline order, matching the clip order
        // on the temporary track rather than the order in which saves finish.
        final Map<Long, String> grabMap = new TreeMap<>(new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {

                return (int) (o1 - o2);
            }
        });
        // Clears earlier adapted images before this run saves new ones into the same cache.
        EditorFileUtil.clearPhotoAlbumCache(context);

        // Width and height come through the config getters, already defaulted and aligned.
        NvsTimeline timeline = getGrabImageTimeline(config.getPhotosAlbumWidth(), config.getPhotosAlbumHeight());

        // In this case the given paths are used without adapting.
        if (photos.isEmpty() || timeline == null) {
            createPhotos(photos, callback);
            return;
        }

        // If no track can be appended, the temporary timeline is removed and the original paths
        // are used as they are.
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            mStreamingContext.removeTimeline(timeline);
            createPhotos(photos, callback);
            return;
        }

        // newPhotos receives only paths appended as clips, so its size is the number of grabbed
        // images to wait for.
        addImageToTempTimeline(config, photos, newPhotos, videoTrack);

        mGrabTimeline = timeline;
        // Registered before the grab requests below so every grabbed frame reaches the saving
        // handler.
        setSaveImageCallback(context, grabMap, newPhotos, callback);

        for (int i = 0; i < videoTrack.getClipCount(); i++) {

            // An empty transition name is set after each clip so the frame grabbed at a clip's in
            // point shows only that clip.
            videoTrack.setBuiltinTransition(i, "");
            NvsClip videoClip = videoTrack.getClipByIndex(i);
            // One asynchronous grab per clip at its in point with a 1:1 scale; each result arrives
            // in the ImageGrabberCallback as a bitmap and timestamp.
            mStreamingContext.grabImageFromTimelineAsync(timeline, videoClip.getInPoint(),
                    new NvsRational(1, 1), 0);
        }

        // Runs right after the grabs are requested; it holds at least when newPhotos is empty (0
        // == 0), e.g. every path was null, empty or refused by appendClip, and then an empty list
        // is passed on. Otherwise completion is reported from the grabber callback.
        if (grabMap.size() == newPhotos.size()) {
            mStreamingContext.removeTimeline(timeline);
            createAlbumEditor(new ArrayList<>(grabMap.values()), callback);
        }
    }

    /**
     * Appends each non-empty path as a clip and records only the accepted paths in newPhotos, in
     * clip order.
     */
    private void addImageToTempTimeline(AlbumConfig config, List<String> photos,
            ArrayList<String> newPhotos, NvsVideoTrack videoTrack) {

        for (String imagePath : photos) {

            if (imagePath == null || imagePath.isEmpty()) {
                continue;
            }

            NvsVideoClip clip = videoTrack.appendClip(imagePath);
            if (clip != null) {
                newPhotos.add(imagePath);
                // 图片动态效果
                clip.setImageMotionMode(0);
                clip.setImageMotionAnimationEnabled(false);
                // 设置背景模式
                if (config.isBlurBackground()) {
                    // Source background mode 1 is used when the config asks for blur; otherwise
                    // the parsed config colour, or black when it can't be parsed, is set as
                    // background colour.
                    clip.setSourceBackgroundMode(1);
                } else {
                    clip.setSourceBackgroundColor(createNvsColor(config.getSourceBackgroundColor()));
                }
            }
        }
    }

    /**
     * Validates a template package folder and returns its files; error codes are 200 null path,
     * 201 missing, 202 not a directory, 203 empty or unreadable listing, 204 no .msphotoalbum
     * file, 205 no .lic file. info.json and albumExtension.json are not checked for existence, so
     * the returned AlbumFile may name absent files.
     */
    static AlbumFile checkFile(String packagePath) throws WBEditException {

        if (packagePath == null) {
            throw new WBEditException(200, "packagePath is null!");
        }

        File pathFile = new File(packagePath);
        if (!pathFile.exists()) {
            throw new WBEditException(201,
                    "packagePath is not exists!" + packagePath);
        }
        if (!pathFile.isDirectory()) {
            throw new WBEditException(202, "packagePath is not a directory!" + packagePath);
        }

        File[] files = pathFile.listFiles();
        if (files == null || files.length <= 0) {
            throw new WBEditException(203,
                    "packagePath is an empty folder! " + packagePath);
        }

        File album = Utils.findFileWithSuffix(files, ".msphotoalbum");
        File license = Utils.findFileWithSuffix(files, ".lic");
        if (album == null) {
            throw new WBEditException(204, "Can't find .msphotoalbum file! " + packagePath);
        }
        if (license == null || !license.exists()) {
            throw new WBEditException(205, "Can't find .lic file! " + packagePath);
        }

        File info = new File(packagePath, "info.json");
        File extension = new File(packagePath, "albumExtension.json");
        return new AlbumFile(packagePath, info, album, license, extension);
    }

    /**
     * Stores the final photo list and signals completion; with a null callback it returns before
     * storing, so photosPath stays unchanged.
     */
    private void createAlbumEditor(ArrayList<String> photosPath, AlbumCallback callback) {

        if (callback == null) {
            return;
        }
        this.photosPath = photosPath;
        callback.onCreatePhotos();
    }

    /**
     * Splits an Android ARGB int into its 0–255 channels for NvsColor; e.g. Color.BLACK gives red
     * 0, green 0, blue 0, alpha 255.
     */
    private NvsColor createNvsColor(int color) {

        return new NvsColor(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }

    /**
     * Passes the original paths on unchanged, copied into a new list.
     */
    private void createPhotos(List<String> photos, final AlbumCallback callback) {

        createAlbumEditor(new ArrayList<>(photos), callback);
    }

    /**
     * Creates a temporary timeline at the album size with square pixels, 1 fps and 44100 Hz stereo
     * audio; returns null if the streaming context cannot create it.
     */
    private NvsTimeline getGrabImageTimeline(int imageWidth, int imageHeight) {

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = imageWidth;
        videoEditRes.imageHeight = imageHeight;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational readFps = new NvsRational(1, 1);

        NvsAudioResolution mAudioRes = new NvsAudioResolution();
        mAudioRes.sampleRate = 44100;
        mAudioRes.channelCount = 2;

        NvsTimeline timeline = mStreamingContext.createTimeline(videoEditRes, readFps, mAudioRes);
        if (timeline == null) {
            ELog.e("getGrabImageTimeline： timeline create failed");
            return null;
        }

        return timeline;
    }

    /**
     * 保存适配后的图片
     */
    private void setSaveImageCallback(final Context context,
            final Map<Long, String> grabMap,
            final ArrayList<String> newPhotos,
            final AlbumCallback callback) {
        // A one-element array so the anonymous callback can change the count; it is only touched
        // while holding grabMap's lock.
        final int[] failedCount = new int[1];
        mStreamingContext.setImageGrabberCallback(
                new NvsStreamingContext.ImageGrabberCallback() {
                    @Override
                    public void onImageGrabbedArrived(final Bitmap bitmap, final long timeStamp) {

                        // Saving runs on an IO thread, so several saves can finish in any order;
                        // the count check is therefore made inside the lock below.
                        EditorThreadUtils.runInIOThread(new Runnable() {
                            @Override
                            public void run() {

                                // nanoTime gives a new file name for each save.
                                String imagePath = EditorFileUtil.getPhotoAlbumPicturePath(context, String.valueOf(System.nanoTime()));
                                boolean ret = Utils.saveBitmap(bitmap, imagePath);
                                synchronized (grabMap) {
                                    // A failed save adds nothing to grabMap, but failedCount still
                                    // counts it toward newPhotos.size().
                                    if (ret) {
                                        grabMap.put(timeStamp, imagePath);
                                    } else {
                                        failedCount[0]++;
                                    }

                                    // Completes once every grabbed clip is either saved or failed;
                                    // e.g. 5 clips with 4 saves and 1 failure gives 4 + 1 == 5,
                                    // and the 4 saved paths are passed on. Timeline removal is
                                    // posted to the UI thread while createAlbumEditor runs here on
                                    // the IO thread.
                                    if (grabMap.size() + failedCount[0] == newPhotos.size()) {
                                        EditorThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mStreamingContext.removeTimeline(mGrabTimeline);
                                            }
                                        });
                                        createAlbumEditor(new ArrayList<>(grabMap.values()), callback);
                                    }
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * Needs photosPath set by createAlbumEditor first; uses the package's .msphotoalbum and .lic
     * paths.
     */
    void createNvsTimeline(AlbumFile albumFile) {
        timeline = PhotoAlbum.createPhotoAlbum(VideoEditSdk.context(), albumFile.album.getAbsolutePath(),
                    albumFile.license.getAbsolutePath(), albumFile.packagePath, photosPath);
    }

    /**
     * Builds the timeline on the UI thread; for callers off the main thread the latch is released
     * only after the build, so the waiting thread sees the finished timeline.
     */
    void createNvsTimelineInMainThread(final AlbumFile albumFile) {
        EditorThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createNvsTimeline(albumFile);
                if (!isFromMainThread) {
                    mCountDownLatch.countDown();
                }
            }
        });
    }

    /**
     * Returns an editor once photos are prepared and the timeline is built, or null if the waiting
     * thread is interrupted. Off the main thread the callback posts the build to the UI thread,
     * which then releases the latch; on the main thread the callback releases the latch and the
     * build runs here after await.
     */
    VideoEditor createTargetPhotos(Context context, final AlbumFile albumFile, List<String> photos) {
        isFromMainThread = EditorThreadUtils.isMainThread();
        createTargetPhotos(context, albumFile, photos, new AlbumCallback() {
            @Override
            public void onCreatePhotos() {
                if (!isFromMainThread) {
                    createNvsTimelineInMainThread(albumFile);
                } else {
                    mCountDownLatch.countDown();
                }
            }
        });
        try {
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
            return null;
        }
        if(isFromMainThread) {
            createNvsTimeline(albumFile);
        }
        return new WBNvsVideoEditor(mStreamingContext, timeline);
    }

    /**
     * -1 until createTargetPhotos reads an extension with shots, and also -1 when that extension
     * uses fillImageMode 1.
     */
    long getAlbumDuration() {
        return mAlbumEndTime;
    }

    /**
     * Reads the config, records the album end time from the extension, then prepares photos and
     * reports through callback; with a null context no adapting is attempted.
     */
    void createTargetPhotos(final Context context, final AlbumFile albumFile, final List<String> photosPath, final AlbumCallback callback) {

        // 解析 info.json 文件
        String jsonStr = EditorFileUtil.openFile(albumFile.info);
        // Gson returns null for null or empty JSON text, so albumConfig can be null; it is checked
        // before use below.
        final AlbumConfig albumConfig = new Gson().fromJson(jsonStr, AlbumConfig.class);

        // 解析 albumExtension.json 中有关剪辑的配置信息（整个模板的播放配置.)
        String extensionStr = EditorFileUtil.openFile(albumFile.extension);
        if (!TextUtils.isEmpty(extensionStr)) {
            // Parse failures are swallowed and leave mAlbumEndTime at its earlier value.
            try {
                Extension extension = new Gson().fromJson(extensionStr, Extension.class);
                if (extension != null && extension.containExtension()) {
                    mAlbumEndTime = extension.getEndTimeFromFile(photosPath.size());
                }
            } catch (Exception e) {
                // ignore exception
            }
        }

        if (context == null) {
            createPhotos(photosPath, callback);
        } else {
            // 需要在主线程调用.
            EditorThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Only sourceBackgroundCrop "1" turns on adapting; any other value, or a
                    // missing config, uses the original paths.
                    if (albumConfig != null && albumConfig.isAdaptImage()) {
                        adaptImageAndCreatePhotos(context, albumConfig, photosPath, callback);
                    } else {
                        createPhotos(photosPath, callback);
                    }
                }
            });
        }
    }

    /**
     * Called once the final photo list is stored in photosPath.
     */
    interface AlbumCallback {

        void onCreatePhotos();
    }

    /**
     * Timing of one shot from albumExtension.json; getEndTimeFromFile multiplies outPoint by 1000.
     */
    static class ShotTimeModel {

        public int shot;
        public long inPoint;
        public long outPoint;
    }

    /**
     * Parsed form of albumExtension.json.
     */
    static class Extension {

        public ArrayList<PhotoAlbumHelper.ShotTimeModel> shotTime;
        public int fillImageMode;
        public long albumDuration;

        boolean containExtension() {

            return shotTime != null && shotTime.size() > 0;
        }

        /**
         * Picks the outPoint of the shot matching the photo count, or the last shot when there are
         * more photos than shots; e.g. outPoints 1000, 2500, 4000 give 2500000 for 2 photos and
         * 4000000 for 5. fillImageMode 1 gives -1, and a count of 0 or below, or no shots, returns
         * albumDuration unscaled.
         */
        public long getEndTimeFromFile(int index) {

            if (containExtension()) {
                if (fillImageMode == 1) {
                    return -1;
                }

                if (index > 0 && index <= shotTime.size()) {
                    return shotTime.get(index - 1).outPoint * 1000;
                } else if (index > shotTime.size()) {
                    return shotTime.get(shotTime.size() - 1).outPoint * 1000;
                }
            }
            return albumDuration;
        }
    }

    /**
     * Fields mirror info.json as strings; the getters parse them with fallbacks.
     */
    static class AlbumConfig {

        public static final String BACKGROUND_MODE_COLOR = "0";
        public static final String BACKGROUND_MODE_BLUR = "1";

        public static final String BACKGROUND_CROP_FILL = "0";
        public static final String BACKGROUND_CROP_ADAPT = "1";

        public String photosAlbumName;
        public String photosAlbumCoverImage;
        public String photosAlbumCoverVideo;
        public String photosAlbumWidth;
        public String photosAlbumHeight;
        public String xmlFileName;
        public String videoFileName;
        public String photosAlbumTips;
        public String photosAlbumReplaceName;
        public String ratio;
        public String photosAlbumReplaceMin;
        public String photosAlbumReplaceMax;
        public String audioFileName;
        public String sourceBackgroundMode;
        public String sourceBackgroundCrop;
        public String sourceBackgroundColor;

        /**
         * Unparsable text gives 720 and zero or negative gives 1280; an odd result goes through
         * Utils.align(height, 2).
         */
        public int getPhotosAlbumHeight() {

            int height;
            try {
                height = Integer.parseInt(photosAlbumHeight);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                height = 720;
            }
            height = height <= 0 ? 1280 : height;
            height = height % 2 != 0 ? Utils.align(height, 2) : height;
            return height;
        }

        /**
         * Unparsable text or a value of zero or less gives 720; a width not divisible by 4 goes
         * through Utils.align(width, 4).
         */
        public int getPhotosAlbumWidth() {

            int width;
            try {
                width = Integer.parseInt(photosAlbumWidth);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                width = 720;
            }
            width = width <= 0 ? 720 : width;
            width = width % 4 != 0 ? Utils.align(width, 4) : width;
            return width;
        }

        boolean isBlurBackground() {
            return BACKGROUND_MODE_BLUR.equals(sourceBackgroundMode);
        }

        boolean isAdaptImage() {
            return BACKGROUND_CROP_ADAPT.equals(sourceBackgroundCrop);
        }

        /**
         * Color.parseColor throws on null or badly formatted text, so those cases give
         * Color.BLACK.
         */
        int getSourceBackgroundColor() {
            int color;
            try {
                color = Color.parseColor(sourceBackgroundColor);
            } catch (Exception e) {
                ELog.e("The source color format is error or null, please check. the color = "
                        + sourceBackgroundColor);
                e.printStackTrace();
                color = Color.BLACK;
            }

            return color;
        }
    }

    /**
     * Paths of one template package, built by checkFile.
     */
    static class AlbumFile {

        String packagePath;
        File info;
        File album;
        File license;
        File extension;

        public AlbumFile(String packagePath, File info, File album, File license, File extension) {
            this.packagePath = packagePath;
            this.info = info;
            this.album = album;
            this.license = license;
            this.extension = extension;
        }
    }

}
