// Stand-in for the IM client SDK (im.sdk.core): the chats whose unread count is to be cleared.
package im.sdk.core.request;

public class ClearUnreadRequest {
    public final String[] chatIds;
    public final int chatType;

    public ClearUnreadRequest(String[] chatIds, int chatType) {
        this.chatIds = chatIds;
        this.chatType = chatType;
    }
}
