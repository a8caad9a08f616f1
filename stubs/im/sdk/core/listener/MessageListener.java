// Stand-in for the IM client SDK (im.sdk.core): messages received from the other side.
package im.sdk.core.listener;

import java.util.List;

import im.sdk.core.model.ChatMessage;

public interface MessageListener {
    void onMessageReceived(List<ChatMessage> msgList);
}
