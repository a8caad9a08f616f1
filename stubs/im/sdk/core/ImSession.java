// Stand-in for the IM client SDK (im.sdk.core; its server can't be had): one session per process,
// login state and connection events; the chats are kept in memory by ChatManager.
package im.sdk.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import im.sdk.core.listener.ConnectionListener;
import im.sdk.core.listener.LoginCallback;

public class ImSession {
    public static final int ERROR_AUTH = 2;
    public static final int ERROR_NOT_LOGGED_IN = 4;

    private static ImSession instance;

    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final MessageFactory messageFactory = new MessageFactory();
    private ChatManager chatManager = new ChatManager(this);
    private Context context;
    private ImConfig config;
    private boolean debugMode;
    private String uid;
    private boolean connected;

    public static synchronized ImSession getInstance() {
        if (instance == null) {
            instance = new ImSession();
        }
        return instance;
    }

    /** Starts the session anew: logged out, no listeners, no chats. */
    public void init(Context context, ImConfig config) {
        this.context = context;
        this.config = config;
        connectionListeners.clear();
        chatManager = new ChatManager(this);
        uid = null;
        connected = false;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void login(String uid, String token, LoginCallback callback) {
        if (config == null) {
            callback.onException(new IllegalStateException("ImSession.init was not called"));
            return;
        }
        if (uid == null || uid.isEmpty() || token == null || token.isEmpty()) {
            callback.onError(ERROR_AUTH, "uid and token are required");
            return;
        }
        if (this.uid != null && !this.uid.equals(uid)) {
            chatManager.clearChats();
        }
        this.uid = uid;
        connected = true;
        for (ConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    public void logout(LoginCallback callback) {
        if (!connected) {
            callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        connected = false;
        for (ConnectionListener listener : connectionListeners) {
            listener.onDisconnected(0, "logout");
        }
        callback.onSuccess();
    }

    public boolean isConnected() {
        return connected;
    }

    public String getUid() {
        return uid;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public MessageFactory messageFactory() {
        return messageFactory;
    }
}
