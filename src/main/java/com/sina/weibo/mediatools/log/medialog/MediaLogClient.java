/*
 * Maps UploadTracker callbacks onto one MediaLogCache. A start event is recorded to its target
 * with a 200 ms upload delay, progress goes to the realtime target delayed by its elapsed value,
 * and flush moves stashed logs to realtime. init sets the log type and subscribes to background
 * events, which trigger an upload and a stash trim, so call it before recording.
 */
package com.sina.weibo.mediatools.log.medialog;

import android.text.TextUtils;

import java.util.Map;

import app.upload.model.UploadTarget;
import app.upload.model.UploadTracker;

public class MediaLogClient implements UploadTracker {
    private MediaLogCache cache;
    private boolean useHttp;
    private MediaLogManager.BackgroundListener backgroundListener = new MediaLogManager.BackgroundListener() {
        @Override
        public void onBackground() {
            cache.triggerUpload();
            cache.scheduleTrim();
        }
    };

    public MediaLogClient() {
        cache = new MediaLogCache();
    }

    @Override
    public void onStart(UploadTarget target, Map<String, Object> data) {
        cache.record(target, 200L, data);
    }

    @Override
    public void onProgress(long elapsed, Map<String, Object> data) {
        // elapsed becomes the timer delay in milliseconds, so progress events with the same
        // elapsed value share one pending upload trigger.
        cache.record(UploadTarget.REALTIME, elapsed, data);
    }

    @Override
    public void flush() {
        cache.restoreStashed();
    }

    public void setRetentionPolicy(CachePolicy policy) {
        cache.setRetentionPolicy(policy);
    }

    public void setUseHttp(boolean useHttp) {
        this.useHttp = useHttp;
        cache.setUseHttp(useHttp);
    }

    public void setMaxFileCount(int maxFileCount) {
        cache.setMaxFileCount(maxFileCount);
    }

    @Override
    public void init(String type) {
        if (TextUtils.isEmpty(type)) {
            throw new RuntimeException("medialog type cannot empty !");
        }
        cache.setLogType(type);
        MediaLogManager.getInstance().addListener(backgroundListener);
    }
}
