// Stand-in for the IM client SDK (im.sdk.core; its server can't be had): keeps the user's chats and
// messages in memory. Sending needs a logged-in session; the server answers a send later, on the main
// thread; a failed message stays in its chat for a resend. The server is one for all its users: a
// single-chat message to another user is held for them until they log in, then delivered as offline.
// Clears and deletes are synced back to the push observers, as the server does for every device of the user.
package im.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.wbim.model.WBIMSendFailInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import im.sdk.core.listener.MessageListener;
import im.sdk.core.listener.ProgressCallback;
import im.sdk.core.listener.PushMsgObserver;
import im.sdk.core.listener.ResultCallback;
import im.sdk.core.model.ChatMessage;
import im.sdk.core.model.Conversation;
import im.sdk.core.request.ClearUnreadRequest;

public class ChatManager {
    public static final int SINGLE_CHAT = 1;
    public static final int ERROR_NOT_FOUND = 1;

    private final ImSession session;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<ChatMessage>> messages = new LinkedHashMap<>();
    private final Map<String, List<ChatMessage>> heldByServer = new HashMap<>();
    private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<PushMsgObserver> pushObservers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long lastMid;

    ChatManager(ImSession session) {
        this.session = session;
    }

    public void addMessageListener(MessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        messageListeners.remove(listener);
    }

    public void registerPushMsgObserver(PushMsgObserver observer) {
        if (!pushObservers.contains(observer)) {
            pushObservers.add(observer);
        }
    }

    public void unregisterPushMsgObserver(PushMsgObserver observer) {
        pushObservers.remove(observer);
    }

    /** Another user logged in: the last user's chats go; listeners, observers and what the server holds stay. */
    synchronized void clearChats() {
        conversations.clear();
        messages.clear();
    }

    /** The server side: a single-chat message to another user, held for them until they log in. */
    private void relay(ChatMessage sent) {
        if (sent.chatType != SINGLE_CHAT || sent.fromId.equals(sent.toId)) {
            return;
        }
        ChatMessage message = new ChatMessage();
        message.fromId = sent.fromId;
        message.toId = sent.toId;
        message.chatType = sent.chatType;
        message.msgContent = sent.msgContent;
        message.time = sent.time;
        message.isOffline = true;
        heldByServer.computeIfAbsent(sent.toId, uid -> new ArrayList<>()).add(message);
    }

    /** Fetches what the server held for the user while they were away. */
    public synchronized void refreshConversations() {
        List<ChatMessage> held = session.isConnected() ? heldByServer.remove(session.getUid()) : null;
        if (held != null) {
            receive(held);
        }
    }

    private void receive(List<ChatMessage> received) {
        for (ChatMessage message : received) {
            message.clientMid = ++lastMid;
            message.serverMid = message.clientMid;
            message.sendingStatus = ChatMessage.SendingStatus.SUCCESS;
            store(message).unreadCount++;
        }
        for (MessageListener listener : messageListeners) {
            listener.onMessageReceived(new ArrayList<>(received));
        }
    }

    public synchronized ChatMessage sendMessage(Context context, ChatMessage message, ResultCallback<ChatMessage> callback,
                                                ProgressCallback progress) {
        message.fromId = session.getUid();
        message.clientMid = ++lastMid;
        store(message);
        deliver(message, callback, progress);
        return message;
    }

    public synchronized ChatMessage resendMessage(Context context, long clientMid, int chatType, String chatId,
                                                  ResultCallback<ChatMessage> callback, ProgressCallback progress) {
        ChatMessage message = find(chatId, chatType, clientMid);
        if (message == null) {
            main.post(() -> callback.onError(null, notFound("message " + clientMid)));
            ChatMessage missing = new ChatMessage();
            missing.clientMid = clientMid;
            missing.sendingStatus = ChatMessage.SendingStatus.FAILURE;
            return missing;
        }
        deliver(message, callback, progress);
        return message;
    }

    public synchronized ChatMessage forwardMessage(long clientMid, String fromChatId, int fromChatType, String toChatId,
                                                   int toChatType, ResultCallback<ChatMessage> callback) {
        ChatMessage original = find(fromChatId, fromChatType, clientMid);
        if (original == null) {
            main.post(() -> callback.onError(null, notFound("message " + clientMid)));
            return new ChatMessage();
        }
        ChatMessage copy = new ChatMessage();
        copy.toId = toChatId;
        copy.chatType = toChatType;
        copy.msgContent = original.msgContent;
        return sendMessage(null, copy, callback, null);
    }

    private void deliver(ChatMessage message, ResultCallback<ChatMessage> callback, ProgressCallback progress) {
        message.sendingStatus = ChatMessage.SendingStatus.SENDING;
        message.time = System.currentTimeMillis();
        main.post(() -> answer(message, callback, progress));
    }

    /** The server's answer to a send, after the send call has returned. */
    private synchronized void answer(ChatMessage message, ResultCallback<ChatMessage> callback, ProgressCallback progress) {
        if (!session.isConnected()) {
            fail(message, callback, new WBIMSendFailInfo(ImSession.ERROR_NOT_LOGGED_IN, "not logged in", null));
            return;
        }
        ChatMessage.ImageInfo2 image = message.msgContent == null ? null : message.msgContent.imageContent;
        if (image != null && image.fid == null) {
            if (!new File(image.url).isFile()) {
                fail(message, callback, new WBIMSendFailInfo(ERROR_NOT_FOUND, "no such image file", image.url));
                return;
            }
            image.fid = Long.toString(message.clientMid);
            image.thumbUrl = image.url;
        }
        if (progress != null) {
            progress.onProgress(100);
        }
        message.fromId = session.getUid();
        message.serverMid = message.clientMid;
        message.sendingStatus = ChatMessage.SendingStatus.SUCCESS;
        relay(message);
        callback.onSuccess(message);
    }

    private void fail(ChatMessage message, ResultCallback<ChatMessage> callback, WBIMSendFailInfo info) {
        message.sendingStatus = ChatMessage.SendingStatus.FAILURE;
        callback.onError(message, info);
    }

    /** Newest first: cursor is how many of the newest messages to skip. */
    public synchronized List<ChatMessage> getMessages(int chatType, String chatId, int cursor, int pageSize) {
        List<ChatMessage> all = messages.getOrDefault(key(chatId, chatType), Collections.emptyList());
        List<ChatMessage> page = new ArrayList<>();
        for (int i = all.size() - 1 - cursor; i >= 0 && page.size() < pageSize; i--) {
            page.add(all.get(i));
        }
        return page;
    }

    /** Up to count messages of one content type next to clientMid (0: the newest end), newer ones if newer is set. */
    public synchronized void loadMessagesByType(int chatType, String chatId, int msgContentType, long clientMid, int count,
                                                boolean newer, ResultCallback<ArrayList<ChatMessage>> callback) {
        if (!session.isConnected()) {
            callback.onError(null, new WBIMSendFailInfo(ImSession.ERROR_NOT_LOGGED_IN, "not logged in", null));
            return;
        }
        ArrayList<ChatMessage> found = new ArrayList<>();
        for (ChatMessage message : messages.getOrDefault(key(chatId, chatType), Collections.emptyList())) {
            boolean side = newer ? message.clientMid > clientMid : clientMid == 0 || message.clientMid < clientMid;
            if (side && message.msgContent != null && message.msgContent.msgContentType == msgContentType) {
                found.add(message);
            }
        }
        callback.onSuccess(new ArrayList<>(newer ? found.subList(0, Math.min(count, found.size()))
                : found.subList(Math.max(0, found.size() - count), found.size())));
    }

    public synchronized void deleteMessages(String chatId, int chatType, List<Long> clientMids,
                                            ResultCallback<ArrayList<ChatMessage>> callback) {
        List<ChatMessage> list = messages.get(key(chatId, chatType));
        ArrayList<ChatMessage> removed = new ArrayList<>();
        if (list != null) {
            for (ChatMessage message : new ArrayList<>(list)) {
                if (clientMids.contains(message.clientMid)) {
                    list.remove(message);
                    removed.add(message);
                }
            }
        }
        if (removed.isEmpty()) {
            callback.onError(null, notFound("messages " + clientMids));
            return;
        }
        Conversation conversation = conversations.get(key(chatId, chatType));
        conversation.lastMessage = list.isEmpty() ? null : list.get(list.size() - 1);
        callback.onSuccess(removed);
        for (PushMsgObserver observer : pushObservers) {
            observer.syncMessagesDeleted(new ArrayList<>(removed));
        }
    }

    public synchronized void deleteConversation(String chatId, int chatType, ResultCallback<String> callback) {
        Conversation conversation = conversations.remove(key(chatId, chatType));
        if (conversation == null) {
            callback.onError(null, notFound("chat " + chatId));
            return;
        }
        messages.remove(key(chatId, chatType));
        callback.onSuccess(chatId);
        for (PushMsgObserver observer : pushObservers) {
            observer.syncChatsDeleted(new ArrayList<>(Collections.singletonList(conversation)));
        }
    }

    /** Newest activity first. */
    public synchronized List<Conversation> getAllConversations() {
        List<Conversation> all = new ArrayList<>(conversations.values());
        all.sort((a, b) -> Long.compare(latest(b), latest(a)));
        return all;
    }

    /** An empty chat when there is none yet. */
    public synchronized Conversation getConversation(String chatId, int chatType) {
        Conversation conversation = conversations.get(key(chatId, chatType));
        if (conversation == null) {
            conversation = new Conversation();
            conversation.chatId = chatId;
            conversation.chatType = chatType;
        }
        return conversation;
    }

    public synchronized void getConversations(int offset, int limit, ResultCallback<List<Conversation>> callback) {
        if (!session.isConnected()) {
            callback.onError(null, new WBIMSendFailInfo(ImSession.ERROR_NOT_LOGGED_IN, "not logged in", null));
            return;
        }
        List<Conversation> all = getAllConversations();
        int from = Math.min(Math.max(offset, 0), all.size());
        callback.onSuccess(new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(limit, 0)))));
    }

    public synchronized void updateCustomText(String chatId, int chatType, String customText,
                                              ResultCallback<Conversation> callback) {
        Conversation conversation = conversations.get(key(chatId, chatType));
        if (conversation == null) {
            callback.onError(null, notFound("chat " + chatId));
            return;
        }
        conversation.customText = customText;
        callback.onSuccess(conversation);
    }

    public synchronized void clearUnreadCount(ClearUnreadRequest request, ResultCallback<ClearUnreadRequest> callback) {
        List<Conversation> cleared = new ArrayList<>();
        for (String chatId : request.chatIds) {
            Conversation conversation = conversations.get(key(chatId, request.chatType));
            if (conversation != null) {
                conversation.unreadCount = 0;
                cleared.add(conversation);
            }
        }
        if (cleared.isEmpty()) {
            callback.onError(null, notFound("chats"));
            return;
        }
        callback.onSuccess(request);
        for (PushMsgObserver observer : pushObservers) {
            observer.syncChatUnreadCleared(new ArrayList<>(cleared));
        }
    }

    public synchronized void clearAllUnreadCount(ResultCallback<Object> callback) {
        for (Conversation conversation : conversations.values()) {
            conversation.unreadCount = 0;
        }
        callback.onSuccess(null);
        for (PushMsgObserver observer : pushObservers) {
            observer.syncClearAllChatUnread();
        }
    }

    public synchronized int getAllUnreadCount() {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            count += conversation.unreadCount;
        }
        return count;
    }

    /** The chat of a message: the peer in a single chat, else the group in toId. */
    private Conversation store(ChatMessage message) {
        String chatId = message.chatType == SINGLE_CHAT && message.fromId != null
                && !message.fromId.equals(session.getUid()) ? message.fromId : message.toId;
        String key = key(chatId, message.chatType);
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.chatId = chatId;
            conversation.chatType = message.chatType;
            conversations.put(key, conversation);
            messages.put(key, new ArrayList<>());
        }
        messages.get(key).add(message);
        conversation.lastMessage = message;
        return conversation;
    }

    private ChatMessage find(String chatId, int chatType, long clientMid) {
        for (ChatMessage message : messages.getOrDefault(key(chatId, chatType), Collections.emptyList())) {
            if (message.clientMid == clientMid) {
                return message;
            }
        }
        return null;
    }

    private static long latest(Conversation conversation) {
        return conversation.lastMessage == null ? 0 : conversation.lastMessage.clientMid;
    }

    private static String key(String chatId, int chatType) {
        return chatType + ":" + chatId;
    }

    private static WBIMSendFailInfo notFound(String what) {
        return new WBIMSendFailInfo(ERROR_NOT_FOUND, "no such " + what, null);
    }
}
