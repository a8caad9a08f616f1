/*
 * Drives the IM plugin through one method channel and the event channel named after it. Each call
 * passes a key-value map through dart.call, and callbacks appear as maps in events, each keyed by
 * "event". Tests log in as "me" and then send, resend, forward, delete and page messages. They
 * read records and counts back from call results. sendAs switches to another user and logs out, so
 * messages for "me" are sent while "me" is logged out. setUp builds a new engine for each test, so
 * events starts empty.
 */
package com.elroro.wb_im_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.DartSide;
import im.sdk.core.ImSession;
import im.sdk.core.model.ChatMessage;
import io.flutter.embedding.engine.FlutterEngine;

/** The IM plugin as the engine registers it, driven through its method and event channels. */
@RunWith(RobolectricTestRunner.class)
public class WbImPluginTest {
    private static final String CHANNEL = "com.elroro.wbImPlugin";

    private DartSide dart;
    /**
     * Filled as the plugin emits events. events(name) counts within it.
     */
    private List<Object> events;

    @Before
    public void setUp() {
        dart = DartSide.of(new FlutterEngine(RuntimeEnvironment.getApplication())).timeout(0);
        events = dart.listen(CHANNEL + ".wbImEvents", null);
    }

    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Pairs each even-index key with the value after it. An odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private Object call(String method, Object... keysAndValues) {
        // Returns the reply's value, which is what the method answered over the channel.
        return dart.call(CHANNEL, method, args(keysAndValues)).value;
    }

    private List<Map<?, ?>> events(String name) {
        List<Map<?, ?>> found = new ArrayList<>();
        for (Object event : events) {
            if (event instanceof Map && name.equals(((Map<?, ?>) event).get("event"))) {
                found.add((Map<?, ?>) event);
            }
        }
        return found;
    }

    private void login() {
        // The token must be non-empty: an empty one ends in "onLoginFailure" in the first test.
        call("login", "uid", "me", "token", "t");
    }

    private Map<?, ?> sendText(String text, String to) {
        // Chat type 1 is used for every chat here. The returned map is the message as first
        // stored.
        return (Map<?, ?>) call("sendTextMessage", "msg", text, "toUid", to, "type", 1);
    }

    /** Another user of the same server sends text to me. */
    private void sendAs(String uid, String text) {
        // Leaves the session logged out, so a test calls login() afterwards to receive these
        // messages as "me".
        call("login", "uid", uid, "token", "t");
        sendText(text, "me");
        call("logout");
    }

    private static Object textOf(Map<?, ?> message) {
        // Message text sits under msgContent.textContent.
        return ((Map<?, ?>) message.get("msgContent")).get("textContent");
    }

    @Test
    public void loginAndLogoutReportTheConnection() {
        call("addConnectionListener");
        call("login", "uid", "me", "token", "");
        // An empty token yields one failure and no connection. Each later event appears exactly
        // once, and the second logout, made while already out, gives "onLogOutFailure".
        assertEquals(1, events("onLoginFailure").size());
        login();
        assertEquals(1, events("onConnected").size());
        assertEquals(1, events("onLoginSuccess").size());
        call("logout");
        call("logout");
        assertEquals(1, events("onDisconnected").size());
        assertEquals(1, events("onLogOutSuccess").size());
        assertEquals(1, events("onLogOutFailure").size());
    }

    @Test
    public void sentMessagesLandInTheChatRecord() throws Exception {
        login();
        Map<?, ?> sent = sendText("hello", "bob");
        // The reply still shows SENDING while the success event's copy shows SUCCESS. Statuses
        // cross the channel as enum ordinals.
        assertEquals(ChatMessage.SendingStatus.SENDING.ordinal(), sent.get("sendingStatus"));
        Map<?, ?> success = (Map<?, ?>) events("onSendTextSuccess").get(0).get("messages");
        assertEquals(ChatMessage.SendingStatus.SUCCESS.ordinal(), success.get("sendingStatus"));
        assertEquals("hello", textOf(success));
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Three bytes, so the image content reports size 3 as a long.
            out.write(new byte[] {1, 2, 3});
        }
        call("sendImgMessage", "path", image.getPath(), "toUid", "bob", "type", 1);
        assertEquals(1, events("onSendImgSuccess").size());
        List<?> record = (List<?>) call("getChatsRecord", "toUid", "bob", "type", 1);
        // The record keeps send order: the text first, then the image.
        assertEquals(2, record.size());
        Map<?, ?> imageContent = (Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) record.get(1)).get("msgContent")).get("imageContent");
        assertEquals("pic.png", imageContent.get("name"));
        assertEquals(3L, imageContent.get("size"));
        call("sendImgMessage", "path", "/no/such.png", "toUid", "bob", "type", 1);
        // A missing file fails with the error code as the string "1".
        assertEquals("1", events("onSendImgFailure").get(0).get("sendErrorCode"));
    }

    @Test
    public void aMessageSentBeforeLoginFailsAndIsResent() {
        Map<?, ?> sent = sendText("early", "bob");
        int clientMid = ((Number) sent.get("clientMid")).intValue();
        // Sending while logged out fails with ERROR_NOT_LOGGED_IN as a string, but the message
        // keeps its clientMid for a resend.
        assertEquals(String.valueOf(ImSession.ERROR_NOT_LOGGED_IN), events("onSendTextFailure").get(0).get("sendErrorCode"));
        call("resendMessage", "chatId", "bob", "type", 1, "clientMid", clientMid);
        // A resend while still logged out fails too. Its event carries the same message, now in
        // FAILURE status.
        Map<?, ?> failed = (Map<?, ?>) events("onResendMessageFailure").get(0).get("messages");
        assertEquals(ChatMessage.SendingStatus.FAILURE.ordinal(), failed.get("sendingStatus"));
        assertEquals(sent.get("clientMid"), failed.get("clientMid"));
        assertEquals("early", textOf(failed));
        login();
        call("resendMessage", "chatId", "bob", "type", 1, "clientMid", clientMid);
        Map<?, ?> resent = (Map<?, ?>) events("onResendMessageSuccess").get(0).get("messages");
        assertEquals(ChatMessage.SendingStatus.SUCCESS.ordinal(), resent.get("sendingStatus"));
        // Once logged in, the resend succeeds and takes "me" as sender.
        assertEquals("me", resent.get("fromId"));
        call("resendMessage", "chatId", "bob", "type", 1, "clientMid", 999);
        // An unknown clientMid still raises a failure event, echoing 999 as a long.
        assertEquals(999L, ((Map<?, ?>) events("onResendMessageFailure").get(1).get("messages")).get("clientMid"));
    }

    @Test
    public void forwardCopiesAMessageIntoAnotherChat() {
        login();
        Map<?, ?> sent = sendText("look", "bob");
        call("forwardMessage", "clientMid", ((Number) sent.get("clientMid")).intValue(), "fromChatId", "bob",
                "fromChatType", 1, "toChatId", "carol", "toConversationType", 1);
        Map<?, ?> forwarded = (Map<?, ?>) events("onForwardMessageSuccess").get(0).get("messages");
        assertEquals("carol", forwarded.get("toId"));
        // The forward opens carol's chat with one message.
        assertEquals(1, ((List<?>) call("getChatsRecord", "toUid", "carol", "type", 1)).size());
        call("logout");
        call("forwardMessage", "clientMid", ((Number) sent.get("clientMid")).intValue(), "fromChatId", "bob",
                "fromChatType", 1, "toChatId", "dave", "toConversationType", 1);
        Map<?, ?> failed = (Map<?, ?>) events("onForwardMessageFailure").get(0).get("messages");
        // After logout the forward fails, but the copy is still stored in dave's chat under the
        // clientMid the failure reports.
        Map<?, ?> kept = (Map<?, ?>) ((List<?>) call("getChatsRecord", "toUid", "dave", "type", 1)).get(0);
        assertEquals(kept.get("clientMid"), failed.get("clientMid"));
        assertEquals("look", textOf(failed));
    }

    @Test
    public void conversationsAreListedNewestFirstAndPaged() {
        login();
        sendText("1", "bob");
        sendText("2", "carol");
        List<?> all = (List<?>) call("getAllConversations");
        // carol got the latest message, so it comes first.
        assertEquals("carol", ((Map<?, ?>) all.get(0)).get("chatId"));
        // Offset 1 skips carol, so bob heads the page, and isPagination is echoed back.
        call("getCurrentPageAllConversations", "offset", 1, "limit", 5, "isPagination", true);
        Map<?, ?> page = events("getCurrentPageConversationSuccess").get(0);
        assertEquals(true, page.get("isPagination"));
        assertEquals("bob", ((Map<?, ?>) ((List<?>) page.get("messages")).get(0)).get("chatId"));
        Map<?, ?> one = (Map<?, ?>) call("getConversation", "toUid", "bob", "type", 1);
        assertEquals("1", ((Map<?, ?>) ((Map<?, ?>) one.get("lastMessage")).get("msgContent")).get("textContent"));
        call("logout");
        // Paging fails once logged out.
        call("getCurrentPageAllConversations", "offset", 0, "limit", 5);
        assertEquals(1, events("getCurrentPageAllConversationsFailure").size());
    }

    @Test
    public void messagesFromOtherUsersArriveAtLoginAndRaiseUnreadCountsUntilCleared() {
        call("addMessageListener");
        // Both listeners are registered before the others send.
        call("registerIWBIMPushMsgObserver");
        sendAs("bob", "hi");
        sendAs("bob", "there");
        sendAs("carol", "hey");
        login();
        List<?> received = (List<?>) events("onReceiveNewMsg").get(0).get("messages");
        // All three offline messages arrive in one "onReceiveNewMsg" at login, marked is_offline,
        // in send order.
        assertEquals(3, received.size());
        Map<?, ?> first = (Map<?, ?>) received.get(0);
        assertEquals(true, first.get("is_offline"));
        assertEquals("bob", first.get("fromId"));
        assertEquals("hi", textOf(first));
        // Unread counts are per chat (bob 2) and overall (3).
        assertEquals(2, call("getUnreadMsgCount", "toUid", "bob", "type", 1));
        assertEquals(3, call("getAllUnreadMsgCount"));
        call("clearUnReadMsgCount", "toUid", "bob", "type", 1);
        assertEquals(1, events("clearUnReadMsgCountSuccess").size());
        // Clearing bob's chat also reaches the push observer as "syncChatUnreadCleared".
        assertEquals(1, events("syncChatUnreadCleared").size());
        assertEquals(0, call("getUnreadMsgCount", "toUid", "bob", "type", 1));
        call("clearAllUnReadMsgCount");
        assertEquals(1, events("clearAllUnReadMsgCountSuccess").size());
        assertEquals(0, call("getAllUnreadMsgCount"));
        call("removeReceiverMessageListener");
        sendAs("bob", "unheard");
        login();
        // Without the message listener no new receive event comes, yet bob's unread count still
        // rises to 1.
        assertEquals(1, events("onReceiveNewMsg").size());
        assertEquals(1, call("getUnreadMsgCount", "toUid", "bob", "type", 1));
    }

    @Test
    public void deletesRemoveMessagesAndChats() {
        login();
        Map<?, ?> first = sendText("a", "bob");
        sendText("b", "bob");
        call("deleteMessage", "chatId", "bob", "type", 1, "clientMid", ((Number) first.get("clientMid")).intValue());
        assertEquals(1, events("deleteMessageSuccess").size());
        // Deleting the first message leaves one in bob's record.
        assertEquals(1, ((List<?>) call("getChatsRecord", "toUid", "bob", "type", 1)).size());
        call("deleteConversation", "chatId", "bob", "type", 1);
        call("deleteConversation", "chatId", "bob", "type", 1);
        // The second delete of the same chat fails, and the conversation list ends empty.
        assertEquals(1, events("deleteConversationSuccess").size());
        assertEquals(1, events("deleteConversationFailure").size());
        assertTrue(((List<?>) call("getAllConversations")).isEmpty());
    }

    @Test
    public void loadMessagesByTypeKeepsOneContentTypeOnEitherSide() throws Exception {
        login();
        Map<?, ?> first = sendText("a", "bob");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        // Writes an empty image file so the image message between the two texts can be sent.
        new FileOutputStream(image).close();
        call("sendImgMessage", "path", image.getPath(), "toUid", "bob", "type", 1);
        sendText("b", "bob");
        call("loadMessagesByType", "chatId", "bob", "chatType", 1, "msgContentType", ChatMessage.TEXT, "count", 10);
        // Asking for text with count 10 returns both texts and skips the image.
        assertEquals(2, ((List<?>) events("loadSpecificTypeMsgSuccess").get(0).get("messages")).size());
        // Starting at the first text with direction 1 returns only the newer text "b", and the
        // event echoes lastDirection 1.
        call("loadMessagesByType", "chatId", "bob", "chatType", 1, "msgContentType", ChatMessage.TEXT,
                "clientMid", ((Number) first.get("clientMid")).intValue(), "direction", 1);
        Map<?, ?> newer = events("loadSpecificTypeMsgSuccess").get(1);
        assertEquals(1, newer.get("lastDirection"));
        assertEquals(1, ((List<?>) newer.get("messages")).size());
    }

    @Test
    public void customTextIsKeptOnAnExistingChatOnly() {
        login();
        sendText("a", "bob");
        call("updateChatCustomText", "chatId", "bob", "type", 1, "customText", "draft");
        call("updateChatCustomText", "chatId", "nobody", "type", 1, "customText", "draft");
        // The chat with bob exists and takes the text. "nobody" has no chat, so its update fails.
        assertEquals(1, events("updateChatCustomTextSuccess").size());
        assertEquals(1, events("updateChatCustomTextFailure").size());
        assertEquals("draft", ((Map<?, ?>) call("getConversation", "toUid", "bob", "type", 1)).get("customText"));
    }

    @Test
    public void pushObserverHearsSyncsOnlyWhileRegistered() {
        call("registerIWBIMPushMsgObserver");
        // Logs in as "ann" and then as "me" without a logout in between.
        call("login", "uid", "ann", "token", "t");
        login();
        sendText("a", "bob");
        sendText("b", "carol");
        call("deleteConversation", "chatId", "bob", "type", 1);
        // Deleting bob's chat reaches the registered observer as "syncChatsDeleted".
        assertEquals(1, events("syncChatsDeleted").size());
        call("unregisterIWBIMPushMsgObserver");
        call("deleteConversation", "chatId", "carol", "type", 1);
        // After unregistering, deleting carol's chat raises no second sync event, though the
        // delete itself still succeeds.
        assertEquals(1, events("syncChatsDeleted").size());
        assertFalse(events("deleteConversationSuccess").isEmpty());
    }
}
