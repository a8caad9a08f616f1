package com.sina.weibo.avkit.editor.weibo;

import android.content.Context;

import com.sina.weibo.avkit.timeline.WBVideoEditingSdk;

public class WBVideoSDK {

    /**
     * A null key selects session type 1. Any non-null key, even an empty one, selects type 0.
     */
    public static void init(Context context, String key) {
        // Without a key the session runs locally (1), otherwise as a service session (0)
        if (key == null) {
            WBVideoEditor.Holder.setSessionType(1);
        } else {
            WBVideoEditor.Holder.setSessionType(0);
        }
        WBVideoEditingSdk.init(context,key);
    }


    public static WBVideoEditor.Factory newFactory() {
        return new WBVideoEditor.Factory();
    }
}
