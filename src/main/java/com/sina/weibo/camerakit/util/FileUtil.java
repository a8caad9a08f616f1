/*
 * Static file helpers: hex-encoding bytes, taking the MD5 of a file, reading a stream or file into
 * a string, copying an asset to disk, recursive deletion and zip extraction. getMD5 builds on
 * bytesToString, and getStringFromFile builds on convertStreamToString. unZipFile checks each
 * entry with checkInsideDir before writing it.
 */
package com.sina.weibo.camerakit.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    public static String bytesToString(byte[] bytes) {
        char hexDigest[] = new char[bytes.length * 2];
        final char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'
        };
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // The mask is needed because b is sign-extended to int before the shift. For byte 0xA3
            // (-93), b >>> 4 gives 0x0FFFFFFA, which is masked to 0xA, so the pair is "a3". Output
            // is lower-case, two chars per byte.
            hexDigest[2 * i] = hexDigits[(b >>> 4) & 0X0F];
            hexDigest[2 * i + 1] = hexDigits[b & 0X0F];
        }
        return new String(hexDigest);
    }

    public static String convertStreamToString(java.io.InputStream is)
            throws Exception {
        // Uses the platform default charset. Each line is re-terminated with \n, so \r\n becomes
        // \n and a last line without a newline gains one. Closing the reader also closes is.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static void copyFileFromAsset(String fileName, String outFileName, Context context) {
        FileOutputStream fos = null;
        InputStream is = null;
        File outFile = new File(outFileName);
        // Parent directories of the output are created first, since FileOutputStream does not
        // create them.
        File file = new File(outFile.getParent());
        if (!file.exists()) {
            file.mkdirs();
        }
        // Any exception while opening or copying is caught and ignored; a partly written file can
        // be left behind and the caller gets no signal.
        try {
            is = context.getAssets().open(fileName);
            byte[] buf = new byte[2048];
            int len = -1;
            fos = new FileOutputStream(outFile);
            while ((len = is.read(buf)) > -1) {
                fos.write(buf, 0, len);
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

    public static void deleteFile(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return;
        }
        File file = new File(filepath);
        // Children are deleted first because File.delete() fails on a non-empty directory.
        // listFiles() returns null for an unreadable directory, which is then skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f.getPath());
                }
            }
        }
        file.delete();
    }

    public static String getMD5(File file) {
        MessageDigest messagedigest = null;
        InputStream is = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                messagedigest.update(buffer, 0, len);
            }
            // Returns 32 lower-case hex chars. On a missing algorithm or a read error the method
            // falls through to null.
            return bytesToString(messagedigest.digest());
        } catch (NoSuchAlgorithmException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static String getStringFromFile(String rtPath) throws Exception {
        File file = new File(rtPath);
        FileInputStream fin = new FileInputStream(file);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    public static boolean unZipFile(String path, String savDir) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        ZipInputStream in = null;
        FileOutputStream out = null;
        try {
            File baseDir = new File(savDir + File.separator);
            in = new ZipInputStream(new FileInputStream(path));
            ZipEntry entry = null;
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                // ZipEntry.isDirectory() means the name ends in '/', so one character is dropped:
                // "a/b/" becomes "a/b".
                if (entry.isDirectory()) {
                    name = name.substring(0, name.length() - 1);
                    File folder = new File(savDir + File.separator + name);
                    checkInsideDir(baseDir, folder);
                    folder.mkdirs();
                } else {
                    File savFile = new File(savDir + File.separator + name);
                    // An entry that resolves outside savDir throws IOException, which ends
                    // extraction with false; files written before it stay on disk.
                    checkInsideDir(baseDir, savFile);
                    //判断目标文件所在的目录是否存在
                    if (!savFile.exists()) {
                        savFile.getParentFile().mkdirs();
                        savFile.createNewFile();
                    }
                    out = new FileOutputStream(savFile);
                    int len = -1;
                    byte[] buf = new byte[1024];
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    private static void checkInsideDir(File baseDir, File target) throws IOException {
        // Canonical paths resolve .. and symlinks. With base /data/out, entry ../x resolves to
        // /data/x and is rejected. The separator on the prefix stops /data/outer from counting as
        // inside /data/out.
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + target.getPath());
        }
    }
}
