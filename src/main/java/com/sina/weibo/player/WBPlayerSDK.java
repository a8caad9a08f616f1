/*
 * Holds the video player's process-wide configuration in one lazily created instance that callers
 * fill through chained setters and register methods, and starts the player runtime from it. On the
 * first init call, initMediaTools passes the context, app source, identity, option provider, user
 * agent, connection factory, request executor and request interceptors into an SdkManager builder,
 * and may register a "video" logging module. init then loads the native library, registers the
 * device, installs the built-in DASH resolver, adds debug interceptors and starts P2P. Values set
 * after that first init are not passed to SdkManager again. Player code reads the rest of the
 * state through getters such as findMediaPolicy and retrieveViewModeConfig.
 */
package com.sina.weibo.player;

import android.content.Context;
import android.text.TextUtils;

import app.core.SdkManager;
import app.core.fields.ValueProvider;
import app.core.identity.Identity;
import app.upload.model.UploadTracker;
import app.upload.net.RequestExecutor;
import app.upload.net.ApiRequest.RequestInterceptor;
import app.core.SdkManager.SdkBuilder;

import com.sina.weibo.mediatools.log.medialog.MediaLogClient;
import com.sina.weibo.mediatools.log.medialog.MediaLogStats;
import com.sina.weibo.net.httpclient.HttpURLConnectionFactory;
import com.sina.weibo.player.auth.PlayAuthConfig;
import com.sina.weibo.player.cache.CacheConfig;
import com.sina.weibo.player.config.PlayerBuildInConfig;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.core.PlayerFactory;
import com.sina.weibo.player.dash.MpdResolver;
import com.sina.weibo.player.dash.VideoMpdResolver;
import com.sina.weibo.player.debug.VideoDebugInfoFFmpegHttpInterceptor;
import com.sina.weibo.player.debug.VideoDebugInfoUtil;
import com.sina.weibo.player.dns.HttpDnsCompat;
import com.sina.weibo.player.http.PlayerHttpClient;
import com.sina.weibo.player.http.action.StorageAction;
import com.sina.weibo.player.ijk.FFmpegHttpClient;
import com.sina.weibo.player.ijk.IjkLoader;
import com.sina.weibo.player.logger2.LoggerConfig;
import com.sina.weibo.player.logger2.LoggerOptions;
import com.sina.weibo.player.logger2.LoggerOptionsHelper;
import com.sina.weibo.player.net.NetworkStateProvider;
import com.sina.weibo.player.play.LocalQualityConfig;
import com.sina.weibo.player.play.VideoResolver;
import com.sina.weibo.player.register.RegisterClient;
import com.sina.weibo.player.register.VideoPlayCapability;
import com.sina.weibo.player.strategy.PlayStrategyConfig;
import com.sina.weibo.player.utils.AppSceneDetector;
import com.sina.weibo.player.utils.FreeTrafficHelper;
import com.sina.weibo.player.utils.P2PHelper;
import com.sina.weibo.player.utils.VLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IjkLibLoader;

/**
 * The private constructor leaves globalConfig as the only way to get an instance; its fields are
 * plain, so setters and getters rely on callers for thread coordination.
 */
public class WBPlayerSDK {
    private VideoResolver.MediaPolicy mediaPolicy;
    /**
     * Per-type policies filled by registerMediaPolicy; findMediaPolicy checks this map before
     * falling back to mediaPolicy, and it stays null until the first valid registration.
     */
    private Map<String, VideoResolver.MediaPolicy> typeMediaPolicy;
    private CacheConfig cacheConfig;
    private HttpDnsCompat.Proxy httpDnsProxy;
    private HttpDnsCompat.DetailProxy httpDnsDetailProxy;
    private P2PHelper.Proxy p2pProxy;

    /**
     * Stays null until registerPlayerFactory is first called, so allPlayerFactories can return
     * null.
     */
    private List<PlayerFactory> playerFactories;
    private boolean debugEnable = false;
    private Context appContext;
    private String appSource;
    /**
     * Maps a play type to a display mode; created on the first registerViewDisplayMode call with a
     * non-empty type.
     */
    private Map<String, Integer> viewModeConfig;
    private FreeTrafficHelper.Proxy freeTrafficProxy;
    private List<String> antileechDomains;

    /**
     * Volatile so that the double-checked locking in globalConfig publishes a fully constructed
     * instance to other threads.
     */
    private static volatile WBPlayerSDK sConfig;
    private static volatile LoggerConfig sLoggerConfig;

    // Ijk Load
    private IjkLibLoader libLoader;

    /**
     * Collected before init and handed to the SdkManager builder as plugins, in insertion order,
     * by initMediaTools.
     */
    private List<RequestInterceptor> requestInterceptors = null;

    @Deprecated
    private List<FFmpegHttpClient.Interceptor> ffmpegHttpInterceptors = null;

    private AppSceneDetector sceneDetector = null;

    private ValueProvider optionsProvider;

    private NetworkStateProvider networkStateProvider = null;

    /**
     * Keyed by id; initMediaTools looks up the "video" entry when the new log service option is
     * on.
     */
    private Map<String, UploadTracker> mediaLoggingServices;

    private Identity authConfig;
    private HttpURLConnectionFactory httpURLConnectionFactory;
    private String ua;
    private RequestExecutor requestClient;
    private MediaLogClient mediaLog;
    private RegisterClient registerClient;
    private LocalQualityConfig qualityPolicy;

    /**
     * Resolvers registered before init keep their order, but init inserts the built-in
     * VideoMpdResolver at index 0, ahead of all of them.
     */
    private List<MpdResolver> mpdResolvers = new ArrayList<>(2);

    /**
     * Makes the body of init run once, even when init is called repeatedly or from several
     * threads, because getAndSet sets the flag and returns its old value in one atomic step.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);

    private WBPlayerSDK(){
    }

    /**
     * Double-checked locking: the unlocked null test avoids synchronizing once the instance
     * exists, and the second test inside the lock stops two threads from both creating one.
     */
    public static WBPlayerSDK globalConfig(){
        if (sConfig == null) {
            synchronized (WBPlayerSDK.class) {
                if (sConfig == null) {
                    sConfig = new WBPlayerSDK();
                }
            }
        }
        return sConfig;
    }

    /**
     * Same lazy pattern as globalConfig, and it locks on the same class object.
     */
    public static LoggerConfig loggerConfig() {
        if (sLoggerConfig == null) {
            synchronized (WBPlayerSDK.class) {
                if (sLoggerConfig == null) {
                    sLoggerConfig = new LoggerConfig();
                }
            }
        }
        return sLoggerConfig;
    }

    /**
     * Also called internally by initDebugInfo; the list is created on the first addition.
     */
    @Deprecated
    public WBPlayerSDK addFFmpegHttpInterceptor(FFmpegHttpClient.Interceptor interceptor) {
        if (ffmpegHttpInterceptors == null) {
            ffmpegHttpInterceptors = new ArrayList<>();
        }
        ffmpegHttpInterceptors.add(interceptor);
        return this;
    }

    public WBPlayerSDK addPlayerHttpConfig(PlayerHttpClient.Config config) {
        // The config goes straight to the PlayerHttpClient singleton rather than into this object,
        // so it does not wait for init.
        PlayerHttpClient.singleton().add(config);
        return this;
    }

    public WBPlayerSDK addRequestInterceptor(RequestInterceptor interceptor) {
        if (requestInterceptors == null) {
            requestInterceptors = new ArrayList<>();
        }
        requestInterceptors.add(interceptor);
        return this;
    }

    public WBPlayerSDK addVideoStorageAction(StorageAction action) {
        PlayerHttpClient.singleton().add(action);
        return this;
    }

    /**
     * Returns the live list, so callers see the resolver init inserts and any added later.
     */
    public List<MpdResolver> allMpdResolvers() {
        return mpdResolvers;
    }

    public List<PlayerFactory> allPlayerFactories(){
        return playerFactories;
    }

    public Context context() {
        // Falls back to SdkManager's context when no context was set; init throws if both are
        // null.
        return appContext != null ? appContext : SdkManager.getAppContext();
    }

    /**
     * An empty type, no map, or a type with no entry all return the default; for example, with
     * only "live" registered, findMediaPolicy("vod") returns mediaPolicy, which may itself be
     * null.
     */
    public VideoResolver.MediaPolicy findMediaPolicy(String type){
        VideoResolver.MediaPolicy media = null;
        if (!TextUtils.isEmpty(type) && typeMediaPolicy != null) {
            media = typeMediaPolicy.get(type);
        }
        return media != null ? media : mediaPolicy;
    }

    public List<String> getAntileechDomains() {
        return antileechDomains;
    }

    public CacheConfig getCacheConfig(){
        return cacheConfig;
    }

    @Deprecated
    public List<FFmpegHttpClient.Interceptor> getFFmpegHttpInterceptors() {
        return ffmpegHttpInterceptors;
    }

    public FreeTrafficHelper.Proxy getFreeTrafficProxy() {
        return freeTrafficProxy;
    }

    public HttpDnsCompat.Proxy getHttpDnsProxy() {
        return httpDnsProxy;
    }

    public HttpDnsCompat.DetailProxy getHttpDnsDetailProxy() {
        return httpDnsDetailProxy;
    }

    public IjkLibLoader getLibLoader() {
        return libLoader;
    }

    public MediaLogClient getMediaLog() {
        return mediaLog;
    }

    /**
     * Returns null when nothing has been registered under the id, or no service has been
     * registered at all.
     */
    public UploadTracker getMediaLoggingService(String id) {
        return mediaLoggingServices != null ? mediaLoggingServices.get(id) : null;
    }

    @Deprecated
    public VideoResolver.MediaPolicy getMediaPolicy() {
        return mediaPolicy;
    }

    public NetworkStateProvider getNetworkStateProvider() {
        return networkStateProvider;
    }

    public ValueProvider getOptionsProvider() {
        return optionsProvider;
    }

    public P2PHelper.Proxy getP2pProxy() {
        return p2pProxy;
    }

    public LocalQualityConfig getQualityConfig() {
        return qualityPolicy;
    }

    public RegisterClient getRegisterClient() {
        return registerClient;
    }

    public AppSceneDetector getSceneDetector() {
        return sceneDetector;
    }

    public void init(){
        // The check runs before the once-flag is set, so a call that throws here does not use up
        // the single initialization.
        if (context() == null) {
            throw new IllegalStateException("Context must be specified");
        }

        if (!hasInit.getAndSet(true)) {
            VLogger.i(WBPlayerSDK.class.getSimpleName(), "init player sdk");

            // Runs first, setting up SdkManager and a default options provider if none was given;
            // the remaining steps follow in this order on the first call only.
            initMediaTools();

            IjkLoader.load();

            VideoPlayCapability.registerDevice();

            // Index 0 places the built-in resolver ahead of resolvers registered earlier; later
            // registerMpdResolver calls append after it.
            mpdResolvers.add(0, new VideoMpdResolver());

            // May add a debug interceptor to ffmpegHttpInterceptors, depending on the option
            // checks in initDebugInfo.
            initDebugInfo();

            P2PHelper.ensureProxy().init();
        }
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    /**
     * A second handler with the same id replaces the first; the "video" entry is only consulted by
     * initMediaTools during the first init.
     */
    public WBPlayerSDK putMediaLoggingService(String id, UploadTracker handler) {
        if (mediaLoggingServices == null) {
            mediaLoggingServices = new HashMap<>();
        }
        mediaLoggingServices.put(id, handler);
        return this;
    }

    /**
     * An empty type or null policy is ignored without error; registering a type again replaces its
     * earlier policy.
     */
    public WBPlayerSDK registerMediaPolicy(String type, VideoResolver.MediaPolicy policy){
        if (!TextUtils.isEmpty(type) && policy != null) {
            if(typeMediaPolicy == null){
                typeMediaPolicy = new HashMap<>();
            }

            typeMediaPolicy.put(type, policy);
        }

        return this;
    }

    public WBPlayerSDK registerMpdResolver(MpdResolver resolver) {
        if (mpdResolvers != null) {
            mpdResolvers.add(resolver);
        }
        return this;
    }

    public WBPlayerSDK registerPlayStrategyConfig(String playType, PlayStrategyConfig.Store store) {
        PlayStrategyConfig.add(playType, store);
        return this;
    }

    public WBPlayerSDK registerPlayerFactory(PlayerFactory factory){
        if(playerFactories == null){
            playerFactories = new ArrayList<>();
        }

        playerFactories.add(factory);

        return this;
    }

    /**
     * An empty play type is ignored; registering the same type again overwrites its mode.
     */
    public WBPlayerSDK registerViewDisplayMode(String playType, int mode){
        if (!TextUtils.isEmpty(playType)) {
            if (viewModeConfig == null) {
                viewModeConfig = new HashMap<>();
            }
            viewModeConfig.put(playType, mode);
        }

        return this;
    }

    /**
     * Returns -1 when no mode is known; for example, after registerViewDisplayMode("feed", 2),
     * retrieveViewModeConfig("feed") gives 2 and retrieveViewModeConfig("story") gives -1.
     */
    public int retrieveViewModeConfig(String playType){
        int mode = -1;
        if (viewModeConfig != null && !TextUtils.isEmpty(playType)) {
            Integer viewMode= viewModeConfig.get(playType);
            if (viewMode != null){
                mode = viewMode;
            }
        }
        return mode;
    }

    public WBPlayerSDK setAntileechDomains(List<String> domains) {
        antileechDomains = domains;
        return this;
    }

    public WBPlayerSDK setAppContext(Context context) {
        appContext = context;

        return this;
    }

    public WBPlayerSDK setAppSource(String source) {
        appSource = source;

        return this;
    }

    /**
     * Builds a PlayAuthConfig.Creator from the three strings and replaces any earlier identity;
     * the value reaches the SdkManager builder only if set before the first init.
     */
    public WBPlayerSDK setAuthConfig(String secretId, String secretKey, String accessKeyId) {
        authConfig = new PlayAuthConfig.Creator(secretId, secretKey, accessKeyId);
        return this;
    }

    public WBPlayerSDK setAuthConfig(PlayAuthConfig authConfig) {
        this.authConfig = authConfig;
        return this;
    }

    public WBPlayerSDK setCacheConfig(CacheConfig config){
        cacheConfig = config;
        return this;
    }

    public WBPlayerSDK setDebugEnable(boolean enable) {
        debugEnable = enable;
        return this;
    }

    public WBPlayerSDK setFreeTrafficProxy(FreeTrafficHelper.Proxy proxy) {
        freeTrafficProxy = proxy;
        return this;
    }

    public WBPlayerSDK setHttpDnsProxy(HttpDnsCompat.Proxy proxy){
        httpDnsProxy = proxy;
        return this;
    }

    public WBPlayerSDK setHttpDnsDetailProxy(HttpDnsCompat.DetailProxy proxy){
        httpDnsDetailProxy = proxy;
        return this;
    }

    public WBPlayerSDK setHttpURLConnectionFactory(HttpURLConnectionFactory factory) {
        httpURLConnectionFactory = factory;
        return this;
    }

    public WBPlayerSDK setLibLoader(IjkLibLoader loader) {
        libLoader = loader;

        return this;
    }

    public WBPlayerSDK setMediaPolicy(VideoResolver.MediaPolicy policy){
        mediaPolicy = policy;
        return this;
    }

    public WBPlayerSDK setNetworkStateProvider(NetworkStateProvider provider) {
        networkStateProvider = provider;
        return this;
    }

    public WBPlayerSDK setOptionsProvider(ValueProvider provider) {
        optionsProvider = provider;
        return this;
    }

    public WBPlayerSDK setP2pProxy(P2PHelper.Proxy proxy) {
        p2pProxy = proxy;
        return this;
    }

    public WBPlayerSDK setQualityConfig(LocalQualityConfig config) {
        qualityPolicy = config;
        return this;
    }

    public WBPlayerSDK setRegisterClient(RegisterClient client) {
        registerClient = client;
        return this;
    }

    public WBPlayerSDK setRequestClient(RequestExecutor requestClient) {
        this.requestClient = requestClient;

        return this;
    }

    public WBPlayerSDK setSceneDetector(AppSceneDetector detector) {
        sceneDetector = detector;

        return this;
    }

    public WBPlayerSDK setUa(String ua) {
        this.ua = ua;
        return this;
    }

    private void initDebugInfo() {
        // Adds the interceptor only when the disabling option is off and VideoDebugInfoUtil
        // reports debug info as enabled.
        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_SDK_DEBUG_INFO_DISABLE) && VideoDebugInfoUtil.isDebugInfoEnable()) {
            addFFmpegHttpInterceptor(new VideoDebugInfoFFmpegHttpInterceptor());
        }
    }

    private void initMediaTools() {
        // The default is stored in the field, so getOptionsProvider returns it after init, not
        // null.
        if (optionsProvider == null) {
            optionsProvider = new PlayerBuildInConfig();
        }

        SdkBuilder builder = new SdkBuilder();
        builder.setContext(appContext);
        builder.setAppKey(appSource);
        builder.setIdentity(authConfig);
        builder.setValueProvider(optionsProvider);
        builder.setUserAgent(ua);
        builder.setHttpFactory(httpURLConnectionFactory);
        // The request client is what the builder receives as its request executor.
        builder.setRequestExecutor(requestClient);

        // Request Interceptor
        if (requestInterceptors != null) {
            // Each interceptor is added as a builder plugin in registration order.
            for (RequestInterceptor interceptor : requestInterceptors) {
                builder.addPlugin(interceptor);
            }
        }

        // SdkManager is initialized before any module is registered with it below.
        SdkManager.init(builder);

        // Nothing below runs unless the new log service option is enabled, and mediaLog then stays
        // null.
        if (LoggerOptionsHelper.isEnable(LoggerOptions.VIDEO_NEW_LOG_SERVICE)) {
            // A caller-supplied "video" tracker takes precedence; only without one is a
            // MediaLogClient created, so getMediaLog returns null in the first case.
            UploadTracker service = getMediaLoggingService("video");
            if (service != null) {
                SdkManager.registerModule("video", service);
            } else {
                mediaLog = new MediaLogClient();
                // Whether the client uses HTTP is decided by a separate logger option.
                mediaLog.setUseHttp(LoggerOptionsHelper.isEnable(LoggerOptions.VIDEO_NEW_LOG_FORCE_HTTP_SERVICE));
                SdkManager.registerModule("video", mediaLog);
            }

            // Trace
            if (LoggerOptionsHelper.isEnable(LoggerOptions.VIDEO_NEW_LOG_SERVICE_TRACE)) {
                // Tracing turns on SdkManager's static debug flag and loads the logging counters,
                // only when both the log service and trace options are enabled.
                SdkManager.debugEnabled = true;
                MediaLogStats.loadCounters();
            }
        }

    }
}
