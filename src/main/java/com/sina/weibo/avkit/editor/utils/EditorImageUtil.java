/*
 * Reads image dimensions from files without decoding pixels and wraps each path with its width and
 * height. The list version shares one Options object across all paths.
 */
package com.sina.weibo.avkit.editor.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sina.weibo.avkit.editor.model.WBPhotoSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo size
 */
public class EditorImageUtil {

    /**
     * Get photo size
     */
    public static List<WBPhotoSize> getPhotoSize(List<String> list) {
        List<WBPhotoSize> photoSizeList = new ArrayList<>(list.size());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only bounds are decoded. Each decodeFile call overwrites outWidth and outHeight, which
        // is why the Options object can be reused for the next path.
        options.inJustDecodeBounds = true;
        for (int i = 0; i < list.size(); i++) {
            WBPhotoSize photoSize = getPhotoSize(list.get(i), options);
            photoSizeList.add(photoSize);
        }
        return photoSizeList;
    }

    /**
     * Get photo size
     */
    public static WBPhotoSize getPhotoSize(String path, BitmapFactory.Options options) {
        // An empty path or null options skips decoding and yields a photo size built from the path
        // alone.
        if (TextUtils.isEmpty(path) || options == null) {
            return new WBPhotoSize(path);
        }
        BitmapFactory.decodeFile(path, options);
        return new WBPhotoSize(path, options.outWidth, options.outHeight);
    }
}
