// Stand-in for the ijkplayer fork (a native media engine; not served): one prefetch task of the
// cache module, a byte range of a URL stored under a cache key.
package tv.danmaku.ijk.media.player.cache;

public class WBCacheTaskInfo {
    public String key;
    public String url;
    public String userName;
    public int priority;
    public long rangeStart;
    public long rangeSize;
}
