/*
 * Helpers for media files on external storage: creating a time-stamped file inside a named public
 * directory, deleting a file and renaming one. getCaptureFile passes a fixed subdirectory name to
 * getFileDir. getFileDir creates the directory if needed and names the file from the current time
 * to the second plus the given extension. Two calls within the same second therefore return the
 * same name.
 */
package com.sina.weibo.camerakit.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Mp4FileUtil {
    private static final String TAG = "Mp4FileUtil";
    private static final SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
    private static final String DIR_NAME = "AVRecSample";

    public static boolean deleteFile(String path) {
        boolean isSuccess = false;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                if (file.delete())
                    isSuccess=true;
            }
        }
        // Returns false when the path is null, the file does not exist or the delete fails.
        return isSuccess;
    }

    /**
     * モヴィエファイル出力用のファイルインスタンスを取得する
     */
    public static final File getCaptureFile(final String type, final String ext) {
        return getFileDir(type, ext, DIR_NAME);
    }

    private static final String getDateTimeString() {
        final GregorianCalendar now = new GregorianCalendar();
        return mDateTimeFormat.format(now.getTime());
    }

    public static final File getFileDir(final String type, final String ext, final String fileName) {
        final File dir = new File(Environment.getExternalStoragePublicDirectory(type), fileName);
        Log.d(TAG, "path=" + dir.toString());
        dir.mkdirs();
        // Returns null when the directory is not writable, so callers must check before using the
        // result.
        if (dir.canWrite()) {
            // ファイル名
            return new File(dir, getDateTimeString() + ext);
        }
        return null;
    }

    /**
     * 改文件名字
     */
    public static void renameFile(String oldPath, String newPath) {
        if (!oldPath.equals(newPath)) {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            if (!oldFile.exists()) {
                return;
            }
            // An existing file at newPath is never overwritten, and the result of renameTo is not
            // reported.
            if (!newFile.exists()) {
                oldFile.renameTo(newFile);
            }
        } else {
            System.out.println("新文件名和旧文件名相同...");
        }
    }
}
