// Stand-in for the ijkplayer fork (a native media engine; not served): a host resolution request
// that the engine hands to the host's HTTP callback.
package tv.danmaku.ijk.media.player.ffmpeg;

public class FFMPEGHttpDnsCallbackInfo {
    private final String host;

    public FFMPEGHttpDnsCallbackInfo(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
