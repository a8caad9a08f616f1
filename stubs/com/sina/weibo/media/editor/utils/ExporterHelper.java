// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.utils;

import com.sina.weibo.media.editor.core.CodecType;

import java.util.HashMap;
import java.util.Map;

public class ExporterHelper {
    /** How the encoder of that kind is described in logs. */
    public static Map<String, Object> internalEncoderDesc(CodecType type) {
        Map<String, Object> map = new HashMap<>();
        map.put("encoder", type == CodecType.HARD ? "hardware" : "software");
        return map;
    }
}
