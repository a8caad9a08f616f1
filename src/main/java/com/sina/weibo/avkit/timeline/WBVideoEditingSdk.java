package com.sina.weibo.avkit.timeline;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sina.weibo.media.editor.EditingSession;
import com.sina.weibo.media.editor.EditingTimeline;
import com.sina.weibo.media.editor.utils.AAssets;

/** Entry of the editing framework on Meishe: the context and licence it starts with, its sessions. */
public class WBVideoEditingSdk {
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    private static String sLicense;

    public static void init(Context context, String license) {
        sContext = context.getApplicationContext();
        sLicense = license;
        AAssets.init(sContext);
    }

    public static Context context() {
        return sContext;
    }

    public static String license() {
        return sLicense;
    }

    /** A new session; type 1 (no key: local) and 0 (service) run the same engine here. */
    public static EditingSession session(int type, boolean enableLog) {
        return new MSEditingSession(sContext);
    }

    /** A copy of the timeline on its own streaming context. */
    public static EditingTimeline newTimeline(EditingTimeline timeline) {
        return ((MSEditingTimeline) timeline).newTimeline();
    }
}
