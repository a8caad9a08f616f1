/*
 * Carries the opened video source and the caller's Context under the name "RecordOnOpenVideo".
 * handleLog leaves the log untouched, so only the public fields carry data.
 */
package com.sina.weibo.player.logger2.task;

import android.content.Context;

import com.sina.weibo.player.logger2.LogTask;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.model.VideoSource;

import java.lang.ref.WeakReference;

public class RecordOnOpenVideoTask extends LogTask {
    public static final String NAME = "RecordOnOpenVideo";

    public final VideoSource video;
    public final WeakReference<Context> wrContext;

    public RecordOnOpenVideoTask(VideoSource video, Context context) {
        super(NAME);

        this.video = video;
        // Held weakly so the task does not keep the Context alive.
        this.wrContext = new WeakReference<>(context);
    }

    @Override
    protected void handleLog(VideoPlayLog log) {
    }
}
