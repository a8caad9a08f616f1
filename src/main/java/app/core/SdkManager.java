/*
 * Keeps process-wide static SDK configuration: the context, app key, identity, user agent, request
 * executor, HttpURLConnectionFactory, request interceptors, callbacks and named UploadTracker
 * modules. init copies a SdkBuilder into these statics, filling in a default app key and user
 * agent when none are given, and on its first call appends a LogReportInterceptor after all other
 * plugins. The getters return the live shared fields with no locking. The lists and the module map
 * stay null until something is first added, so callers must handle null.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.net.httpclient.HttpURLConnectionFactory;

import app.core.fields.FieldRegistry;
import app.core.fields.ValueProvider;
import app.core.identity.Identity;
import app.upload.model.UploadTracker;
import app.upload.net.LogReportInterceptor;
import app.upload.net.RequestExecutor;
import app.upload.net.ApiRequest.RequestInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SdkManager {
    public static Context appContext;
    /**
     * Null until the first addCallback; getCallbacks returns this same list, not a copy.
     */
    private static List<Callback> callbacks;
    /**
     * Ordering example: a first init with builder plugins [A, B] inserts A, then B at the front,
     * and then appends the log interceptor, giving [B, A, Log]; a second init with [C] gives [C,
     * B, A, Log].
     */
    private static List<RequestInterceptor> plugins;
    /**
     * Keyed by the name passed to registerModule; registering the same key again replaces the
     * earlier tracker.
     */
    private static HashMap<String, UploadTracker> modules;
    private static RequestExecutor requestExecutor;
    private static String userAgent;
    private static HttpURLConnectionFactory httpFactory;
    private static Identity identity;
    private static String appKey;
    /**
     * Ensures that only the first init appends the LogReportInterceptor, so repeated init calls do
     * not stack copies of it.
     */
    private static boolean initialized;
    public static boolean debugEnabled;

    private static void addPlugin(RequestInterceptor plugin) {
        if (plugins == null) {
            plugins = new ArrayList<>();
        }
        // Each plugin goes in at index 0, so plugins added later run ahead of earlier ones in list
        // order.
        plugins.add(0, plugin);
    }

    public static void addCallback(Callback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static Identity getIdentity() {
        return identity;
    }

    public static List<Callback> getCallbacks() {
        return callbacks;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static HttpURLConnectionFactory getHttpFactory() {
        return httpFactory;
    }

    public static UploadTracker getModule(String key) {
        return modules == null ? null : modules.get(key);
    }

    public static RequestExecutor getRequestExecutor() {
        return requestExecutor;
    }

    public static List<RequestInterceptor> getPlugins() {
        return plugins;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    /**
     * In this class callbacks are only collected and handed out through getCallbacks; nothing here
     * calls run.
     */
    public interface Callback {
        void run();
    }

    /**
     * Each call overwrites appKey, identity and userAgent, identity even with null; context,
     * requestExecutor and httpFactory change only when non-null; plugins and callbacks accumulate.
     */
    public static void init(SdkBuilder builder) {
        // The context has to be stored before the user agent is built, because buildUserAgent
        // reads the version name through getAppContext.
        if (builder.context != null) {
            appContext = builder.context;
        }

        if (!TextUtils.isEmpty(builder.appKey)) {
            appKey = builder.appKey;
        } else {
            appKey = UserAgent.getSdkName();
        }

        identity = builder.identity;
        if (!TextUtils.isEmpty(builder.userAgent)) {
            userAgent = builder.userAgent;
        } else {
            // Uses the app key that was just assigned, so a builder with no key and no user agent
            // produces a string containing "__SDK__".
            userAgent = UserAgent.buildUserAgent(SdkManager.appKey);
        }

        if (builder.requestExecutor != null) {
            requestExecutor = builder.requestExecutor;
        }
        if (builder.plugins != null) {
            for (RequestInterceptor plugin : builder.plugins) {
                addPlugin(plugin);
            }
        }

        if (builder.callbacks != null) {
            for (Callback callback : builder.callbacks) {
                addCallback(callback);
            }
        }

        if (builder.httpFactory != null) {
            httpFactory = builder.httpFactory;
        }

        // initialized is never reset, so a later init never re-adds the log interceptor, even if
        // the plugin list has changed.
        if (!initialized) {
            if (plugins == null) {
                plugins = new ArrayList<>();
            }
            plugins.add(new LogReportInterceptor());
            initialized = true;
        }
    }

    /**
     * This replaces only the context and does not rebuild a user agent that was already built.
     */
    public static void setAppContext(Context appContext) {
        SdkManager.appContext = appContext;
    }

    public static class SdkBuilder {
        private Context context;
        private String appKey;
        private Identity identity;
        private String userAgent;
        private RequestExecutor requestExecutor;
        /**
         * Builder plugins keep their insertion order here, but init reverses them when it moves
         * them into the shared list.
         */
        private List<RequestInterceptor> plugins = null;
        private List<Callback> callbacks;
        private HttpURLConnectionFactory httpFactory;

        public SdkBuilder() {
        }

        public SdkBuilder addPlugin(RequestInterceptor plugin) {
            if (plugins == null) {
                plugins = new ArrayList<>();
            }
            plugins.add(plugin);
            return this;
        }

        public SdkBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public SdkBuilder setIdentity(Identity identity) {
            this.identity = identity;
            return this;
        }

        public SdkBuilder setContext(Context appContext) {
            this.context = appContext;
            return this;
        }

        public SdkBuilder setHttpFactory(HttpURLConnectionFactory httpFactory) {
            this.httpFactory = httpFactory;
            return this;
        }

        /**
         * Unlike the other setters, this takes effect at once and globally in FieldRegistry,
         * without waiting for init.
         */
        public SdkBuilder setValueProvider(ValueProvider provider) {
            FieldRegistry.setProvider(provider);
            return this;
        }

        public SdkBuilder setRequestExecutor(RequestExecutor requestExecutor) {
            this.requestExecutor = requestExecutor;
            return this;
        }

        public SdkBuilder setUserAgent(String ua) {
            this.userAgent = ua;
            return this;
        }
    }

    public static void registerModule(String key, UploadTracker module) {
        if (modules == null) {
            modules = new HashMap<>();
        }
        // module.init(key) runs before the put, so a null module throws before the map is touched.
        module.init(key);
        modules.put(key, module);
    }
}
