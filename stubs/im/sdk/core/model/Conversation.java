// Stand-in for the IM client SDK (im.sdk.core): one chat as ChatManager keeps it.
package im.sdk.core.model;

public class Conversation {
    public String chatId;
    public int chatType;
    public int unreadCount;
    public String customText;
    public ChatMessage lastMessage;
}
