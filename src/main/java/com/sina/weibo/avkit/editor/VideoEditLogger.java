package com.sina.weibo.avkit.editor;

/** What an editor recorded while it ran; handed to the ErrorLogCallback when the editor is released. */
public abstract class VideoEditLogger {

    public interface ErrorLogCallback {
        void onOutputLog(int haveError, String recorderLog, String timelineLog);
    }

    public abstract int haveError();

    public abstract String getRecorderLog();

    public abstract String getTimelineLog();
}
