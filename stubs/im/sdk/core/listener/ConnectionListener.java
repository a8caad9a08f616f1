// Stand-in for the IM client SDK (im.sdk.core): connection state as the session reports it.
package im.sdk.core.listener;

public interface ConnectionListener {
    void onConnected();

    void onDisconnected(int code, String reason);
}
