package com.sina.weibo.camerakit.decoder.hardware;

import android.graphics.SurfaceTexture;

import com.sina.weibo.camerakit.decoder.WBMediaSource;
import com.sina.weibo.camerakit.edit.EditConfig;

/**
 * Decodes the video track of a media source into a SurfaceTexture, one frame per
 * getNextSampleInfo (the decoding itself is WBNewVideoDecoder's).
 */
public class WBVideoDecoder extends WBNewVideoDecoder {
    private final WBMediaSource mMediaSource;

    public WBVideoDecoder(WBMediaSource mediaSource, EditConfig editConfig) {
        mMediaSource = mediaSource;
    }

    public void prepare(SurfaceTexture surfaceTexture) throws Exception {
        if (!prepare(mMediaSource.getPath(), surfaceTexture)) {
            throw new Exception("video decoder prepare failed: " + mMediaSource.getPath());
        }
    }
}
