/*
 * Combines two sources into an editor's log. haveError and getRecorderLog both read the one
 * recorder the logger creates, so anything written through getLogRecorder shows up in them.
 * getTimelineLog serializes the timeline again on each call, so it shows the timeline as it is at
 * that moment.
 */
package com.sina.weibo.avkit.editor.nvs;

import com.meicam.sdk.NvsTimeline;
import com.sina.weibo.avkit.editor.VideoEditLogger;

/** An editor's log: the recorders its player and exports share, and its timeline as JSON. */
class WBNvsVideoEditLogger extends VideoEditLogger {
    private final NvsTimeline timeline;
    /**
     * This recorder is created once per logger and never replaced, so every holder of
     * getLogRecorder writes into the same record.
     */
    private final WBNvsLogRecorder logRecorder = new WBNvsLogRecorder();

    WBNvsVideoEditLogger(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    WBNvsLogRecorder getLogRecorder() {
        return logRecorder;
    }

    @Override
    public int haveError() {
        return logRecorder.haveError();
    }

    @Override
    public String getRecorderLog() {
        return logRecorder.toJson();
    }

    @Override
    public String getTimelineLog() {
        return NvsTimelineSerializer.toJson(timeline);
    }
}
