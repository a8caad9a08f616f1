/*
 * Holds a single public string constant, WT_EFFECT_RENDER_V2.
 */
package com.sina.weibo.camerakit.config;

public class AbExperimentKey {
    public static final String WT_EFFECT_RENDER_V2 = "wt_effect_render_v2";
}
