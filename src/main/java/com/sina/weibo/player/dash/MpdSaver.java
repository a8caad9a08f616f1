/*
 * Stores manifest JSON from a batch response as files in the configured mpd cache folder and reads
 * those files back. save walks each MpdInfo in the response and builds a file name from the
 * resolver when the custom-path option is on, or from generateCacheKey otherwise. It writes the
 * file through saveMpdFile and records a file URI on the MpdInfo, which the dash branch of
 * resolvePlayTrack later plays. getMpdFile looks up a key and refreshes its modification time,
 * which MpdSweeper uses as its eviction order. Writes are serialized on the class lock.
 */
package com.sina.weibo.player.dash;

import android.text.TextUtils;
import android.util.Base64;

import com.sina.weibo.player.cache.VideoCacheHelper;
import com.sina.weibo.player.cache.VideoCacheManager;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.utils.MD5;
import com.sina.weibo.player.utils.VLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

import tv.danmaku.ijk.media.player.streamadaptor.StreamTrack;

public class MpdSaver {
    private static final String MPD_DASH_SUFFIX2 = ".wbdash2";
    private static final String MPD_DASH_SUFFIX3 = ".wbdash3";

    /**
     * Returns null for an empty path, a missing file or empty content. Encoding and not-found
     * errors are rethrown wrapped in IOException, and errors while closing are ignored.
     */
    public static MpdInfo readMpd(String path) throws IOException, JSONException {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File mpdFile = new File(path);
        if (!mpdFile.exists()) {
            return null;
        }
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(mpdFile), "utf-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so the lines are joined with no separator and
                // the text loses its line breaks.
                stringBuilder.append(line);
            }
        } catch (UnsupportedEncodingException | FileNotFoundException e) {
            throw new IOException(e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        // A file that holds only empty lines also yields null.
        if (!TextUtils.isEmpty(stringBuilder)) {
            return new MpdInfo(stringBuilder.toString(), true);
        }
        return null;
    }

    /**
     * Does nothing for a null response, an empty list or null params, and skips entries without
     * rawJson. An IOException from one write ends the loop, so later entries keep no localPath.
     */
    public static void save(MpdResponse response, MpdResolver.Params params, MpdResolver mpdResolver) throws IOException {
        List<MpdInfo> mpdList = response != null ? response.getMpdList() : null;
        if (mpdList == null || mpdList.isEmpty()) {
            return;
        }
        if (params == null) {
            return;
        }
        for (MpdInfo mpd : mpdList) {
            if (mpd == null || mpd.rawJson == null) {
                continue;
            }
            String cacheKey;
            // Both branches take the same five inputs; VideoMpdResolver.getMpdCacheKey delegates
            // to generateCacheKey, so for that resolver the key is the same either way.
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.MPD_CACHE_PATH_CUSTOM_ENABLE) && mpdResolver != null) {
                cacheKey=mpdResolver.getMpdCacheKey(mpd.mediaId, params.protocol, params.clientKey, params.cacheType, params.playStrategy);
            } else {
                cacheKey=generateCacheKey(mpd.mediaId, params.protocol, params.clientKey, params.cacheType, params.playStrategy);
            }
            String filePath = saveMpdFile(mpd.rawJson.toString(),cacheKey);
            if (!TextUtils.isEmpty(filePath)) {
                // Stores a file URI such as "file:/…/name", not a bare path, and only when the
                // write returned a path.
                mpd.localPath = new File(filePath).toURI().toString();
            }
        }
    }

    /**
     * Returns null without writing when the name or content is empty or no cache folder is
     * configured.
     */
    private static String saveMpdFile(String mpdJsonString, String mpdFileName) throws IOException {
        if (TextUtils.isEmpty(mpdFileName) || TextUtils.isEmpty(mpdJsonString)) {
            return null;
        }
        String folder = VideoCacheHelper.ensureConfig().mpdCachePath;
        if (TextUtils.isEmpty(folder)) {
            return null;
        }
        // The class lock keeps concurrent saves from interleaving delete, create and write on the
        // same file. getMpdFile reads without this lock.
        synchronized (MpdSaver.class) {
            File folderFile = new File(folder);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            File mpdFile = new File(folder, mpdFileName);
            if (mpdFile.exists()) {
                VLogger.d(MpdLoadManager.TAG, "delete old file");
                mpdFile.delete();
            }
            mpdFile.createNewFile();
            BufferedWriter bufferedWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mpdFile, false), "utf-8"));
                bufferedWriter.write(mpdJsonString);
                bufferedWriter.flush();
                // On success returns the absolute path. A write failure is logged and rethrown,
                // and a failure on close is swallowed.
                String filePath = mpdFile.getAbsolutePath();
                VLogger.v(MpdLoadManager.TAG, "save mpd file: " + filePath);
                return filePath;
            } catch (IOException e) {
                VLogger.e(MpdLoadManager.TAG, e, "saveMpdFile failed!");
                throw e;
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Uses cacheKey directly as the file name. Touching the modification time on a hit makes
     * recently used manifests sort last in MpdSweeper's oldest-first trimming.
     */
    public static String getMpdFile(String cacheKey) {
        String folder = VideoCacheHelper.ensureConfig().mpdCachePath;
        if(!TextUtils.isEmpty(folder)) {
            File mpdFile = new File(folder, cacheKey);
            if(mpdFile.exists()) {
                mpdFile.setLastModified(System.currentTimeMillis());
                return mpdFile.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Throws IllegalArgumentException when mediaId or protocol is empty. Parts are concatenated
     * without separators. For example, media "123" and protocol "dash" with no client key, cache
     * type or strategy for a non-member give "123dash0", which is Base64-encoded and given the
     * ".wbdash2" suffix. The strategy is hashed rather than appended raw. getBytes uses the
     * platform default charset.
     */
    public static String generateCacheKey(String mediaLibraryId, String protocols, String clientKey, String clientCacheType, String playStrategy) {
        if (TextUtils.isEmpty(mediaLibraryId) || TextUtils.isEmpty(protocols)) {
            throw new IllegalArgumentException("mediaId or protocol is empty. mediaId = " + mediaLibraryId + " protocols = " + protocols);
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mediaLibraryId).append(protocols)
                .append(!TextUtils.isEmpty(clientKey) ? clientKey : "")
                .append(!TextUtils.isEmpty(clientCacheType) ? clientCacheType : "")
                .append(!TextUtils.isEmpty(playStrategy) ? MD5.hexDigest(playStrategy) : "")
                .append(PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIP_USER) ? 1 : 0);
        // Base64.DEFAULT wraps its output with line breaks, and removing them keeps the name on
        // one line.
        return Base64.encodeToString(stringBuilder.toString().getBytes(), Base64.DEFAULT).replace("\n", "")
                + MPD_DASH_SUFFIX2;
    }

    /**
     * 判断该地址缓存的流中是否包含视频轨道.
     */
    public static boolean checkDash(String mpdFilePath) {
        if (TextUtils.isEmpty(mpdFilePath)) {
            return false;
        }
        VideoCacheManager cacheManager=VideoCacheManager.getInstance();
        // Asks the shared cache manager for the tracks it holds for this path. Null, or a list
        // with no qualifying track, gives false.
        StreamTrack[] videoList = cacheManager.getStreamTrackForUrl(mpdFilePath);
        if (videoList == null) {
            return false;
        }
        for (StreamTrack track : videoList) {
            if (track == null) {
                continue;
            }
            // Only a track type of 1 counts; null entries are skipped.
            if (track.mTrackType == 1) {
                return true;
            }
        }
        return false;
    }

}
