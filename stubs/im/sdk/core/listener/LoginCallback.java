// Stand-in for the IM client SDK (im.sdk.core): outcome of login and logout.
package im.sdk.core.listener;

public interface LoginCallback {
    void onError(int code, String errorMessage);

    void onSuccess();

    void onException(Exception exception);
}
