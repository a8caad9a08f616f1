/*
 * Copies a bundled asset from the folder newFolder to the same relative path under the app's
 * external files directory, but only when the target file is not already there.
 * getExternalFilePath builds that destination path and returns null when external storage is
 * unavailable, which makes the copy step a no-op.
 */
package com.synemex.beeto.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {
    /**
     * Returns true when the target already exists or the external directory is null, so true does
     * not by itself mean a copy happened. Returns false only when creating, opening or copying the
     * file throws IOException.
     */
    public static boolean copyAssetIfMissing(final Context context, String fileName, String newFolder) {
        String dstPath = getExternalFilePath(context, newFolder + File.separator + fileName);
        if (dstPath != null) {
            File targetFile = new File(dstPath);
            if (!targetFile.exists()) {
                try {
                    File filePath = context.getApplicationContext().getExternalFilesDir(null);
                    String newDirectory = (filePath != null) ? filePath.getAbsolutePath() + File.separator + newFolder : null;
                    File createDir = new File(newDirectory);
                    if (!createDir.exists()) {
                        createDir.mkdirs();
                    }

                    if (targetFile.exists()) {
                        targetFile.delete();
                    }

                    targetFile.createNewFile();
                    // The asset path joins folder and file with File.separator, which is "/" on
                    // Android, matching the form asset paths use.
                    InputStream in = context.getAssets().open(newFolder + File.separator + fileName);
                    if (in == null) {
                        return false;
                    }
                    try {
                        OutputStream out = new FileOutputStream(targetFile);
                        try {
                            // Copies in 4 KiB chunks, and a read returning 0 or -1 ends the loop.
                            byte[] buf = new byte[1024 * 4];
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }

                    return true;
                } catch (IOException e) {
                    // Deletes the partly written file so the next call finds it missing and tries
                    // the copy again.
                    targetFile.delete();
                    return false;
                }
            }
        }

        return true;
    }

    public static String getExternalFilePath(final Context context, String relativePath) {
        File filePath = context.getApplicationContext().getExternalFilesDir(null);
        return (filePath != null) ? filePath.getAbsolutePath() + File.separator + relativePath : null;
    }
}
