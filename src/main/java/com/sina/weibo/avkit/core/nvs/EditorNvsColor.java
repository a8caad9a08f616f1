package com.sina.weibo.avkit.core.nvs;

import com.meicam.sdk.NvsColor;
import com.sina.weibo.avkit.core.EditorColor;

/** An engine colour as the core API gives it. */
class EditorNvsColor extends EditorColor {

    EditorNvsColor(NvsColor color) {
        super(color.r, color.g, color.b, color.a);
    }
}
