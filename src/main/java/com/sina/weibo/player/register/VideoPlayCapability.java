/*
 * Reports this device's video playback capabilities to a server once and keeps what the server
 * returns. registerDevice submits SubmitTask, whose background work builds a JSON body from
 * buildDevicePlaybackCapacity, sends it, and reads the reply. From the reply it keeps register_id
 * in memory and in shared preferences, parses client_confs into RegisteredConfig, applies log
 * limits to the media log client, and notifies the RegisterClient. The outcome is published only
 * through the public static status, error and duration fields. getClientKey and
 * getRegisteredConfig read the state the task leaves behind, and the config stays null until a
 * reply with client_confs has been parsed.
 */
package com.sina.weibo.player.register;

import android.media.MediaCodecInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.weibo.mediatools.log.medialog.CachePolicy;
import com.sina.weibo.mediatools.log.medialog.MediaLogClient;
import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.utils.DeviceUtils;
import com.sina.weibo.player.utils.MediaCodecCapability;
import com.sina.weibo.player.utils.SPHelper;
import com.sina.weibo.player.utils.ThreadPoolManager;
import com.sina.weibo.player.utils.VLogger;

import app.core.SdkManager;
import app.upload.net.ApiException;
import app.upload.net.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：播放器能力注册：向服务端提交设备播放能力信息
 */
public class VideoPlayCapability {

    /**
     * 注册成功
     */
    public static final int STATUS_SUCCESS = 1;

    /**
     * 注册失败
     */
    public static final int STATUS_FAILED = 0;

    /**
     * 解析数据出现异常
     */
    public static final int ERROR_PARSE = -30002;

    /**
     * 码率分档配置信息不完整
     */
    public static final int ERROR_QUALITY_CONFIG = -30003;

    private static final String TAG = VideoPlayCapability.class.getSimpleName();
    private static final String VIDEO_CLIENT_KEY_SHARED_PREF_KEY = "video_client_key";
    /**
     * Cached client key, filled either by a successful reply or lazily from preferences in
     * getClientKey.
     */
    private static String sClientKey;
    private static RegisteredConfig sConfig;

    /**
     * One-shot guard for registerDevice; it is never reset, so there is no second attempt after a
     * failure.
     */
    private static boolean sExecuted = false;

    /**
     * 注册状态，值为{@link #STATUS_SUCCESS}和{@link #STATUS_FAILED}
     */
    public static int registerStatus;

    /**
     * 注册的错误码
     */
    public static int registerErrorCode;

    /**
     * 注册的详细错误信息
     */
    public static String registerErrorDesc;

    /**
     * 注册耗时，单位毫秒
     */
    public static long registerDuration;

    /**
     * The result type is unused: doInBackground always returns null, and callers observe the
     * outcome through the static fields and the RegisterClient callback.
     */
    private static class SubmitTask extends AsyncTask<Void, Void, RegisteredConfig> {
        @Override
        protected RegisteredConfig doInBackground(Void... voids) {
            // Timing starts before the body is built, so registerDuration covers device probing as
            // well as the network round trip.
            long startTime = System.currentTimeMillis();
            try {
                ApiRequest<String> req = new ApiRequest<>();
                req.setMethod(2);
                req.setUrlWithPath("https://mediaplay.api.example", "/2/multimedia/machine/register.json");
                req.addHeader("Content-Type", "application/json");
                req.setJsonBody(buildDevicePlaybackCapacity());
                String result = req.execute();
                // Set only once the request has returned; on an exception, the duration is
                // recomputed in the catch block instead.
                registerDuration = System.currentTimeMillis() - startTime;
                if (!TextUtils.isEmpty(result)) {
                    JSONObject root = new JSONObject(result);
                    String clientKey = root.optString("register_id");
                    // An empty or missing register_id leaves any earlier key, in memory and in
                    // preferences, untouched.
                    if (!TextUtils.isEmpty(clientKey)) {
                        sClientKey = clientKey;
                        SPHelper.getDefaultPreference().edit().putString(VIDEO_CLIENT_KEY_SHARED_PREF_KEY, clientKey).apply();
                    }
                    JSONObject clientConfs = root.optJSONObject("client_confs");
                    if (clientConfs != null) {
                        // When the disable option is on, checkQualityConfig is skipped, so this
                        // successful path writes nothing to registerStatus.
                        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_REGISTER_STATUS_LOG_DISABLED)) {
                            checkQualityConfig(clientConfs);
                        }
                        sConfig = RegisteredConfig.parse(clientConfs);
                        MediaLogClient logClient = WBPlayerSDK.globalConfig().getMediaLog();
                        if (logClient != null) {
                            int maxCount = RegisteredConfig.getStashedLogMaxCount();
                            long expire = RegisteredConfig.getStashedLogExpire();
                            // A retention policy is installed only when both limits are positive,
                            // for example 50 entries with a positive expiry; otherwise the client
                            // keeps its own policy. The upload file count below is applied
                            // regardless.
                            if (maxCount > 0 && expire > 0) {
                                logClient.setRetentionPolicy(new CachePolicy(maxCount, expire));
                            }
                            logClient.setMaxFileCount(RegisteredConfig.getLogMaxUploadCount());
                        }
                        // The listener receives the same object that getRegisteredConfig returns
                        // afterwards.
                        RegisterClient client = WBPlayerSDK.globalConfig().getRegisterClient();
                        if (client != null) {
                            client.onRegistered(sConfig);
                        }
                    } else {
                        registerStatus = STATUS_FAILED;
                        registerErrorCode = ERROR_PARSE;
                        registerErrorDesc = "Client confs is empty";
                    }
                } else {
                    registerStatus = STATUS_FAILED;
                    registerErrorCode = ERROR_PARSE;
                    registerErrorDesc = "Result is empty";
                }
            } catch (Throwable e) {
                VLogger.e(TAG, e, "register play capability failed");
                if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_REGISTER_STATUS_LOG_DISABLED)) {
                    registerStatus = STATUS_FAILED;
                    registerDuration = System.currentTimeMillis() - startTime;
                    if (e instanceof ApiException) {
                        registerErrorCode = ((ApiException) e).code;
                        registerErrorDesc = ((ApiException) e).message;
                    }
                }
            }
            return null;
        }
    }

    /**
     * 注册设备信息，只执行一次
     */
    public static void registerDevice() {
        // The flag is set before the task is submitted, so every later call returns at once,
        // whatever the outcome.
        if (!sExecuted) {
            sExecuted = true;
            ThreadPoolManager.execute(new SubmitTask());
        }
    }

    /**
     * 获取注册通过的客户端Key
     */
    public static String getClientKey() {
        // The in-memory value wins; preferences are read only while it is empty. The result is
        // null when neither source holds a key.
        if (TextUtils.isEmpty(sClientKey)) {
            String clientKey = SPHelper.getDefaultPreference().getString(VIDEO_CLIENT_KEY_SHARED_PREF_KEY, null);
            if (!TextUtils.isEmpty(clientKey)) {
                sClientKey = clientKey;
            }
        }
        return sClientKey;
    }

    /**
     * 获取通过返回的配置信息
     */
    public static RegisteredConfig getRegisteredConfig() {
        return sConfig;
    }

    /**
     * Each optional field is added only when the probe yields something. An exception stops the
     * remaining puts but still returns the partly filled object, so the request body may lack
     * later keys such as screen_param.
     */
    private static JSONObject buildDevicePlaybackCapacity() {
        JSONObject root = new JSONObject();
        try {
            String cpu = DeviceUtils.getCpuName();
            if (!TextUtils.isEmpty(cpu)) {
                root.put("cpu_model", cpu);
            }

            String ua = SdkManager.getUserAgent();
            if (!TextUtils.isEmpty(ua)) {
                root.put("ua", ua);
            }
            JSONObject codecCapabilityJson = resolveDecodeCapabilityJson();
            if (codecCapabilityJson != null) {
                root.put("decode_capability", codecCapabilityJson);
            }

            JSONObject displayCapabilityJson = DisplayHdrCapability.toJson();
            if (displayCapabilityJson != null) {
                root.put("display_capability", displayCapabilityJson);
            }

            JSONObject screenJson = new JSONObject();
            screenJson.put("screen_width", DeviceUtils.getScreenWidth());
            screenJson.put("screen_height", DeviceUtils.getScreenHeight());
            root.put("screen_param", screenJson);
        } catch (Exception e) {
        }
        return root;
    }

    private static JSONObject resolveCapability(String mime) {
        // Only a hardware decoder counts; with none for this MIME type, the codec is left out of
        // the report.
        MediaCodecInfo decodeInfo = MediaCodecCapability.findHardwareDecoderFromType(mime);
        if (decodeInfo != null) {
            return createCodecCapabilityJson(decodeInfo.getCapabilitiesForType(mime));
        }
        return null;
    }

    /**
     * Builds an object keyed H264 and H265 and omits a codec with no hardware decoder. For
     * example, a device with only an AVC hardware decoder yields just {"H264": {...}}, and with
     * neither decoder the result is null.
     */
    public static JSONObject resolveDecodeCapabilityJson() {
        JSONObject capability = null;
        JSONObject h264 = resolveCapability("video/avc");
        JSONObject h265 = resolveCapability("video/hevc");
        if (h264 != null || h265 != null) {
            try {
                capability = new JSONObject();
                if (h264 != null) {
                    capability.put("H264", h264);
                }
                if (h265 != null) {
                    capability.put("H265", h265);
                }
            } catch (JSONException e) {
                capability = null;
            }
        }
        return capability;
    }

    private static JSONObject createCodecCapabilityJson(MediaCodecInfo.CodecCapabilities caps) {
        // All five limits are read before any JSON is built; a JSONException makes this return
        // null, which drops the codec from the report.
        int width = MediaCodecCapability.getCodecWidthFromFormat(caps);
        int height = MediaCodecCapability.getCodecHeightFromFormat(caps);
        int profile = MediaCodecCapability.getCodecProfileFromFormat(caps);
        int bitRate = MediaCodecCapability.getCodecBitrateFromFormat(caps);
        int fps = MediaCodecCapability.getCodecFrameRateFromFormat(caps);
        try {
            JSONObject json = new JSONObject();
            json.put("width", width);
            json.put("height", height);
            json.put("profile", profile);
            json.put("bitrate", bitRate);
            json.put("fps", fps);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    // 检查返回的配置中是否包含码率分档配置
    private static void checkQualityConfig(JSONObject json) {
        // Checks only that both keys exist, not what they contain; success is recorded only here.
        if (json != null && json.has("user_quality_configs") && json.has("scene_quality_configs")) {
            registerStatus = STATUS_SUCCESS;
        } else {
            registerStatus = STATUS_FAILED;
            registerErrorCode = ERROR_QUALITY_CONFIG;
            registerErrorDesc = "Quality config is empty";
        }
    }

}
