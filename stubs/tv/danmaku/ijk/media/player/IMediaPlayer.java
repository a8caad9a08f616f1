// Stand-in for the ijkplayer fork (a native media engine; not served): the player interface and
// the listeners that the fork calls back, with the members the project's code uses.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    void start();

    void pause();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra, String msg);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnFrameInfoListener {
        void onFrameInfo(IMediaPlayer mp, int fps);
    }

    interface OnCacheInfoUpdateListener {
        void onCacheInfoUpdate(IMediaPlayer mp, int bytes, int duration);
    }

    interface OnMediaCodecTypeListener {
        void onCodecTypeSelect(IMediaPlayer mp);
    }

    interface OnCacheActiveUpdateListener {
        void onCacheActiveUpdate(IMediaPlayer mp, int active);
    }

    interface OnSeekCompleteAndPlayListener {
        void onSeekCompleteAndPlay(IMediaPlayer mp, int position);
    }

    interface OnSeiDataListener {
        void onSeiData(IMediaPlayer mp, byte[] data, int length);
    }

    interface OnAudioUpdateListener {
        void onAudioUpdate(IMediaPlayer mp, long pts, byte[] data, int length, int samples,
                           int bytesPerSample, int channels, int sampleRate);
    }
}
