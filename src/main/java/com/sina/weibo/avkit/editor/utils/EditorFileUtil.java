/*
 * Manages files under the app's external cache directory. getFolderDirPath creates a named
 * subfolder or returns null; the picture-path helpers build a .jpg path inside the photo album
 * cache folder and delete any existing file at that path. clearFolder removes stale entries by
 * modification time, and openFile reads a text file into one string.
 */
package com.sina.weibo.avkit.editor.utils;

import android.content.Context;

import com.sina.weibo.avkit.editor.utils.log.ELog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class EditorFileUtil {

    private static final String PHOTO_ALBUM_DIR = "PhotoAlbum";

    private static final String PHOTO_ALBUM_DIR_CACHE = PHOTO_ALBUM_DIR + File.separator + "Cache";

    /**
     * Delete the entries of the folder that were last modified at least two minutes ago
     *
     * @param dir The folder to be cleared
     */
    public static void clearFolder(File dir) {
        if (dir == null) {
            return;
        }
        File zfile[] = dir.listFiles();
        if (zfile == null || zfile.length == 0) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        for (File z : zfile) {
            long difference = currentTime - z.lastModified();
            // Integer division makes this true only from 120000 ms on: 119999 ms gives 1 and the
            // entry is kept, while 120000 ms gives 2 and it is deleted.
            if (difference / 60000 > 1) {
                z.delete();
            }
        }
    }

    public static void clearPhotoAlbumCache(Context context) {
        String cacheDir = getFolderDirPath(context, PHOTO_ALBUM_DIR_CACHE);
        if (cacheDir == null) {
            return;
        }
        File dir = new File(cacheDir);
        clearFolder(dir);
    }

    /**
     * Any existing file at this path is deleted, so the caller always receives a path with nothing
     * at it, ready to be written fresh.
     */
    public static String getFileDirPath(String folderPath, String fileName) {
        File file = new File(folderPath, fileName);
        if (file.exists()){
            file.delete();
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns null when the folder neither exists nor can be created, and callers stop there.
     */
    public static String getFolderDirPath(Context context, String dirName) {
        File file = new File(context.getExternalCacheDir(), dirName);
        if (file.exists() || file.mkdirs()) {
            return file.getAbsolutePath();
        }
        ELog.e("Utils", "Failed to create file dir path--->" + dirName);
        return null;
    }

    public static String getPhotoAlbumPicturePath(Context context) {
        String cacheDir = getFolderDirPath(context, PHOTO_ALBUM_DIR_CACHE);
        if (cacheDir == null) {
            return null;
        }
        // A System.nanoTime value is used as the file name, so repeated calls normally yield
        // distinct paths.
        return getFileDirPath(cacheDir, System.nanoTime() + ".jpg");
    }

    public static String getPhotoAlbumPicturePath(Context context, String fileName) {
        String cacheDir = getFolderDirPath(context, PHOTO_ALBUM_DIR_CACHE);
        if (cacheDir == null) {
            return null;
        }
        return getFileDirPath(cacheDir, fileName+".jpg");
    }

    /**
     * Return file content as String
     *
     * @param file the local file
     * @return an empty string if file cannot be found
     */
    public static String openFile(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String lineString = "";
            // readLine drops line terminators, so lines are joined with no separator: "a\nb"
            // becomes "ab". If reading fails partway, the text read so far is returned.
            while ((lineString = reader.readLine()) != null) {
                builder.append(lineString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }
}
