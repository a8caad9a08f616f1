package com.synemex.beeto.live;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a makeup's json file from the app assets or from disk; each reader gives null when the
 * file can't be read.
 */
public class ParseJsonFile {
    private static final String TAG = "ParseJsonFile";

    public static String readAssetJsonFile(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return read(in);
        } catch (IOException e) {
            Log.e(TAG, "readAssetJsonFile " + path + ": " + e.getMessage());
            return null;
        }
    }

    public static String readSdCardJsonFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in);
        } catch (IOException e) {
            Log.e(TAG, "readSdCardJsonFile " + path + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Null for null text; a malformed text throws Gson's JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
