// Stand-in for the IM client SDK (im.sdk.core): changes the server syncs to every device of the user.
package im.sdk.core.listener;

import java.util.List;

import im.sdk.core.model.ChatMessage;
import im.sdk.core.model.Conversation;

public interface PushMsgObserver {
    void syncChatUnreadCleared(List<Conversation> chatsCleared);

    void syncChatsDeleted(List<Conversation> chatsDeleted);

    void syncClearAllChatUnread();

    void syncMessagesDeleted(List<ChatMessage> messagesDeleted);
}
