// Stand-in for the ijkplayer fork (a native media engine; not served): a byte range already held
// in a cache entry.
package tv.danmaku.ijk.media.player.cache;

public class WBCacheSegment {
    public long offset;
    public long size;
}
