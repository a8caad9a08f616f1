// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;

/** Makes small pictures (icons) of media files at given times, handed back on the main thread. */
public class NvsIconGenerator {
    private static final int ICON_HEIGHT = 180;

    public interface IconCallback {
        void onIconReady(Bitmap bitmap, long timestamp, long taskId);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Bitmap> cache = new HashMap<>();
    private final HashSet<Long> canceled = new HashSet<>();
    private IconCallback callback;
    private long nextTaskId = 1;
    private boolean released;

    public void setIconCallback(IconCallback callback) {
        this.callback = callback;
    }

    /** Starts making the icon; returns the task id, 0 when the file is no media file. */
    public long getIcon(String path, long timestamp, int flags) {
        NvsVideoFrameRetriever retriever = released ? null : NvsVideoFrameRetriever.of(path);
        if (retriever == null) {
            return 0;
        }
        long taskId = nextTaskId++;
        handler.post(() -> {
            if (released || canceled.remove(taskId)) {
                return;
            }
            Bitmap icon = retriever.getFrameAtTimeWithCustomVideoFrameHeight(timestamp, ICON_HEIGHT);
            cache.put(path + "@" + timestamp, icon);
            if (callback != null) {
                callback.onIconReady(icon, timestamp, taskId);
            }
        });
        return taskId;
    }

    public Bitmap getIconFromCache(String path, long timestamp, int flags) {
        return cache.get(path + "@" + timestamp);
    }

    public void cancelTask(long taskId) {
        canceled.add(taskId);
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        callback = null;
        cache.clear();
    }
}
