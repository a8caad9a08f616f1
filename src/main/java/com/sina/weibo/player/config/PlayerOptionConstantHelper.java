/*
 * Registers a fixed array of 62 DataField descriptors with FieldRegistry under the "PlayerSDK"
 * category once, when the class is initialized, and keeps the returned FieldValues. Each typed
 * accessor maps a PlayerOptionConstant to its position in that array through ordinal() and reads
 * from the shared holder. The enum's declaration order and this array's order must stay aligned,
 * because nothing here looks an entry up by name. Boolean entries are read with isEnable, and the
 * one Integer entry, HTTP_DNS_TIMEOUT, with intValue.
 */
package com.sina.weibo.player.config;

import app.core.fields.DataField;
import app.core.fields.FieldRegistry;
import app.core.fields.FieldValues;

/**
 * Holds no instance state; every accessor reads the one static holder, so all callers see the same
 * registered values.
 */
public final class PlayerOptionConstantHelper {
    /**
     * Passed both as the registration category and as the last DataField argument of every entry
     * below, so all 62 entries share it.
     */
    public static final String CATEGORY = "PlayerSDK";

    /**
     * Position i in this array belongs to the enum constant with ordinal i. For example, the 45th
     * entry, video_async_httpdns_timeout and the only Integer.class one, is read through
     * HTTP_DNS_TIMEOUT, whose ordinal is 44. Two entries carry the same name
     * video_first_frame_trace_disable, at index 12 for DISABLE_FIRST_FRAME_TRACE and index 30 for
     * DISABLE_FF_TRACE. The fifth argument is false only for player_cronet_enabled,
     * video_vip_user, player_free_traffic_enabled and player_http_dns_enabled_enabled_realtime.
     */
    static private FieldValues sHolder = FieldRegistry.registerArray(CATEGORY, new DataField[]{
            new DataField("player_native_logcat_enabled", Boolean.class, "", "启用播放器native logcat", true, CATEGORY),
            new DataField("video_set_surface_opt_disable", Boolean.class, "", "禁用硬解surface设置优化", true, CATEGORY),
            new DataField("video_mediacodec_android_decoder_ability_forbidden", Boolean.class, "", "禁用播放器硬解码", true, CATEGORY),
            new DataField("video_hardware_hevc_disable", Boolean.class, "", "禁止启用H265硬解", true, CATEGORY),
            new DataField("video_mediacodec_output_surface_disable", Boolean.class, "", "硬解时，禁用动态surface", true, CATEGORY),
            new DataField("video_mediacodec_mosaic_check", Boolean.class, "", "启用硬解花屏检测", true, CATEGORY),
            new DataField("video_async_init_mediacodec_disable", Boolean.class, "", "硬解时，禁用解码器异步初始化", true, CATEGORY),
            new DataField("video_vod_disable_cache", Boolean.class, "", "禁用播放器缓存模块", true, CATEGORY),
            new DataField("video_player_cache_strategy_disabled", Boolean.class, "", "禁用播放中buffer策略", true, CATEGORY),
            new DataField("video_hls_accurate_seek_enable", Boolean.class, "", "HLS启用精确seek", true, CATEGORY),
            new DataField("video_opengl_render_disable", Boolean.class, "", "启用OpenGL渲染", true, CATEGORY),
            new DataField("video_delay_check_buffer", Boolean.class, "", "启用延迟buffer检测，快速显示第一帧", true, CATEGORY),
            new DataField("video_first_frame_trace_disable", Boolean.class, "", "禁用首帧trace记录", true, CATEGORY),
            new DataField("video_av_buffering_disabled", Boolean.class, "", "禁用视频buffer，仅音频buffer", true, CATEGORY),
            new DataField("vod_skip_fmt_probe_and_stream_finding", Boolean.class, "", "不区分软硬解", true, CATEGORY),
            new DataField("video_early_abort_retry_disable", Boolean.class, "", "禁用早退重试机制", true, CATEGORY),
            new DataField("video_avoid_player_early_abort_disable", Boolean.class, "", "禁用播放器早退检查", true, CATEGORY),
            new DataField("video_decoder_optimization_disabled", Boolean.class, "", "禁用解码器优化", true, CATEGORY),
            new DataField("video_forbid_background_loading_enabled_android", Boolean.class, "", "应用退至后台时禁止加载", true, CATEGORY),
            new DataField("video_clear_surface_v2_disable", Boolean.class, "", "禁用surface清屏功能", true, CATEGORY),
            new DataField("video_clear_surface_enabled", Boolean.class, "", "启用播放器清屏功能", true, CATEGORY),
            new DataField("video_water_mark_update_opt_enable", Boolean.class, "", "启用开播水位线优化", true, CATEGORY),
            new DataField("video_localize_log", Boolean.class, "", "播放器本地日志，调试使用", true, CATEGORY),
            new DataField("video_dns_callback_enabled", Boolean.class, "", "播放器DNS回调", true, CATEGORY),
            new DataField("video_hls_playback_cache_enable", Boolean.class, "", "缓存支持直播回放", true, CATEGORY),
            new DataField("video_http_open_async_disable", Boolean.class, "", "禁用HTTP异步建联", true, CATEGORY),
            new DataField("video_dash_demux_refactor_enable", Boolean.class, "", "Dash解封装模块重构", true, CATEGORY),
            new DataField("player_cronet_enabled", Boolean.class, "", "启用Cronet", false, CATEGORY),
            new DataField("media_weibo_cache_in_wrapper", Boolean.class, "", "使用CacheWrapper中的非downloader", true, CATEGORY),
            new DataField("video_first_frame_http_trace_disable", Boolean.class, "", "禁用首帧Http trace记录", true, CATEGORY),
            new DataField("video_first_frame_trace_disable", Boolean.class, "", "禁用首帧trace记录", true, CATEGORY),
            new DataField("video_firstframe_workflow_stat_enable", Boolean.class, "", "记录首帧步骤", true, CATEGORY),
            new DataField("video_general_manifest_disabled", Boolean.class, "", "禁用播放前置接口", true, CATEGORY),
            new DataField("video_load_mpd_timeout_disable", Boolean.class, "", "禁用mpd加载超时机制", true, CATEGORY),
            new DataField("ffmpeg_http_proxy_enabled", Boolean.class, "", "启用ffmpeg http代理", true, CATEGORY),
            new DataField("video_vip_user", Boolean.class, "", "设置当前登陆的ExampleApp用户是vip", false, CATEGORY),
            new DataField("video_load_mpd_error_skip_disable", Boolean.class, "", "禁用策略：mpd加载失败，下次将跳过前置接口请求", true, CATEGORY),
            new DataField("video_play_strategy_on_dash_disabled", Boolean.class, "", "Dash视频禁用切换播放策略", true, CATEGORY),
            new DataField("player_free_traffic_enabled", Boolean.class, "", "启用免流", false, CATEGORY),
            new DataField("video_strategy_fix_302_disable", Boolean.class, "", "禁用：播放策略302 bug的问题", true, CATEGORY),
            new DataField("video_antileech_on_request_callback_disable", Boolean.class, "", "requestCallback中禁用防盗链检查", true, CATEGORY),
            new DataField("player_http_dns_enabled_enabled_realtime", Boolean.class, "", "Http DNS工具内部实时开关", false, CATEGORY),
            new DataField("wbmd_httpdns_disabled", Boolean.class, "", "downloader禁用http dns", true, CATEGORY),
            new DataField("video_http_dns_https_enabled", Boolean.class, "", "HttpDNS支持Https", true, CATEGORY),
            new DataField("video_async_httpdns_timeout", Integer.class, "", "HttpDNS超时时间", true, CATEGORY),
            new DataField("video_dash_fix_bug_disabled", Boolean.class, "", "禁用Dash的bug修复", true, CATEGORY),
            new DataField("video_player_http_client_disabled", Boolean.class, "", "禁用PlayerHttpClient", true, CATEGORY),
            new DataField("video_player_force_definition_disabled", Boolean.class, "", "禁用合并清晰度API修改, 增加直播强制播某个清晰度逻辑", true, CATEGORY),
            new DataField("video_stop_not_repeat_record_disabled", Boolean.class, "", "禁用停止播放不重复覆盖进度", true, CATEGORY),
            new DataField("video_sdk_debug_info_disable", Boolean.class, "", "禁用SDK的DebugInfo", true, CATEGORY),
            new DataField("video_player_audio_filters_disabled", Boolean.class, "", "禁用播放器声音滤镜", true, CATEGORY),
            new DataField("video_new_playing_status_disabled", Boolean.class, "", "禁用新的播放状态标识", true, CATEGORY),
            new DataField("video_dash_ext_enable", Boolean.class, "", "禁用新dash扩展协议", true, CATEGORY),
            new DataField("video_manifest_quality_strategy_enable", Boolean.class, "", "前置接口下发清晰度二级策略维度配置", true, CATEGORY),
            new DataField("video_p2p_sdk_enable", Boolean.class, "", "使用网心p2pSDK", true, CATEGORY),
            new DataField("video_quality_mode_enable", Boolean.class, "", "清晰度模式需求", true, CATEGORY),
            new DataField("video_diagnose_share_disable", Boolean.class, "", "网络诊断添加分享反向开关", true, CATEGORY),
            new DataField("is_ab_hardware_decode_enable", Boolean.class, "", "是否开启使用ab硬解开关,方便测试不依赖服务端下发配置测试软硬解", true, CATEGORY),
            new DataField("p_mpd_cache_path_custom_enable", Boolean.class, "", "mpd缓存路径按类型自定义", true, CATEGORY),
            new DataField("p_video_scene_change_reuse_player", Boolean.class, "", "视频场景切换时复用播放器", true, CATEGORY),
            new DataField("video_register_status_log_disabled", Boolean.class, "", "注册接口状态日志", true, CATEGORY),
            new DataField("video_scene_quality_log_disabled", Boolean.class, "", "禁止上报页面清晰度信息", true, CATEGORY)
    });

    /**
     * Reads the value at the constant's ordinal as a double. The caller's default goes to the
     * holder together with the index.
     */
    public static double doubleValue(PlayerOptionConstant field, double defaultValue) {
        // A null field throws NullPointerException at ordinal() before the holder is reached; the
        // same holds for every accessor here.
        return sHolder.getDouble(field.ordinal(), defaultValue);
    }

    /**
     * Same index rule as doubleValue. The caller's default goes to the holder with it.
     */
    public static float floatValue(PlayerOptionConstant field, float defaultValue) {
        // Every entry except HTTP_DNS_TIMEOUT is declared Boolean.class, so what a float read of
        // those yields depends on FieldValues.getFloat.
        return sHolder.getFloat(field.ordinal(), defaultValue);
    }

    /**
     * Fits HTTP_DNS_TIMEOUT, the only entry declared Integer.class. The caller's default goes to
     * the holder with the index.
     */
    public static int intValue(PlayerOptionConstant field, int defaultValue) {
        // For example, intValue(HTTP_DNS_TIMEOUT, d) passes index 44, which is the
        // video_async_httpdns_timeout entry.
        return sHolder.getInt(field.ordinal(), defaultValue);
    }

    /**
     * Takes no default, so for an unset entry the result is whatever getBoolean returns. This is
     * the accessor for the 61 Boolean.class entries.
     */
    public static boolean isEnable(PlayerOptionConstant field) {
        // The stored flag is returned unchanged, so for a DISABLE_ constant true means the feature
        // is turned off.
        return sHolder.getBoolean(field.ordinal());
    }

    /**
     * Same index rule as intValue. The caller's default goes to the holder with it.
     */
    public static long longValue(PlayerOptionConstant field, long defaultValue) {
        // Like intValue, the one Integer-typed entry is the only one declared with a numeric type.
        return sHolder.getLong(field.ordinal(), defaultValue);
    }

    /**
     * Takes no default, and none of the 62 entries is declared String.class, so what this returns
     * depends on how FieldValues.getString renders a Boolean or Integer entry.
     */
    public static String stringValue(PlayerOptionConstant field) {
        return sHolder.getString(field.ordinal());
    }
}
