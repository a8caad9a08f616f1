/*
 * Holds the shared collaborators of uploading: an HTTP client plus factories for config fetching
 * and saving, metadata extraction, processing, uploading and executors. A Builder collects them,
 * and build fills in defaults for all of them except the config-fetcher and extractor factories;
 * the config-fetcher factory must be set. newSession hands this client and an UploadParam to
 * UploadSession, which reaches the collaborators through the accessors. newBuilder starts from a
 * copy of this client's fields, so derived clients share its instances unless these are replaced.
 */
package com.sina.weibo.uploadkit.upload;

import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.uploadkit.upload.configurator.ConfigFetcher;
import com.sina.weibo.uploadkit.upload.configurator.ConfigSaver;
import com.sina.weibo.uploadkit.upload.configurator.SimpleConfigSaver;
import com.sina.weibo.uploadkit.upload.processor.BinaryProcessor;
import com.sina.weibo.uploadkit.upload.processor.MetaExtractor;
import com.sina.weibo.uploadkit.upload.processor.Processor;
import com.sina.weibo.uploadkit.upload.uploader.RealUploader;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.utils.Asserts;
import com.sina.weibo.uploadkit.upload.utils.concurrent.ExecutorFactory;

/**
 * 上传客户端
 */
public class UploadClient {

    private final HttpClient httpClient;
    private final ConfigFetcher.Factory configFetcherFactory;
    private final ConfigSaver.Factory configSaverFactory;
    /**
     * This is the only factory that build leaves null when it is unset, so code using
     * extractorFactory() must allow for null.
     */
    private final MetaExtractor.Factory extractorFactory;
    private final Processor.Factory processorFactory;
    private final Uploader.Factory uploaderFactory;
    private final ExecutorFactory executorFactory;

    public ConfigFetcher.Factory configFetcherFactory() {
        return configFetcherFactory;
    }

    public ConfigSaver.Factory configSaverFactory() {
        return configSaverFactory;
    }

    public ExecutorFactory executorFactory() {
        return executorFactory;
    }

    public MetaExtractor.Factory extractorFactory() {
        return extractorFactory;
    }

    public HttpClient httpClient() {
        return httpClient;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public UploadSession newSession(UploadParam param) {
        return UploadSession.newSession(this, param);
    }

    public Processor.Factory processorFactory() {
        return processorFactory;
    }

    public Uploader.Factory uploaderFactory() {
        return uploaderFactory;
    }

    /**
     * Copies every field from the builder after build has applied its defaults; the fields are
     * final, so later builder changes do not affect this client.
     */
    private UploadClient(Builder builder) {
        this.httpClient = builder.httpClient;
        this.configFetcherFactory = builder.configFetcherFactory;
        this.configSaverFactory = builder.configSaverFactory;
        this.extractorFactory = builder.extractorFactory;
        this.processorFactory = builder.processorFactory;
        this.uploaderFactory = builder.uploaderFactory;
        this.executorFactory = builder.executorFactory;
    }

    public static final class Builder {
        private HttpClient httpClient;
        private ConfigFetcher.Factory configFetcherFactory;
        private ConfigSaver.Factory configSaverFactory;
        private MetaExtractor.Factory extractorFactory;
        private Processor.Factory processorFactory;
        private Uploader.Factory uploaderFactory;
        private ExecutorFactory executorFactory;

        /**
         * Copies every field, including the ones build defaulted, so a client made through
         * newBuilder reuses the same HttpClient and factory instances.
         */
        public Builder(UploadClient client) {
            httpClient = client.httpClient;
            configFetcherFactory = client.configFetcherFactory;
            configSaverFactory = client.configSaverFactory;
            extractorFactory = client.extractorFactory;
            processorFactory = client.processorFactory;
            uploaderFactory = client.uploaderFactory;
            executorFactory = client.executorFactory;
        }

        public Builder() {
        }

        /**
         * Defaults are written back into the builder's own fields, so calling build again on the
         * same builder reuses them, for example the same HttpClient rather than a new one.
         */
        public UploadClient build() {
            // This factory has no default, so it is checked before anything else is filled in.
            Asserts.checkNotNull(configFetcherFactory);
            // A fresh builder creates its own HttpClient here; only clients derived through
            // newBuilder, or given the same HttpClient, share one.
            if (httpClient == null) {
                httpClient = new HttpClient.Builder().build();
            }
            if (configSaverFactory == null) {
                configSaverFactory = new SimpleConfigSaver.Factory();
            }
            if (processorFactory == null) {
                processorFactory = new BinaryProcessor.Factory();
            }
            if (uploaderFactory == null) {
                uploaderFactory = new RealUploader.Factory();
            }
            if (executorFactory == null) {
                executorFactory = ExecutorFactory.DEFAULT;
            }
            return new UploadClient(this);
        }

        /**
         * This is the one setter that checks its argument. The others accept null, which build
         * replaces with a default where it has one.
         */
        public Builder configFetcherFactory(ConfigFetcher.Factory factory) {
            this.configFetcherFactory = Asserts.checkNotNull(factory);
            return this;
        }

        public Builder configSaverFactory(ConfigSaver.Factory factory) {
            this.configSaverFactory = factory;
            return this;
        }

        public Builder executorFactory(ExecutorFactory factory) {
            this.executorFactory = factory;
            return this;
        }

        public Builder extractorFactory(MetaExtractor.Factory factory) {
            this.extractorFactory = factory;
            return this;
        }

        public Builder httpClient(HttpClient client) {
            this.httpClient = client;
            return this;
        }

        public Builder processorFactory(Processor.Factory factory) {
            this.processorFactory = factory;
            return this;
        }

        public Builder uploaderFactory(Uploader.Factory factory) {
            this.uploaderFactory = factory;
            return this;
        }
    }
}
