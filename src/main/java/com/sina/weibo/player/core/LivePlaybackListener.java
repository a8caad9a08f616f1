package com.sina.weibo.player.core;

/**
 * The live player's extra events on top of PlaybackListener.
 */
public interface LivePlaybackListener extends PlaybackListener {
    void onAudioData(WBMediaPlayer player, byte[] data, int size);

    void onAudioInfo(WBMediaPlayer player, int channels, int sampleRate);

    void onSeiData(WBMediaPlayer player, byte[] data, int size);

    void onVideoData(WBMediaPlayer player, int type, int width, int height, byte[] data, int size);
}
