// Stand-in for the IM client SDK (im.sdk.core): send progress in percent.
package im.sdk.core.listener;

public interface ProgressCallback {
    void onProgress(int progress);
}
