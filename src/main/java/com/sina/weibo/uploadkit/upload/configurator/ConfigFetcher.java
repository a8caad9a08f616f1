package com.sina.weibo.uploadkit.upload.configurator;

import com.sina.weibo.uploadkit.upload.UploadClient;
import com.sina.weibo.uploadkit.upload.UploadParam;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.processor.Processor;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.utils.concurrent.Cancelable;

/**
 * Gets an upload's configuration from the server and makes the Uploader and Processor for it.
 * Listener calls come on the thread that created the fetcher.
 */
public interface ConfigFetcher extends Cancelable {

    void start();

    void setOnConfigFetchListener(OnConfigFetchListener listener);

    interface OnConfigFetchListener {

        void onFetchConfigStarted();

        void onFetchConfigProgressChanged(float progress);

        void onFetchConfigCanceled(String reason);

        void onFetchConfigFailed(Exception e);

        void onProcessorCreated(Processor processor);

        void onUploaderCreated(Uploader uploader);
    }

    interface Factory {

        ConfigFetcher create(UploadClient client, ConfigSaver saver, UploadParam param, UploadLog log);
    }
}
