/*
 * Static helpers for file copying, asset extraction, recursive deletion, renaming, content-Uri
 * path lookup and zip extraction on the local file system. Each method stands alone with no shared
 * state, opens its own streams and closes them in a finally block. copyFile, copyFileFromAsset,
 * transUriToPath and unZipFile catch their exceptions and either drop them or only print them.
 * Callers therefore see no error and must check the file system for the outcome.
 */
package com.sina.weibo.camerakit.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    /**
     * Copies oldPath byte for byte into newPath through buffered streams, truncating any existing
     * target. The parent directory of newPath must already exist; otherwise the FileOutputStream
     * constructor throws, the empty catch takes it, and the call returns as a silent no-op.
     */
    public static void copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;

        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            inStream = new FileInputStream(oldPath);
            bufferedInputStream = new BufferedInputStream(inStream);
            fs = new FileOutputStream(newPath);
            bufferedOutputStream = new BufferedOutputStream(fs);
            // Reads in 5 KB chunks; read returns -1 only at end of file, and a short read writes
            // just byteRead bytes.
            byte[] buffer = new byte[1024 * 5];
            int byteRead = 0;
            while ((byteRead = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, byteRead);
            }
            bufferedOutputStream.flush();
            // These closes cover the normal path. The finally block closes everything again for
            // the failure path, and closing an already closed stream has no effect.
            bufferedInputStream.close();;
            bufferedOutputStream.close();
            fs.close();
        }catch (Exception e) {
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }

                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }

                if (fs != null) {
                    fs.close();
                }

                // Closing a buffered wrapper already closes the stream under it, so these two
                // calls matter only when the matching wrapper was never created.
                if (inStream != null) {
                    inStream.close();
                }
            }catch (Exception e) {
            }
        }
    }

    /**
     * Copies an asset packaged with the app into destPath, creating missing parent directories
     * first. Errors are dropped, and a failure partway through leaves the partly written file in
     * place.
     */
    public static void copyFileFromAsset(String assetPath, String destPath, Context context) {
        File file = new File(destPath);
        File fileParent = new File(file.getParent());
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        FileOutputStream fos = null;
        InputStream is = null;

        try {
            is = context.getAssets().open(assetPath);
            byte[] buffer = new byte[2048];
            int read;
            fos = new FileOutputStream(file);
            // Using > -1 keeps looping on a zero-length read and stops only at end of stream.
            while ((read = is.read(buffer)) > -1) {
                fos.write(buffer, 0, read);
            }
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Deletes a file, or a directory tree depth first: children go before their directory because
     * File.delete fails on a non-empty directory. A null or empty path returns at once, and delete
     * results are ignored, so anything that can't be removed stays silently.
     */
    public static void deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File f = new File(filePath);
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            // listFiles returns null when the directory can't be listed; the directory delete
            // below then fails without notice.
            if (files != null) {
                for (File ff : files) {
                    deleteFile(ff.getPath());
                }
            }
        }
        f.delete();
    }

    /**
     * Moves oldPath to newPath only when the paths differ, the source exists and the target does
     * not, so an existing target is never overwritten. The renameTo result is not checked.
     */
    public static void renameFile(String oldPath, String newPath) {
        if (!oldPath.equals(newPath)) {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            if (!oldFile.exists()) {
                return;
            }
            if (!newFile.exists()) {
                oldFile.renameTo(newFile);
            }
        }
    }

    /**
     * Resolves a content Uri to a file path from the DATA column of the first row. It returns null
     * when the resolver gives no cursor or the column is absent. An empty cursor also gives null:
     * the moveToFirst result is ignored, so getString throws and the outer catch prints it.
     */
    public static String transUriToPath(Context context, Uri uri) {
        String path = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Extracts the entries of zipPath under savePath, creating folders as needed and overwriting
     * existing files. A missing archive returns at once. Any error is printed and stops
     * extraction, leaving the entries already written.
     */
    public static void unZipFile(String zipPath, String savePath) {
        File zipFile = new File(zipPath);
        if (!zipFile.exists())
            return;
        ZipInputStream inZip = null;
        FileOutputStream out = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry zipEntry;
            String szName;

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // Directory entry names end with '/', so "a/b/" becomes "a/b" before the
                    // folder is created.
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(savePath + File.separator + szName);
                    folder.mkdirs();
                } else {
                    File file = new File(savePath + File.separator + szName);
                    // 跳过解压目录之外的条目
                    if (!file.getCanonicalPath().startsWith(new File(savePath).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // Parent folders are made here because an archive may list a file before its
                    // directory entry, or with no directory entry at all.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // 获取文件的输出流
                    out = new FileOutputStream(file);
                    // inZip.read returns -1 at the end of the current entry, not of the whole
                    // archive, so this loop copies exactly one entry.
                    int len;
                    byte[] buffer = new byte[1024];
                    // 读取（字节）字节到缓冲区
                    while ((len = inZip.read(buffer)) != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    // Each entry gets its own stream. out keeps the latest one so the finally
                    // block can close it if an error happens partway through an entry.
                    out.close();
                }
            }
            inZip.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (inZip != null) {
                    inZip.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
