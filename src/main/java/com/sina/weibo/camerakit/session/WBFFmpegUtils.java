package com.sina.weibo.camerakit.session;

/**
 * The session generation's name for the FFmpeg tools (addMusic, transMoov, nativeExtractMoov,
 * saveFrame ...), which stand in utils.WBFFmpegUtils.
 */
public class WBFFmpegUtils extends com.sina.weibo.camerakit.utils.WBFFmpegUtils {
}
