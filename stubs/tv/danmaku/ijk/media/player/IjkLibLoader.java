// Stand-in for the ijkplayer fork (a native media engine; not served): the hook through which the
// host loads the engine's native libraries.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
