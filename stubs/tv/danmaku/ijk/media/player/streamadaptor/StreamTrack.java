// Stand-in for the ijkplayer fork (a native media engine; not served): a stream of a cached
// manifest as the cache module reports it; type 1 is video, 2 audio.
package tv.danmaku.ijk.media.player.streamadaptor;

public class StreamTrack {
    public int mTrackType;
    public String mUrl;
}
