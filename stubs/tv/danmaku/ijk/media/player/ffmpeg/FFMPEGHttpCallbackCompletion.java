// Stand-in for the ijkplayer fork (a native media engine; not served): the answer to a host
// resolution request of the engine.
package tv.danmaku.ijk.media.player.ffmpeg;

public interface FFMPEGHttpCallbackCompletion {
    void invoke(String[] ips);
}
