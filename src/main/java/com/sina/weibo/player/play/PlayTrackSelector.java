/*
 * Picks one VideoTrack from a candidate list. It turns the quality config in PlayParams, the
 * network type, the user's passed or stored quality choice and the scene's screen size into
 * limits, then takes the first candidate that passes them. The code treats the list as ordered
 * from highest to lowest: the first passing track wins, the last element is the fallback, and
 * calculateCapacity compares neighbours in that order. select wraps doSelect and copies the chosen
 * track's figures into the Record that doSelect filled with its limits. reviseUserSelection then
 * writes back params.userSelectedQuality.
 */
package com.sina.weibo.player.play;

import android.text.TextUtils;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.QualityConfig;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.utils.DeviceUtils;
import com.sina.weibo.player.utils.VLogger;

import java.util.List;

/**
 * Choose the appropriate track from the playable video list according to some rules and the user's
 * playback conditions.
 */
public class PlayTrackSelector {

    public static final String TAG = "PlayTrackSelector";

    /**
     * Diagnostic snapshot of one selection: doSelect sets the limits and inputs, select sets the
     * track figures, and toString prints them all.
     */
    public static class Record {

        public boolean wifi;
        public int userLimit;
        public int fpsLimit;
        public int viewSize;
        public float viewSizeThreshold;
        public int sceneLimit;
        public int qualityLimit;
        public int trackResolution;
        public int trackFps;
        public int trackQuality;
        public int suggestedQuality;
        public String selectedReason;
        public String configSource;

        @Override
        public String toString() {
            return "[" + (wifi ? "wifi" : "mobile") + ", userLimit=" + userLimit + ", fpsLimit="
                    + fpsLimit + ", viewSize=" + viewSize + ", threshold=" + viewSizeThreshold
                    + ", sceneLimit=" + sceneLimit + ", qualityLimit=" + qualityLimit
                    + ", suggestedQuality=" + suggestedQuality + ", trackResolution="
                    + trackResolution + ", trackQuality=" + trackQuality + ", trackFps=" + trackFps
                    + ", selectedReason=" + selectedReason + ", configSource=" + configSource + "]";
        }
    }

    public static VideoTrack select(List<VideoTrack> tracks, PlayParams playParams) {
        return select(tracks, playParams, null);
    }

    /**
     * 同时有标清和高清流时，默认接标清
     */
    public static VideoTrack selectAudio(List<VideoTrack> trackList) {
        if (trackList == null || trackList.isEmpty()) {
            return null;
        }
        // Depends only on list order; in a list ordered high to low this is the lowest entry.
        return trackList.get(trackList.size() - 1);
    }

    /**
     * Select a suitable track from the candidates.
     *
     * @param candidates    the candidates of the video track
     * @param playParams    the param for play
     * @param remark        the remarks of the selected track (optional)
     * @return null if {@code candidates} or {@code playParams.qualityConfig} is empty,
     * select when a non-null instance was returned
     */
    public static VideoTrack select(List<VideoTrack> candidates, PlayParams playParams, Record remark) {
        if (playParams == null || candidates == null || candidates.isEmpty()) {
            return null;
        }
        // A throwaway Record lets doSelect and reviseUserSelection write remarks without null
        // checks when the caller wants none.
        if (remark == null) {
            remark = new Record();
        }
        VideoTrack selected = doSelect(candidates, playParams, remark);
        if (selected != null) {
            remark.trackFps = selected.fps;
            remark.trackResolution = selected.resolution;
            remark.trackQuality = selected.qualityLabelInt;
        }
        // Runs even when nothing was selected, so params.userSelectedQuality is reset or
        // overwritten on every call that gets this far.
        reviseUserSelection(selected, playParams, remark);
        return selected;
    }

    private static VideoTrack doSelect(List<VideoTrack> candidates, PlayParams params, Record remark) {
        if (VLogger.debug()) {
            VLogger.v(TAG, "candidates", logTracks(candidates));
        }

        int fpsLimit = -1;
        int sceneLimit = -1;
        int qualityLimit = -1;
        // Starts at 0 when API merge is not disabled, and is recomputed below once userLimit is
        // known; with merge disabled, the suggestion applies whatever the user chose.
        int suggestedQuality = !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_DEFINITION_API_MERGE) ? 0 : params.suggestedQuality;
        int userLimit = 0;
        boolean isWifi = (NetUtils.getNetworkState() == 2);

        QualityConfig.Item mergedConfig = params.qualityConfig;
        if (mergedConfig == null) {
            // Returns before any remark field is written, so the Record keeps its defaults.
            return null;
        }

        // 开启后，配置要求忽略用户选择时不使用用户选择
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_MANIFEST_QUALITY_STRATEGY)) {
               // With the manifest strategy on, a config that sets ignoreUserSelected leaves
               // userLimit at 0, as if the user had never chosen.
               if(!mergedConfig.ignoreUserSelected){
                   userLimit = (params.userLimit > 0) ? params.userLimit : PlayParamPolicy.getUserSelection(isWifi);
               }
        }else {
            // A positive userLimit in params wins; otherwise the stored choice for this network
            // type is used, which is -1 when none exists.
            userLimit = (params.userLimit > 0) ? params.userLimit : PlayParamPolicy.getUserSelection(isWifi);
        }

        // 未禁用清晰度api合并时，有用户选择则不使用建议清晰度
        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_DEFINITION_API_MERGE)) {
            suggestedQuality = userLimit > 0 ? 0 : params.suggestedQuality;
        }

        if (userLimit > 0) {
            if (mergedConfig.enableSceneLimitOnUserSelected) {
                int limit = isWifi ? mergedConfig.qualityIndexLimitOnWifi : mergedConfig.qualityIndexLimitOnNotWifi;
                // The network cap can only lower the user's choice: a user value of 720 with a
                // Wi-Fi cap of 480 gives 480, and a cap of 0 or less keeps 720.
                qualityLimit = limit <= 0 ? userLimit : Math.min(userLimit, limit);

                fpsLimit = isWifi ? mergedConfig.fpsLimitOnWifi : mergedConfig.fpsLimitOnNotWifi;
                sceneLimit = calculateSceneLimit(candidates, mergedConfig, isWifi, params.scene, remark);
            }else{
                // Without scene limits on a user selection, the fps and scene limits stay -1 and
                // only the user's quality bounds the choice.
                qualityLimit = userLimit;
            }
        } else {
            fpsLimit = isWifi ? mergedConfig.fpsLimitOnWifi : mergedConfig.fpsLimitOnNotWifi;
            sceneLimit = calculateSceneLimit(candidates, mergedConfig, isWifi, params.scene, remark);
            qualityLimit = isWifi ? mergedConfig.qualityIndexLimitOnWifi : mergedConfig.qualityIndexLimitOnNotWifi;
            // Without a positive network cap, the scene limit, which is a resolution value, is
            // reused as the cap on quality labels.
            qualityLimit = qualityLimit > 0 ? qualityLimit : sceneLimit;
        }

        remark.wifi = isWifi;
        remark.userLimit = userLimit;
        remark.sceneLimit = sceneLimit;
        remark.fpsLimit = fpsLimit;
        remark.qualityLimit = qualityLimit;
        remark.configSource = mergedConfig.configSource;
        VLogger.d(TAG, "condition: " + remark);

        // Forced suggestion, used only when API merge is enabled and params.userSelectedQuality is
        // not positive: the first candidate whose label equals the suggestion is returned before
        // any of the filters below.
        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_DEFINITION_API_MERGE) && params.qualityIndexSuggestionForce && params.userSelectedQuality <= 0) {
            for (VideoTrack candidate : candidates) {
                if (params.suggestedQuality == candidate.qualityLabelInt) {
                    remark.suggestedQuality = params.suggestedQuality;
                    remark.selectedReason = "suggestForce";
                    return candidate;
                }
            }
        }

        // A limit of 0 or less switches off the fps, scene and suggestion filters, but the quality
        // check has no such guard: a qualityLimit of -1 or 0 rejects every track with a positive
        // label and leads to the fallback.
        for (VideoTrack candidate : candidates) {
            if (candidate == null || !candidate.hasPlayInfo || !candidate.abrEnable) {
                continue;
            }
            if (fpsLimit > 0 && candidate.fps > fpsLimit) {
                continue;
            }
            if (sceneLimit > 0 && candidate.resolution > sceneLimit) {
                continue;
            }
            if (suggestedQuality > 0 && candidate.qualityLabelInt > suggestedQuality) {
                continue;
            }
            if (candidate.qualityLabelInt <= qualityLimit) {
                VLogger.d(TAG, "select = " + candidate.qualityLabelInt);
                remark.selectedReason = "sceneLimit";
                return candidate;
            }
        }
        // The fallback takes the last element without checking hasPlayInfo or abrEnable; at this
        // point only a null last element yields null.
        VideoTrack candidate = candidates.get(candidates.size() - 1); // lowest
        if (candidate != null) {
            //取最低的一档
            VLogger.d(TAG, "select lowest on failed. scene = " + candidate.qualityLabelInt);
            remark.selectedReason = "lowest";
            return candidate;
        }
        return null;
    }

    /**
     * With no user limit, the kept selection is cleared. Without scene limits on the user's
     * choice, the selected label becomes the kept selection, or 0 if nothing was chosen.
     */
    private static void reviseUserSelection(VideoTrack selected, PlayParams params, Record remark) {
        int prevSelection = remark.userLimit;
        if (prevSelection <= 0) {
            params.userSelectedQuality = 0;
            return;
        }
        QualityConfig.Item config = params.qualityConfig;
        if (config == null || !config.enableSceneLimitOnUserSelected) {
            params.userSelectedQuality = selected != null ? selected.qualityLabelInt : 0;
            return;
        }
        // The user selection is not kept when scene limits apply to it.
        params.userSelectedQuality = 0;
    }

    private static int calculateSceneLimit(List<VideoTrack> tracks, QualityConfig.Item local, boolean wifi, String scene, Record remark) {
        // The base is the network's scene limit, floored at 0. Because the view-size capacity is
        // combined with min, a base of 0 stays 0 and does not filter, and a capacity of -1 also
        // turns the filter off.
        int limit = Math.max(0, wifi ? local.sceneLimitOnWifi : local.sceneLimitOnNoWifi);
        if (local.enableViewSizeLimit) {
            int viewSize = calculateViewSize(scene);
            if (viewSize > 0) {
                remark.viewSize = viewSize;
                remark.viewSizeThreshold = local.viewSizeThreshold;
                limit = Math.min(calculateCapacity(tracks, viewSize, local.viewSizeThreshold), limit);
            }
        }
        return limit;
    }

    private static int calculateCapacity(List<VideoTrack> tracks, int viewSize, float threshold) {
        if (tracks != null && !tracks.isEmpty() && viewSize > 0) {
            float viewSizeF = viewSize;
            // The threshold is clamped to 0..1 and marks the share of the gap above the lower
            // neighbour from which the higher track is kept.
            threshold = Math.max(0, Math.min(1, threshold));
            final int size = tracks.size();
            for (int i = 0; i < size; i++) {
                VideoTrack track = tracks.get(i);
                if (track != null) {
                    int trackResolution = track.resolution;
                    float trackResolutionF = trackResolution;
                    // An exact match wins; a view larger than the first track or smaller than the
                    // last snaps to that end of the list.
                    if (viewSizeF == trackResolutionF) {
                        return trackResolution;
                    } else if (i == 0 && viewSizeF > trackResolutionF) { // the first track
                        return trackResolution;
                    } else if (i == size - 1 && viewSizeF < trackResolutionF) { // the last track
                        return trackResolution;
                    }
                    // Between two neighbours, the view's position in the gap decides. With tracks
                    // 1080, 720, 480 and a view of 600, (600-480)/(720-480) = 0.5, so a threshold
                    // of 0.5 keeps 720 while 0.6 picks 480.
                    if (viewSizeF < trackResolutionF && i < size - 1) {
                        track = tracks.get(i + 1);
                        if (track != null) {
                            int nextResolution = track.resolution;
                            if (viewSizeF > nextResolution) {
                                float invalid = (viewSizeF - nextResolution) / (trackResolution - nextResolution);
                                if (invalid < threshold) { // pick lower
                                    return nextResolution;
                                } else {
                                    return trackResolution;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached for an empty list or a non-positive view size, and otherwise only when no single
        // track or neighbouring pair matches.
        return -1;
    }

    /**
     * Returns -1 for any scene other than fullscreen, pip, stream or default, SCENE_CASTING
     * included, so no view-size limit applies. It is reached only when enableViewSizeLimit is set.
     */
    private static int calculateViewSize(String scene) {
        if (TextUtils.isEmpty(scene)) {
            scene = PlayParamPolicy.SCENE_DEFAULT;
        }
        int w = DeviceUtils.getScreenWidth();
        int h = DeviceUtils.getScreenHeight();
        switch (scene) {
            case PlayParamPolicy.SCENE_FULLSCREEN:
                // Fullscreen uses the shorter screen side.
                return Math.min(w, h);
            case PlayParamPolicy.SCENE_PIP: // 画中画
                // Uses the smaller of the pixel sizes for 150 dp and 84 dp.
                return Math.min(DeviceUtils.dip2px(150), DeviceUtils.dip2px(84));
            case PlayParamPolicy.SCENE_VIDEO_STREAM:
            case PlayParamPolicy.SCENE_DEFAULT: // universal scene is the same as feed stream
                // A 16:9 box spanning the shorter side, e.g. a side of 1080 gives 1080 * 9 / 16 =
                // 607.5, truncated to 607.
                return (int) (Math.min(w, h) * 9 / 16f);
            default:
                return -1;
        }
    }

    /**
     * Joins the quality labels as e.g. '[1080, 720]' and returns null for an empty list; it is
     * only called when debug logging is on.
     */
    private static String logTracks(List<VideoTrack> tracks) {
        if (tracks == null || tracks.isEmpty()) {
            return null;
        }
        final int size = tracks.size();
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < size; i++) {
            VideoTrack track = tracks.get(i);
            sb.append(track.qualityLabelInt);
            if (i < size - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
