/*
 * Builds a photo-album timeline for the Meicam streaming SDK from a resource folder and a list of
 * user photos. createPhotoAlbum creates a 720x1280 timeline, adds bg.mp3 as audio and bg.mp4 as
 * the base video clip, and may add a masked copy of that video. It then decrypts the project
 * description and fills each photo path and crop region into its placeholders. The paths are first
 * run through escapePaths, which round-trips them through an XML file so they come back
 * attribute-escaped, with Span carrying the offsets it finds. The shared static context is either
 * injected through setStreamingContext or taken lazily from the SDK singleton.
 */
package photoalbum;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class PhotoAlbum {
    private static final String TAG = "b";


    /**
     * Shared by every call; stays null until setStreamingContext supplies one or createPhotoAlbum
     * fetches the singleton, after which it is reused.
     */
    private static NvsStreamingContext streamingContext;

    /**
     * Returns each input path in XML-escaped form, in input order, by writing the paths as
     * attribute values and cutting them back out of the serialized text. Null or empty input
     * returns null; on any exception it returns whatever was collected so far, which the caller
     * detects by comparing list sizes.
     */
    private static ArrayList<String> escapePaths(Context context, ArrayList<String> replaceFileList) {
        if (replaceFileList == null || replaceFileList.isEmpty()) {
            return null;
        }

        ArrayList<String> escapedPaths = new ArrayList<>();
        try {
            // The temporary file lives in the external cache and is deleted both before writing
            // and after reading, so each call starts from an empty file.
            File file = new File(context.getExternalCacheDir(), "tmpPath.xml");
            if (file.exists()) {
                file.delete();
            }
            Log.e(TAG, "escapeXml: "+file.getAbsolutePath());
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            XmlSerializer xmlSerializer = Xml.newSerializer();
            xmlSerializer.setOutput(fileOutputStream, "utf-8");
            xmlSerializer.startDocument("utf-8", true);
            xmlSerializer.startTag(null, "paths");

            // Writes one empty photoAlbumPath element per path, so the serializer escapes
            // characters such as quotes and ampersands inside the msPath attribute.
            for (int i = 0; i < replaceFileList.size(); i++) {
                xmlSerializer.startTag(null, "photoAlbumPath");
                xmlSerializer.attribute(null, "msPath", replaceFileList.get(i));
                xmlSerializer.endTag(null, "photoAlbumPath");
            }
            xmlSerializer.endTag(null, "paths");
            xmlSerializer.endDocument();
            fileOutputStream.close();


            FileInputStream fis = new FileInputStream(file.getAbsolutePath());
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder("");
            String line;
            // Lines are joined without separators because readLine drops terminators, so the scan
            // below sees the whole document as one string.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            fis.close();

            file.delete();

            String pathsString = sb.toString();
            List<Span> matches = new ArrayList<>();
            int startIndex = 0;
            // Single pass that pairs each msPath= with the next ' />' after it; it relies on every
            // empty element being closed with ' />' and on no value containing ' />' itself.
            for (int i = 0; i < pathsString.length(); i++) {

                // Requires at least one character before the attribute name, which the XML
                // declaration at the start of the document provides.
                if (i-6 > 0 &&
                        pathsString.charAt(i-6) == 'm' &&
                        pathsString.charAt(i-5) == 's' &&
                        pathsString.charAt(i-4) == 'P' &&
                        pathsString.charAt(i-3) == 'a' &&
                        pathsString.charAt(i-2) == 't' &&
                        pathsString.charAt(i-1) == 'h' &&
                        pathsString.charAt(i) == '=') {
                    // Skips the '=' and the opening quote, so startIndex points at the first
                    // character of the value.
                    startIndex = i + 2;
                }

                if (i+2 < pathsString.length() &&
                        pathsString.charAt(i) == ' ' &&
                        pathsString.charAt(i+1) == '/' &&
                        pathsString.charAt(i+2) == '>') {
                    Span span = new Span();
                    span.start = startIndex;
                    // end is the index of the closing quote, used as the exclusive end of
                    // substring: for msPath="a.png" />, start lands on 'a' and substring yields
                    // a.png.
                    span.end = i - 1;
                    matches.add(span);
                }
            }

            for (Span span : matches) {
                // Drops spans that fall outside the string or have start after end; an empty value
                // gives start equal to end and yields an empty string.
                if (span != null &&
                        span.start >= 0 && span.start < pathsString.length() &&
                        span.end >= 0 && span.end < pathsString.length() &&
                        span.start <= span.end) {
                    String path = pathsString.substring(span.start, span.end);
                    escapedPaths.add(path);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return escapedPaths;
    }

    /**
     * Returns null only when the feature is not authorised, no streaming context is available, or
     * timeline creation fails. After that point, every failure logs and returns the timeline as
     * built so far, so callers get partial timelines rather than null.
     */
    public static NvsTimeline createPhotoAlbum(Context context, String projectPath, String projectNamespace, String resourceDir, ArrayList<String> replaceFileList) {

        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum")) {
            Log.e(TAG, "Functionality photoAlbum is not authorised!");
            return null;
        }

        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }


        if (streamingContext == null) {
            Log.e(TAG, "createPhotoAlbum: streamingContext is null!");
            return null;
        }
        /**
         * 创建时间线
         */
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // Fixed portrait edit resolution with square pixels, 25 fps and 44.1 kHz stereo audio,
        // independent of the album size read from info.json.
        videoEditRes.imageWidth = 720;
        videoEditRes.imageHeight = 1280;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        NvsTimeline timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (timeline == null) {
            Log.e(TAG, "createPhotoAlbum： timeline create failed");
            return null;
        }

        /* Append Audio */
        if (resourceDir == null || resourceDir.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: the resourceDir is not available!");
            return timeline;
        }

        // Only one trailing slash is stripped, so the file names below and the mask path join with
        // a single separator.
        if (resourceDir.endsWith("/")) {
            resourceDir = resourceDir.substring(0, resourceDir.length() - 1);
        }
        String videoFilePath = resourceDir + "/bg.mp4";
        String audioFilePath = resourceDir + "/bg.mp3";
        String infoFilePath = resourceDir + "/info.json";
        // A failed audio track is tolerated silently, unlike the video track below.
        NvsAudioTrack audioTrack = timeline.appendAudioTrack();
        if (audioTrack != null) {
            audioTrack.appendClip(audioFilePath);
        }

        /* appendVideoClip */
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        if (null == videoTrack) {
            Log.e(TAG, "createPhotoAlbum: failed to appendVideoTrack");
            return timeline;
        }

        // This clip carries the storyboard effect at the end, so a failure here ends the build.
        NvsVideoClip videoClip = videoTrack.appendClip(videoFilePath);
        if (videoClip == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendClip");
            return timeline;
        }

        // Falls back to the singleton's manager when the cached context returns none; a null from
        // both would throw on the next line.
        NvsAssetPackageManager assetPackageManager = streamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        }
        // Decrypts the project file into the XML description whose placeholders are filled below
        // before it is handed to the storyboard effect.
        String xmlContent = assetPackageManager.decodeFile(projectPath, projectNamespace, false); // 解密

        if (xmlContent == null || xmlContent.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: decode xmlContent is null!");
            return timeline;
        }

        // Defaults used when info.json is missing or lacks a key; with iReplaceMaxNum left at 0,
        // no photo placeholder is filled.
        String maskType = null;
        String maskFileName = "";
        String storyboardType = "2D";
        int iPhotosAlbumWidth = 720;
        int iPhotosAlbumHeight = 1280;
        int iReplaceMaxNum = 0;

        String infoContent;
        // A path beginning with "assets:" is read from the app's assets after dropping eight
        // characters, so "assets:/album/info.json" becomes "album/info.json".
        if (infoFilePath.startsWith("assets:")) {
            infoContent = TextFiles.readAsset(context, infoFilePath.substring(8));
        } else {
            infoContent = TextFiles.readFile(infoFilePath);
        }
        if (infoContent != null) {
            // Keys are read in order, and numbers arrive as strings. The first exception abandons
            // the remaining keys but keeps values already assigned, so a bad photosAlbumHeight
            // leaves the replace count at 0.
            try {
                JSONObject joInfo = new JSONObject(infoContent);
                if (joInfo.has("photosAlbumWidth")) {
                    String photosAlbumWidth = joInfo.getString("photosAlbumWidth");
                    if (photosAlbumWidth != null && !photosAlbumWidth.isEmpty()) {
                        iPhotosAlbumWidth = Integer.valueOf(photosAlbumWidth);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumWidth: " + iPhotosAlbumWidth);
                    }
                }
                if (joInfo.has("photosAlbumHeight")) {
                    String photosAlbumHeight = joInfo.getString("photosAlbumHeight");
                    if (photosAlbumHeight != null && !photosAlbumHeight.isEmpty()) {
                        iPhotosAlbumHeight = Integer.valueOf(photosAlbumHeight);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumHeight: " + iPhotosAlbumHeight);
                    }
                }
                if (joInfo.has("photosAlbumReplaceMax")) {
                    String replaceMax = joInfo.getString("photosAlbumReplaceMax");
                    if (replaceMax != null && !replaceMax.isEmpty()) {
                        iReplaceMaxNum = Integer.valueOf(replaceMax);
                        Log.e(TAG, "createPhotoAlbum: iReplaceMaxNum: " + iReplaceMaxNum);
                    }
                }
                if (joInfo.has("trackType")) {
                    maskType = joInfo.getString("trackType");
                }
                if (joInfo.has("maskFileName")) {
                    maskFileName = joInfo.getString("maskFileName");
                }

                if (joInfo.has("storyboardType")) {
                    storyboardType = joInfo.getString("storyboardType");
                    if (storyboardType == null || storyboardType.isEmpty()) {
                        storyboardType = "2D";
                    }
                }

                if (joInfo.has("maskType")) {
                    String maskTypeValue = joInfo.getString("maskType");
                    if (maskTypeValue == null || maskTypeValue.isEmpty()) {
                        maskTypeValue = null;
                    }

                    // Parsed only to validate the value; an invalid number ends the info parsing
                    if (maskTypeValue != null) {
                        Integer.valueOf(maskTypeValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // trackType "mask" adds a second video track playing bg.mp4 again, with a Set Alpha effect
        // whose alpha source is resourceDir/maskFileName; with the default empty name that path
        // ends in a slash.
        if (null != maskType && maskType.equals("mask")) {
            NvsVideoTrack maskVideoTrack = timeline.appendVideoTrack();
            if (null == maskVideoTrack) {
                Log.e(TAG, "createPhotoAlbum: failed to maskTrack");
                return timeline;
            }

            NvsVideoClip maskVideoClip = maskVideoTrack.appendClip(videoFilePath);
            if (maskVideoClip == null) {
                Log.e(TAG, "createPhotoAlbum: failed to append maskClip");
                return timeline;
            }

            NvsFx fx = maskVideoClip.appendBuiltinFx("Set Alpha");
            if (fx == null) {
                Log.e(TAG, "createPhotoAlbum: failed to append Alpha Fx");
                return timeline;
            }

            String maskFilePath = resourceDir + "/" + maskFileName;
            fx.setStringVal("Alpha File", maskFilePath);
        }

        if (replaceFileList == null || replaceFileList.size() <= 0) {
            Log.e(TAG, "createPhotoAlbum: replaceFileList is null");
            return timeline;
        }

        // Both lists must line up index by index, since each photo uses the raw path for probing
        // and the escaped path for the XML.
        ArrayList<String> escapeFileList = escapePaths(context, replaceFileList);

        if (escapeFileList == null || escapeFileList.size() != replaceFileList.size()) {
            Log.e(TAG, "createPhotoAlbum: escapeFileList is not right");
            return timeline;
        }

        int imageIndex = 0;
        // Fills placeholders 1 to iReplaceMaxNum, cycling through the photos: with 3 photos and a
        // maximum of 5, placeholders 1 to 5 receive photos 0, 1, 2, 0, 1.
        while (imageIndex < iReplaceMaxNum) {
            String replaceFile = replaceFileList.get(imageIndex % replaceFileList.size());
            String escapeFile = escapeFileList.get(imageIndex % replaceFileList.size());
            imageIndex = imageIndex + 1;
            // imageIndex is already incremented, so placeholders are numbered from 1. replace
            // substitutes every occurrence, and the trailing .png keeps photo_replace1.png from
            // matching inside photo_replace10.png.
            xmlContent = xmlContent.replace("photo_replace" + String.valueOf(imageIndex) + ".png", escapeFile);
            NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(replaceFile);
            // Crop regions are filled only for files the SDK reports as images with a video
            // stream; for any other file the ROI placeholders stay in the description unchanged.
            if (avFileInfo != null && avFileInfo.getVideoStreamCount() > 0 && avFileInfo.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
                float fileWidth = avFileInfo.getVideoStreamDimension(0).width;
                float fileHeight = avFileInfo.getVideoStreamDimension(0).height;
                int nAngle = avFileInfo.getVideoStreamRotation(0);
                // Rotation values 1 and 3 swap width and height, so the crop is computed on the
                // image as displayed.
                if (nAngle == 1 || nAngle == 3) {
                    fileWidth = avFileInfo.getVideoStreamDimension(0).height;
                    fileHeight = avFileInfo.getVideoStreamDimension(0).width;
                }

                float resultHeight = 0, resultWidth = 0;
                // Picks the largest region with the album's aspect ratio inside the image. For a
                // 720x1280 album and a 1000x1000 image, 1000*720/1280 = 562.5 is not above 1000,
                // so the height stays 1000 and the width becomes 562.5.
                if (fileHeight * iPhotosAlbumWidth / iPhotosAlbumHeight > fileWidth) {//图片长宽比大于屏幕长宽比
                    resultWidth = fileWidth;
                    resultHeight = fileWidth * iPhotosAlbumHeight / iPhotosAlbumWidth;
                } else {
                    resultHeight = fileHeight;
                    resultWidth = fileHeight * iPhotosAlbumWidth / iPhotosAlbumHeight;
                }
                // The region becomes fractions of the image mirrored around zero: the example
                // above gives "-0.5625,0.5625,-1.0,1.0". That string is used for both start and
                // end ROI, so the region does not change over the slot.
                float startROIOffsetX = -resultWidth / fileWidth;
                float startROIOffsetY = -startROIOffsetX;
                float endROIOffsetX = -resultHeight / fileHeight;
                float endROIOffsetY = -endROIOffsetX;

                String startROI = String.valueOf(startROIOffsetX) + "," + String.valueOf(startROIOffsetY) + "," + String.valueOf(endROIOffsetX) + "," + String.valueOf(endROIOffsetY);
                String endROI = startROI;
                String strStratROI = "photo_replace" + String.valueOf(imageIndex) + "_startROI";
                String strEndROI = "photo_replace" + String.valueOf(imageIndex) + "_endROI";
                xmlContent = xmlContent.replace(strStratROI, startROI);
                xmlContent = xmlContent.replace(strEndROI, endROI);
            }
        }

        if (null == videoClip) {
            Log.e(TAG, "createPhotoAlbum: failed to appendClip");
            return timeline;
        }

        String storyboardFx = null;
        // Any storyboardType other than exactly "2D" selects the 3D storyboard effect.
        if (storyboardType.equals("2D")) {
            storyboardFx = "Storyboard";
        } else {
            storyboardFx = "Storyboard 3D";
        }
        NvsFx fx = videoClip.appendBuiltinFx(storyboardFx);
        if (fx == null) {
            Log.e(TAG, "createPhotoAlbum: videoClip appendBuiltinFx failed!");
            return timeline;
        }

        // The effect receives the resource folder and the description with its placeholders filled
        // in.
        fx.setStringVal("Resource Dir", resourceDir);
        fx.setStringVal("Description String", xmlContent);
        fx.setBooleanVal("Is Caption", true);
        return timeline;
    }

    /**
     * Replaces the shared context used by later createPhotoAlbum calls; passing null makes the
     * next call fetch the SDK singleton again.
     */
    public static void setStreamingContext(NvsStreamingContext ctx) {
        streamingContext = ctx;
    }

}
