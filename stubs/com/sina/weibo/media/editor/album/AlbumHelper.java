// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.album;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The parameters of an album creation, as logs record them. */
public class AlbumHelper {
    public static Map<String, Object> assembleLogParameters(AlbumContext context, AlbumSettings settings) {
        Map<String, Object> map = new HashMap<>();
        map.put("albumType", String.valueOf(context.albumType()));
        map.put("duration", context.duration());
        map.put("trimOnAssets", settings != null && settings.trimOnAssets);
        return map;
    }

    public static Map<String, Object> assembleLogParameters(List<String> photoPaths, AlbumSettings settings) {
        Map<String, Object> map = new HashMap<>();
        map.put("photoCount", photoPaths == null ? 0 : photoPaths.size());
        map.put("trimOnAssets", settings != null && settings.trimOnAssets);
        return map;
    }
}
