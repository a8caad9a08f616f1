/*
 * Turns objects into log maps by reflection: every field declared on the object's own class that
 * carries @AutoRecord becomes an entry keyed by the field name. getAppendLogModel applies this to
 * a WBTrackInfo built from a media path and adds a prefix to every key.
 */
package com.sina.weibo.camerakit.utils;

import android.text.TextUtils;

import com.sina.weibo.camerakit.decoder.WBTrackInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class LogHelper {
    /**
     * Example: append "src_" and a recorded field named width give the key "src_width". A null or
     * empty path returns an empty map without building a WBTrackInfo.
     */
    public static HashMap<String, Object> getAppendLogModel(String append, String path){
        HashMap<String, Object> logs = new HashMap<>();

        if(TextUtils.isEmpty(path)){
            return logs;
        }
        HashMap<String, Object> trackLogModel = getLogs(new WBTrackInfo(path));
        for(Map.Entry<String, Object> entry : trackLogModel.entrySet()){
            logs.put(append + entry.getKey(), entry.getValue());
        }

        return logs;
    }

    public static HashMap<String, Object> getLogs(Object obj) {
        HashMap<String, Object> result = new HashMap<>();
        if (obj != null) {
            // getDeclaredFields covers only the runtime class itself, so annotated fields
            // inherited from a superclass are not collected.
            for (Field field : obj.getClass().getDeclaredFields()) {
                if (field.getAnnotation(AutoRecord.class) != null) {
                    field.setAccessible(true);
                    try {
                        // A field whose value can't be read is skipped instead of failing the
                        // whole map.
                        result.put(field.getName(), field.get(obj));
                    } catch (Exception e) {
                    }
                }
            }
        }
        return result;
    }
}
