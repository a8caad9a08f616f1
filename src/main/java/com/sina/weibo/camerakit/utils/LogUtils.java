/*
 * Builds flat, string-keyed maps of diagnostic values for logging. getLogs reflects over an
 * object's fields and copies those marked with AutoRecord under their field names.
 * getAppendLogModel applies getLogs to a WBTrackInfo built from a path and prefixes every key.
 * getEffectLog and getImageLog put per-effect render statistics and image metadata under composed
 * keys. Each method returns an empty map, never null, when its main input is missing.
 */
package com.sina.weibo.camerakit.utils;

import android.text.TextUtils;

import com.sina.weibo.camerakit.decoder.WBTrackInfo;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.session.image.ImageInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LogUtils {

    public static HashMap<String, Object> getAppendLogModel(String append, String path) {
        HashMap<String, Object> models = new HashMap<>();

        if (TextUtils.isEmpty(path))
            return models;

        WBTrackInfo info = new WBTrackInfo(path);
        HashMap<String, Object> result = getLogs(info);
        Iterator<String> iterator = result.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // The prefix is joined directly with no separator, so prefix "a_" and field "x" give
            // key "a_x".
            models.put(append + key, result.get(key));
        }
        return models;
    }

    public static HashMap<String, Object> getEffectLog(List<WBEffect> logModels) {
        HashMap<String, Object> result = new HashMap<>();
        if (logModels == null || logModels.size() == 0)
            return result;

        double totalFrameTime = 0;
        for (WBEffect effect : logModels) {
            // Keys are built from the filter name, so two effects with the same name overwrite
            // each other's entries and the last one in the list wins.
            result.put("effect_" + effect.getFilterName() + "_average_frame_time_f",
                    Utils.ThreeDecimalFormat(effect.getLogModel().getRender_avg_frame_time()));
            result.put("effect_" + effect.getFilterName() + "_error_count", effect.getLogModel().getRender_error_count());
            result.put("effect_" + effect.getFilterName() + "_frame_count", effect.getLogModel().getRender_frame_count());
            totalFrameTime = Math.max(totalFrameTime, effect.getLogModel().getRender_frame_all_time());

        }
        return result;
    }

    public static HashMap<String, Object> getImageLog(ImageInfo model, String append) {
        HashMap<String, Object> models = new HashMap<>();
        if (model == null)
            return models;
        // The suffix adds its own underscore, so an append of "cover" yields "cover_file_path".
        models.put(append + "_file_path", model.getPath());
        models.put(append + "_file_width", model.getWidth());
        models.put(append + "_file_height", model.getHeight());
        models.put(append + "_file_rotation", model.getRotation());
        models.put(append + "_file_type", 1);
        return models;
    }

    public static HashMap<String, Object> getLogs(Object obj) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        if (obj == null)
            return jsonObject;
        Class cs = obj.getClass();
        // getDeclaredFields covers only the object's own class, so annotated fields inherited from
        // a superclass are not recorded.
        java.lang.reflect.Field[] fields = cs.getDeclaredFields();
        for (java.lang.reflect.Field f : fields) {
            AutoRecord filed = f.getAnnotation(AutoRecord.class);
            if (filed != null) {
                f.setAccessible(true);
                try {
                    // A field whose value cannot be read is silently left out of the map.
                    jsonObject.put(f.getName(), f.get(obj));
                } catch (Exception ignored) {

                }
            }
        }

        return jsonObject;
    }
}
