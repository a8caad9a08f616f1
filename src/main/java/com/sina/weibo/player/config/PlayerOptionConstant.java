/*
 * Lists the player's configurable options as enum constants whose role, as used here, is their
 * position. PlayerOptionConstantHelper turns each constant into an index with ordinal() and reads
 * the DataField at that index in its registered array. The 62 constants match the 62 descriptors
 * there one to one and in the same order. For example, PLAYER_NATIVE_LOG has ordinal 0 and reads
 * player_native_logcat_enabled, HTTP_DNS_TIMEOUT has ordinal 44 and reads
 * video_async_httpdns_timeout, and VIDEO_SCENE_QUALITY_LOG_DISABLED has ordinal 61 and reads
 * video_scene_quality_log_disabled.
 */
package com.sina.weibo.player.config;

/**
 * Declaration order is the contract. A new option goes at the end here and at the end of the
 * helper's DataField array. Removing, inserting or moving a constant shifts every later ordinal
 * onto its neighbour's descriptor, while renaming alone keeps the ordinal. Prefixes such as
 * DISABLE_ and ENABLE_ only name what the stored value means. isEnable hands back the stored
 * boolean as it is and does not invert it for DISABLE_ constants.
 */
public enum  PlayerOptionConstant {
    /**
     * 启用播放器native logcat
     */
    PLAYER_NATIVE_LOG,

    /**
     * 禁用硬解surface设置优化
     */
    DISABLE_SET_SURFACE_OPT,

    /**
     * 禁用播放器硬解码
     */
    DISABLE_VIDEO_HARDWARE_DECODE,

    /**
     * 禁止启用H265
     */
    HEVC_HARDWARE_DECODE_DISABLE,

    /**
     * 硬解时，禁用动态surface
     */
    DISABLE_OUTPUT_SURFACE_ON_HARDWARE_DECODE,

    /**
     * 启用硬解花屏检测
     */
    MOSAIC_CHECK_ON_HARDWARE_DECODE,

    /**
     * 硬解时，禁用解码器异步初始化
     */
    DISABLE_ASYNC_INIT_ON_HARDWARE_DECODE,

    /**
     * 禁用播放器缓存模块
     */
    DISABLE_CACHE_MODULE,

    /**
     * 禁用播放中buffer策略
     */
    DISABLE_PLAYER_CACHE_STRATEGY,

    /**
     * Hls启用精准seek
     */
    ACCURATE_SEEK_ON_HLS,

    /**
     * 禁用OpenGL渲染
     */
    DISABLE_OPENGL_RENDER,

    /**
     * 启用延迟buffer检测，快速显示第一帧
     */
    DELAY_BUFFER_CHECK,

    /**
     * 禁用首帧trace记录
     */
    DISABLE_FIRST_FRAME_TRACE,

    /**
     * 禁用视频buffer，仅音频buffer
     */
    DISABLE_VIDEO_BUFFER,

    /**
     * 不区分软硬解
     */
    SKIP_FMT_PROBE,

    /**
     * 禁用早退重试机制
     */
    DISABLE_EARLY_ABORT_RETRY,

    /**
     * 禁用播放器早退检查
     */
    DISABLE_CHECK_EARLY_ABORT,

    /**
     * 禁用解码器优化
     */
    DISABLE_OPTIMIZE_DECODER,

    /**
     * 应用退至后台时禁止加载
     */
    DISABLE_LOADING_ON_BACKGROUND,
    /**
     * 禁用surface清屏功能
     */
    DISABLE_CLEAR_SURFACE_V2,

    /**
     * 启用播放器清屏功能
     */
    ENABLE_CLEAR_SURFACE,

    /**
     * 启用开播水位线优化
     */
    OPTIMIZE_BUFFER_LEVEL,

    /**
     *播放器本地日志，调试使用
     */
    LOCALIZE_PLAYER_LOG,

    /**
     * 播放器DNS回调
     */
    DNS_CALLBACK,

    /**
     * 缓存支持直播回放
     */
    HLS_PLAYBACK_CACHE,

    /**
     * 禁用HTTP异步建联
     */
    DISABLE_HTTP_ASYNC_OPEN,

    /**
     * Dash解封装模块重构
     */
    DASH_DEMUX_REFACTOR,

    /**
     * 启用Cronet
     */
    ENABLE_CRONET,

    /**
     * 使用CacheWrapper中的非downloader
     */
    USE_CACHE_WRAPPER,

    /**
     * 禁用首帧Http trace记录
     */
    DISABLE_FF_HTTP_TRACE,

    /**
     * 禁用首帧trace记录
     */
    DISABLE_FF_TRACE,

    /**
     * 记录首帧步骤
     */
    RECORD_FF_FLOW,

    /**
     * 禁用播放前置接口
     */
    DISABLE_GENERAL_MANIFEST,

    /**
     * 禁用mpd加载超时机制
     */
    DISABLE_MPD_LOAD_TIMEOUT,

    /**
     * 启用ffmpeg http代理
     */
    ENABLE_FFMPEG_HTTP_PROXY,

    /**
     * 设置当前登陆的用户是vip
     */
    VIP_USER,

    /**
     * 禁用策略：mpd加载失败，下次将跳过前置接口请求
     */
    DISABLE_SKIP_MPD_LOAD_WHEN_ERROR,

    /**
     * Dash视频禁用切换播放策略
     */
    DISABLE_SWITCH_PLAY_STRATEGY_ON_DASH,

    /**
     * 启用免流
     */
    ENABLE_FREE_TRAFFIC,

    /**
     * 禁用：播放策略302 bug的问题
     */
    DISABLE_FIX_302_STRATEGY,

    /**
     * requestCallback中禁用防盗链检查
     */
    DISABLE_ANTILEECH_ON_INTERCEPT_REQUEST,

    /**
     * Http DNS工具内部实时开关
     */
    ENABLE_HTTP_DNS_REALTIME,

    /**
     * downloader禁用http dns
     */
    DL_DISABLE_HTTP_DNS,

    /**
     * HttpDNS支持Https
     */
    ENABLE_HTTP_DNS_ON_HTTPS,

    /**
     * HttpDNS超时时间
     */
    HTTP_DNS_TIMEOUT,

    /**
     * 禁用Dash的bug修复
     */
    DISABLE_FIX_DASH_BUGS,

    /**
     * 禁用PlayerHttpClient
     */
    DISABLE_PLAYER_HTTP_CLIENT,

    /**
     * 禁用合并清晰度API修改
     * 增加直播强制播某个清晰度逻辑
     */
    DISABLE_DEFINITION_API_MERGE,

    /**
     * 禁用：停止播放不重复覆盖进度
     */
    DISABLE_STOP_NOT_REPEAT_RECORD,

    /**
     * 禁用：SDK的DebugInfo
     */
    VIDEO_SDK_DEBUG_INFO_DISABLE,

    /**
     * 禁用播放器声音滤镜
     */
    DISABLE_PLAYER_AUDIO_FILTER,

    /**
     * 禁用：新的播放状态标识
     */
    DISABLE_NEW_PLAYING_STATUS,

    /**
     * 禁用：新dash扩展协议
     */
    DASH_EXT_ENABLE,

    /**
     * 前置接口下发清晰度二级策略维度配置
     */
    VIDEO_MANIFEST_QUALITY_STRATEGY,

    /**
     * 使用网心p2pSDK
     */
    VIDEO_P2P_SDK_ENABLE,

    /**
     * 清晰度模式需求
     */
    VIDEO_QUALITY_MODEL_ENABLE,

    /**
     * 网络诊断添加分享反向开关
     */
    VIDEO_DIAGNOSE_SHARE_DISABLE,

    /**
     * 是否开启使用ab硬解开关,方便测试不依赖服务端下发配置测试软硬解
     */
    VIDEO_IS_AB_HARDWARE_DECODE_ENABLE,

    /**
     * mpd缓存路径按类型自定义
     */
    MPD_CACHE_PATH_CUSTOM_ENABLE,

    /**
     * 视频场景切换时复用播放器
     */
    VIDEO_SCENE_CHANGE_REUSE_PLAYER,

    /**
     * 注册接口状态日志
     */
    VIDEO_REGISTER_STATUS_LOG_DISABLED,

    /**
     * 禁止上报页面清晰度信息
     */
    VIDEO_SCENE_QUALITY_LOG_DISABLED
}
