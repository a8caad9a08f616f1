package com.elroro.wb_im_plugin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import com.elroro.videoupload.QueuingEventSink
import com.sina.wbim.model.WBIMSendFailInfo

import im.sdk.core.ImConfig
import im.sdk.core.ImSession
import im.sdk.core.model.ChatMessage
import im.sdk.core.model.Conversation
import im.sdk.core.listener.ConnectionListener
import im.sdk.core.listener.LoginCallback
import im.sdk.core.listener.MessageListener
import im.sdk.core.listener.ProgressCallback
import im.sdk.core.listener.PushMsgObserver
import im.sdk.core.listener.ResultCallback
import im.sdk.core.request.ClearUnreadRequest

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.concurrent.CopyOnWriteArrayList

class ImMethodCallHandler(context: Context, binaryMessenger: BinaryMessenger) : MethodChannel.MethodCallHandler {
    /**
     * eventSink must be declared above the first init block: property initializers and init blocks
     * run in source order, so setStream would otherwise see it uninitialised.
     */
    private val eventSink = QueuingEventSink()

    init {
        setStream(EventChannel(binaryMessenger, "com.elroro.wbImPlugin.wbImEvents"))
    }

    /**
     * Declared before the init block below for the same reason: the handler is registered on this
     * channel as soon as the constructor reaches that block.
     */
    private val channel = MethodChannel(binaryMessenger, "com.elroro.wbImPlugin")

    init {
        channel.setMethodCallHandler(this)
    }

    private val context = context

    /**
     * 把kotlin的处理代码转到主线程再给到Flutter
     */
    private var myHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {//复写主线程的处理代码
            super.handleMessage(msg)
            when (msg.what) {
                // These codes always carry a ready-built map in msg.obj. Posting one of them with
                // sendEmptyMessage would make the cast fail on a null obj, so they must be sent
                // with a filled Message.
                syncChatsDeleted, syncMessagesDeleted, syncChatUnreadCleared, syncClearAllChatUnread, onSendTextSuccess, onSendTextFailure, onSendTextProgress, onSendImgSuccess,
                onSendImgFailure, onSendImgProgress, deleteMessageSuccess, deleteMessageFailure, clearUnReadMsgCountSuccess, clearUnReadMsgCountFailure, deleteConversationSuccess,
                deleteConversationFailure, onResendMessageSuccess, onResendMessageFailure, onResendMessageProgress, onForwardMessageSuccess, onForwardMessageFailure,
                loadSpecificTypeMsgSuccess, loadSpecificTypeMsgFailure, onLogOutSuccess, onLogOutFailure, getCurrentPageConversationSuccess ->
                    eventSink?.success(msg.obj as MutableMap<String, Any>)
                // Login success and failure both forward the event first and then refresh the
                // conversation list, on the main thread.
                loginFailure, loginSuccess -> {
                    eventSink?.success(msg.obj as MutableMap<String, Any>)
                    ImSession.getInstance().chatManager().refreshConversations()
                }
                // Codes from here down are posted with sendEmptyMessage and carry no obj, so the
                // event map is built here instead.
                clearAllUnReadMsgCountSuccess -> {
                    eventSink?.success(hashMapOf("event" to "clearAllUnReadMsgCountSuccess"))
                }
                clearAllUnReadMsgCountFailure -> {
                    eventSink?.success(hashMapOf("event" to "clearAllUnReadMsgCountFailure"))
                }
                updateChatCustomTextSuccess -> {
                    eventSink?.success(hashMapOf("event" to "updateChatCustomTextSuccess"))
                }
                updateChatCustomTextFailure -> {
                    eventSink?.success(hashMapOf("event" to "updateChatCustomTextFailure"))
                }
                onDisconnected -> {
                    eventSink?.success(hashMapOf("event" to "onDisconnected"))
                }
                onConnected -> {
                    eventSink?.success(hashMapOf("event" to "onConnected"))
                }
                // Flutter sees this failure under the name getCurrentPageAllConversationsFailure,
                // which differs from the constant and from the success event's name.
                getCurrentPageConversationFailure -> {
                    eventSink?.success(hashMapOf("event" to "getCurrentPageAllConversationsFailure"))
                }
            }
        }
    }
    private val iMMessageListener = object : MessageListener {
        override fun onMessageReceived(msgList: MutableList<ChatMessage>) {
            val hashMap: HashMap<String, Any> = hashMapOf("event" to "onReceiveNewMsg")
            // The loop walks a snapshot copy, not the SDK's list. This event goes to the sink
            // directly rather than through myHandler.
            val copy = CopyOnWriteArrayList<ChatMessage>()
            copy.addAll(msgList)
            val list = mutableListOf<MutableMap<String, Any?>>()
            for (chatMessage in copy) {
                list.add(messageToMap(chatMessage))
            }
            hashMap["messages"] = list
            eventSink?.success(hashMap)
        }
    }
    private val iWBIMPushMsgObserver = object : PushMsgObserver {
        override fun syncChatUnreadCleared(chatsCleared: MutableList<Conversation>) {
            val hashMap: HashMap<String, Any> = hashMapOf("event" to "syncChatUnreadCleared")
            val list = mutableListOf<MutableMap<String, Any?>>()
            for (chatMessage in chatsCleared) {
                list.add(conversationToMap(chatMessage))
            }
            hashMap["conversations"] = list
            val msg = Message()
            msg.what = syncChatUnreadCleared
            msg.obj = hashMap
            // Posted to the main looper, so the sink is written from the main thread.
            myHandler.sendMessage(msg)
        }

        override fun syncChatsDeleted(chatsDeleted: MutableList<Conversation>) {
            val hashMap: HashMap<String, Any> = hashMapOf("event" to "syncChatsDeleted")
            val list = mutableListOf<MutableMap<String, Any?>>()
            for (chatMessage in chatsDeleted) {
                list.add(conversationToMap(chatMessage))
            }
            hashMap["conversations"] = list
            val msg = Message()
            msg.what = syncChatsDeleted
            msg.obj = hashMap
            myHandler.sendMessage(msg)
        }

        // Posted under the per-chat code with event name syncChatUnreadCleared, so Flutter
        // receives it without a conversations key.
        override fun syncClearAllChatUnread() {
            val hashMap: HashMap<String, Any> = hashMapOf("event" to "syncChatUnreadCleared")
            val msg = Message()
            msg.what = syncChatUnreadCleared
            msg.obj = hashMap
            myHandler.sendMessage(msg)
        }

        override fun syncMessagesDeleted(messagesDeleted: MutableList<ChatMessage>) {
            val hashMap: HashMap<String, Any> = hashMapOf("event" to "syncMessagesDeleted")
            val list = mutableListOf<MutableMap<String, Any?>>()
            for (chatMessage in messagesDeleted) {
                list.add(messageToMap(chatMessage))
            }
            hashMap["messages"] = list
            val msg = Message()
            msg.what = syncMessagesDeleted
            msg.obj = hashMap
            myHandler.sendMessage(msg)
        }

    }

    //连接监听
    private val connectionListener = object : ConnectionListener {

        override fun onConnected() {
            myHandler.sendEmptyMessage(onConnected)

        }

        // The code and reason are dropped; Flutter only receives the event name.
        override fun onDisconnected(code: Int, reason: String?) {
            myHandler.sendEmptyMessage(onDisconnected)
        }
    }


    //添加连接监听器
    private fun addConnectionListener() {
        ImSession.getInstance().addConnectionListener(connectionListener)
    }

    fun initIm() {
        val imConfig = ImConfig("YOUR_APP_ID")
        imConfig.setDispatchUrl("https://im.example/v1/dispatch")
        // The session gets the application context, not the one passed in, so it is not tied to an
        // activity's lifetime.
        ImSession.getInstance().init(context.applicationContext, imConfig)
        ImSession.getInstance().setDebugMode(false)
    }

    private fun addMessageListener() {
        ImSession.getInstance().chatManager().addMessageListener(iMMessageListener)
    }

    /**
     * 登录
     */
    private fun login(uid: String, token: String) {
        // Any exception thrown synchronously by login is reported as the same onLoginFailure event
        // as an SDK error.
        try {

            ImSession.getInstance().login(uid, token, object : LoginCallback {
                override fun onError(code: Int, errorMessage: String?) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onLoginFailure",
                    )
                    val msg = Message()
                    msg.what = loginFailure
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

                override fun onSuccess() {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onLoginSuccess",
                    )
                    val msg = Message()
                    msg.what = loginSuccess
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

                // An exception reported by the SDK is sent as the same failure event as an error
                // code; neither detail reaches Flutter.
                override fun onException(exception: Exception?) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onLoginFailure",
                    )
                    val msg = Message()
                    msg.what = loginFailure
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }
            })
        } catch (e: Exception) {
            val hashMap: HashMap<String, Any> = hashMapOf(
                "event" to "onLoginFailure",
            )
            val msg = Message()
            msg.what = loginFailure
            msg.obj = hashMap
            myHandler.sendMessage(msg)

        }
    }


    /**
     * 退出登录
     */
    private fun logout() {
        // Any exception thrown synchronously by logout is reported as onLogOutFailure, just like
        // an SDK error.
        try {

            ImSession.getInstance().logout(object : LoginCallback {
                override fun onError(code: Int, errorMessage: String?) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onLogOutFailure",
                    )
                    val msg = Message()
                    msg.what = onLogOutFailure
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

                override fun onSuccess() {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onLogOutSuccess",
                    )
                    val msg = Message()
                    msg.what = onLogOutSuccess
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

                override fun onException(exception: Exception?) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onLogOutFailure",
                    )
                    val msg = Message()
                    msg.what = onLogOutFailure
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }
            })
        } catch (e: Exception) {
            val hashMap: HashMap<String, Any> = hashMapOf(
                "event" to "onLogOutFailure",
            )
            val msg = Message()
            msg.what = onLogOutFailure
            msg.obj = hashMap
            myHandler.sendMessage(msg)

        }
    }


    /**
     * 发送文本消息
     */
    private fun sendTextMessage(msg: String, toUid: String, type: Int): MutableMap<String, Any?> {
        var textMessage = ImSession.getInstance().messageFactory().createTextMessage(msg, toUid, type)
        // textMessage is captured by reference in the callbacks. Once sendMessage returns,
        // progress events map the message it returned rather than the one created above.
        textMessage = ImSession.getInstance().chatManager().sendMessage(
            context.applicationContext,
            textMessage,
            object : ResultCallback<ChatMessage> {
                override fun onError(chatMessage: ChatMessage?, sendFailInfo: WBIMSendFailInfo?) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onSendTextFailure", "messages" to messageToMap(chatMessage)
                    )
                    // sendErrorCode is added as a string, and only when the SDK supplies fail
                    // info.
                    sendFailInfo?.let {
                        hashMap["sendErrorCode"] = it.code.toString()
                    }
                    val msg = Message()
                    msg.what = onSendTextFailure
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

                override fun onSuccess(chatMessage: ChatMessage?) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onSendTextSuccess", "messages" to messageToMap(chatMessage)
                    )
                    val msg = Message()
                    msg.what = onSendTextSuccess
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }
            }, object : ProgressCallback {
                override fun onProgress(progress: Int) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onSendTextProgress", "messages" to messageToMap(textMessage),
                        "progress" to progress
                    )
                    val msg = Message()
                    msg.what = onSendTextProgress
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

            })
        // The reply describes the message as it stands right after the send call. Its later state
        // arrives only as events.
        return messageToMap(textMessage)
    }

    /**
     * 发送图片消息
     */
    private fun sendImgMessage(path: String, toUid: String, type: Int): MutableMap<String, Any?> {
        var imgMessage = ImSession.getInstance().messageFactory().createImageMessage(path, toUid, type)
        imgMessage = ImSession.getInstance().chatManager().sendMessage(
            context.applicationContext,
            imgMessage,
            object : ResultCallback<ChatMessage> {
                override fun onError(chatMessage: ChatMessage?, sendFailInfo: WBIMSendFailInfo?) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onSendImgFailure", "messages" to messageToMap(chatMessage)
                    )
                    // sendErrorCode is added as a string, and only when the SDK supplies fail
                    // info.
                    sendFailInfo?.let {
                        hashMap["sendErrorCode"] = it.code.toString()
                    }
                    val msg = Message()
                    msg.what = onSendImgFailure
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

                override fun onSuccess(chatMessage: ChatMessage?) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onSendImgSuccess", "messages" to messageToMap(chatMessage)
                    )
                    val msg = Message()
                    msg.what = onSendImgSuccess
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }
            }, object : ProgressCallback {
                override fun onProgress(progress: Int) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onSendImgProgress", "messages" to messageToMap(imgMessage),
                        "progress" to progress
                    )
                    val msg = Message()
                    msg.what = onSendTextProgress
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

            })
        // The reply describes the message right after the send call. Its later state arrives only
        // as events.
        return messageToMap(imgMessage)

    }

    /**
     * 获取聊天记录
     */
    private fun getChatsRecord(
        chatId: String,
        type: Int,
        cursor: Int,
        pageSize: Int,
    ): MutableList<MutableMap<String, Any?>> {
        val manager = ImSession.getInstance().chatManager()
        val chatsHistory = manager.getMessages(type, chatId, cursor, pageSize)
        // The page is reversed in place, so Flutter gets it in the opposite order to the one
        // getMessages returns.
        chatsHistory.reverse()
        val list = mutableListOf<MutableMap<String, Any?>>()
        for (chatMessage in chatsHistory) {
            list.add(messageToMap(chatMessage))
        }
        return list
    }

    /**
     * 按类型加载消息
     */
    private fun loadMessagesByType(
        chatType: Int,
        chatId: String,
        msgContentType: Int,
        clientMid: Long,
        count: Int,
        direction: Int,
    ) {
        val manager = ImSession.getInstance().chatManager()
        // Only direction 1 becomes true; any other value, including the default 0, becomes false.
        manager.loadMessagesByType(
            chatType,
            chatId,
            msgContentType,
            clientMid,
            count,
            direction == 1,
            object : ResultCallback<ArrayList<ChatMessage>> {
                override fun onError(chatMessage: ChatMessage?, sendFailInfo: WBIMSendFailInfo?) {
                    // Failure always sends an empty messages list. lastDirection is echoed in both
                    // outcomes so Flutter can tell which load finished.
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "loadSpecificTypeMsgFailure",
                        "messages" to ArrayList<MutableMap<String, Any?>>(),
                        "lastDirection" to direction
                    )
                    val msg = Message()
                    msg.what = loadSpecificTypeMsgFailure
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

                override fun onSuccess(chatMessages: ArrayList<ChatMessage>?) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "loadSpecificTypeMsgSuccess",
                        "lastDirection" to direction
                    )

                    // If the SDK passes a null list, the success event has no messages key at all,
                    // which differs from the empty list sent on failure.
                    chatMessages?.let {
                        val list = mutableListOf<MutableMap<String, Any?>>()

                        for (chatMessage in it) {
                            list.add(messageToMap(chatMessage))
                        }
                        hashMap["messages"] = list
                    }
                    val msg = Message()
                    msg.what = loadSpecificTypeMsgSuccess
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

            })
    }


    /**
     * 删除消息列表
     */
    private fun deleteMessage(chatId: String, type: Int, clientMid: Long) {
        val manager = ImSession.getInstance().chatManager()
        // The SDK takes a list of ids; this call always deletes exactly one message.
        val clientMids = mutableListOf<Long>()
        clientMids.add(clientMid)
        manager.deleteMessages(chatId, type,
            clientMids,
            object : ResultCallback<ArrayList<ChatMessage>> {
                override fun onError(chatMessage: ChatMessage?, sendFailInfo: WBIMSendFailInfo?) {
                    // clientMid is echoed from the request because the callback's message list is
                    // not used.
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "deleteMessageFailure", "clientMid" to clientMid
                    )
                    val msg = Message()
                    msg.what = deleteMessageFailure
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

                override fun onSuccess(chatMessages: ArrayList<ChatMessage>?) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "deleteMessageSuccess", "clientMid" to clientMid
                    )
                    val msg = Message()
                    msg.what = deleteMessageSuccess
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

            })
    }


    /**
     * 删除聊天
     */
    private fun deleteConversation(chatId: String, type: Int) {
        val manager = ImSession.getInstance().chatManager()
        manager.deleteConversation(chatId, type, object : ResultCallback<String> {
            override fun onError(chatMessage: ChatMessage?, sendFailInfo: WBIMSendFailInfo?) {
                // chatId and chatType are echoed so Flutter can match the reply to the chat it
                // asked about.
                val hashMap: HashMap<String, Any> = hashMapOf(
                    "event" to "deleteConversationFailure",
                    "chatId" to chatId,
                    "chatType" to type
                )
                val msg = Message()
                msg.what = deleteConversationFailure
                msg.obj = hashMap
                myHandler.sendMessage(msg)
            }

            override fun onSuccess(s: String?) {
                val hashMap: HashMap<String, Any> = hashMapOf(
                    "event" to "deleteConversationSuccess",
                    "chatId" to chatId,
                    "chatType" to type
                )
                val msg = Message()
                msg.what = deleteConversationSuccess
                msg.obj = hashMap
                myHandler.sendMessage(msg)
            }
        })
    }

    /**
     * 转发消息
     */
    private fun forwardMessage(
        clientMid: Long,
        fromChatId: String,
        fromChatType: Int,
        toChatId: String,
        toConversationType: Int,
    ) {
        var forwardMessage = ChatMessage()
        // The empty ChatMessage only fills the var until the SDK call returns. The failure event
        // maps this var, not the callback's chatMessage.
        forwardMessage =
            ImSession.getInstance().chatManager().forwardMessage(
                clientMid, fromChatId, fromChatType, toChatId, toConversationType,
                object : ResultCallback<ChatMessage> {
                    override fun onError(
                        chatMessage: ChatMessage?,
                        sendFailInfo: WBIMSendFailInfo?,
                    ) {
                        val hashMap: HashMap<String, Any> = hashMapOf(
                            "event" to "onForwardMessageFailure",
                            "messages" to messageToMap(forwardMessage)
                        )
                        val msg = Message()
                        msg.what = onForwardMessageFailure
                        msg.obj = hashMap
                        myHandler.sendMessage(msg)
                    }

                    override fun onSuccess(chatMessage: ChatMessage?) {
                        val hashMap: HashMap<String, Any> = hashMapOf(
                            "event" to "onForwardMessageSuccess",
                            "messages" to messageToMap(chatMessage)
                        )
                        val msg = Message()
                        msg.what = onForwardMessageSuccess
                        msg.obj = hashMap
                        myHandler.sendMessage(msg)
                    }
                })
    }

    /**
     * 获取全部会话
     */
    private fun getAllConversations(): MutableList<MutableMap<String, Any?>> {
        val imessageManager = ImSession.getInstance().chatManager()
        val allConversations = imessageManager.getAllConversations()
        val list = mutableListOf<MutableMap<String, Any?>>()
        for (conversation in allConversations) {
            list.add(conversationToMap(conversation))
        }
        return list
    }

    /**
     * 重发消息
     */
    private fun resendMessage(
        chatId: String,
        chatType: Int,
        clientMid: Long,
    ): MutableMap<String, Any?> {
        var resendMessage = ChatMessage()
        // Failure and progress events map this var, not the callback's argument. The success event
        // uses the argument.
        resendMessage = ImSession.getInstance().chatManager().resendMessage(context.applicationContext,
            clientMid,
            chatType,
            chatId,
            object : ResultCallback<ChatMessage> {
                override fun onError(chatMessage: ChatMessage?, sendFailInfo: WBIMSendFailInfo?) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onResendMessageFailure",
                        "messages" to messageToMap(resendMessage)
                    )

                    // sendErrorCode is added as a string, and only when the SDK supplies fail
                    // info.
                    sendFailInfo?.let {
                        hashMap["sendErrorCode"] = it.code.toString()
                    }
                    val msg = Message()
                    msg.what = onResendMessageFailure
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

                override fun onSuccess(chatMessage: ChatMessage?) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onResendMessageSuccess",
                        "messages" to messageToMap(chatMessage)
                    )
                    val msg = Message()
                    msg.what = onResendMessageSuccess
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }
            }, object : ProgressCallback {
                override fun onProgress(progress: Int) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "onResendMessageProgress", "messages" to messageToMap(
                            resendMessage
                        ),
                        "progress" to progress
                    )
                    val msg = Message()
                    msg.what = onResendMessageProgress
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

            })
        return messageToMap(resendMessage)

    }

    /**
     * 清理未读
     */
    private fun clearUnReadMsgCount(chatId: String, chatType: Int) {
        // The request takes an array of chat ids; this call always clears a single chat.
        val ids = arrayOf(chatId)
        ImSession.getInstance().chatManager().clearUnreadCount(ClearUnreadRequest(ids, chatType),
            object : ResultCallback<ClearUnreadRequest> {
                override fun onError(
                    chatMessage: ChatMessage?,
                    sendFailInfo: WBIMSendFailInfo?,
                ) {
                    // chatId and chatType are echoed so Flutter can match the reply to the chat it
                    // asked about.
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "clearUnReadMsgCountFailure",
                        "chatId" to chatId,
                        "chatType" to chatType
                    )
                    val msg = Message()
                    msg.what = clearUnReadMsgCountFailure
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

                override fun onSuccess(clearUnreadRequest: ClearUnreadRequest?) {
                    val hashMap: HashMap<String, Any> = hashMapOf(
                        "event" to "clearUnReadMsgCountSuccess",
                        "chatId" to chatId,
                        "chatType" to chatType
                    )
                    val msg = Message()
                    msg.what = clearUnReadMsgCountSuccess
                    msg.obj = hashMap
                    myHandler.sendMessage(msg)
                }

            })

    }

    /**
     * 清理所有未读
     */
    private fun clearAllUnReadMsgCount() {
        ImSession.getInstance().chatManager().clearAllUnreadCount(object : ResultCallback<Any> {
            override fun onError(chatMessage: ChatMessage?, sendFailInfo: WBIMSendFailInfo?) {

                myHandler.sendEmptyMessage(clearAllUnReadMsgCountFailure)

            }

            override fun onSuccess(any: Any?) {
                myHandler.sendEmptyMessage(clearAllUnReadMsgCountSuccess)

            }

        })

    }

    /**
     * 获取所有未读
     */
    private fun getAllUnreadMsgCount(): Int {
        val allMessageManager = ImSession.getInstance().chatManager()
        return allMessageManager.getAllUnreadCount()
    }

    /**
     * 获取某个会话
     */
    private fun getConversation(chatId: String, type: Int): Conversation {
        return ImSession.getInstance().chatManager().getConversation(chatId, type)
    }

    /**
     * 分页获取会话
     */
    private fun getCurrentPageAllConversations(offset: Int, limit: Int, isPagination: Boolean) {
        ImSession.getInstance().chatManager().getConversations(offset, limit, object : ResultCallback<List<Conversation>> {
            override fun onError(chatMessage: ChatMessage?, sendFailInfo: WBIMSendFailInfo?) {
                myHandler.sendEmptyMessage(getCurrentPageConversationFailure)
            }

            override fun onSuccess(conversations: List<Conversation>?) {
                // isPagination is not used by the query; it is only echoed so Flutter knows
                // whether to append or replace.
                val hashMap: HashMap<String, Any> = hashMapOf(
                    "event" to "getCurrentPageConversationSuccess", "isPagination" to isPagination
                )

                // A null list leaves out the messages key. Conversations travel under messages,
                // not conversations.
                conversations?.let {
                    val list = mutableListOf<MutableMap<String, Any?>>()
                    for (conversation in it) {
                        list.add(conversationToMap(conversation))
                    }
                    hashMap["messages"] = list
                }
                val msg = Message()
                msg.what = getCurrentPageConversationSuccess
                msg.obj = hashMap
                myHandler.sendMessage(msg)
            }

        })
    }

    /**
     * 获取某个会话的未读数量
     */
    private fun getUnreadMsgCount(chatId: String, chatType: Int): Int {
        return getConversation(chatId, chatType).unreadCount
    }

    /**
     * 更新自定义显示的text
     */
    private fun updateChatCustomText(chatId: String, chatType: Int, customText: String) {
        ImSession.getInstance().chatManager().updateCustomText(chatId, chatType, customText,
            object : ResultCallback<Conversation?> {
                override fun onError(
                    chatMessage: ChatMessage?,
                    sendFailInfo: WBIMSendFailInfo?,
                ) {
                    myHandler.sendEmptyMessage(updateChatCustomTextFailure)

                }

                override fun onSuccess(t: Conversation?) {
                    myHandler.sendEmptyMessage(updateChatCustomTextSuccess)

                }

            })
    }

    /**
     * 注册同步消息
     */
    private fun registerIWBIMPushMsgObserver() {
        ImSession.getInstance().chatManager().registerPushMsgObserver(iWBIMPushMsgObserver)
    }

    /**
     * 移除消息监听器
     */
    private fun removeReceiverMessageListener() {
        ImSession.getInstance().chatManager().removeMessageListener(iMMessageListener)
    }

    /**
     * 移除同步消息
     */
    private fun unregisterIWBIMPushMsgObserver() {
        ImSession.getInstance().chatManager().unregisterPushMsgObserver(iWBIMPushMsgObserver)
    }

    // 将图片内容转成map
    private fun imageContentToMap(imageContent: ChatMessage.ImageInfo2): MutableMap<String, Any> {
        val hashMap: HashMap<String, Any> = hashMapOf(
            "url" to imageContent.url,
            "fid" to imageContent.fid,
            "size" to imageContent.size,
            "name" to imageContent.name,
            "height" to imageContent.height,
            "width" to imageContent.width,
            "thumbUrl" to imageContent.thumbUrl
        )
        return hashMap
    }

    /**
     * Null content gives an empty map. textContent and imageContent appear only when set, while
     * msgContentType is always present otherwise.
     */
    private fun msgContentToMap(msgContent: ChatMessage.MsgContent?): MutableMap<String, Any> {
        val hashMap: HashMap<String, Any> = hashMapOf()
        if (msgContent == null) {
            return hashMap
        }
        msgContent.textContent?.let {
            hashMap["textContent"] = it
        }
        hashMap["msgContentType"] = msgContent.msgContentType

        msgContent.imageContent?.let {
            hashMap["imageContent"] = imageContentToMap(it)
        }
        return hashMap
    }

    /**
     * Null gives an empty map. customText and lastMessage appear only when the conversation has
     * them.
     */
    private fun conversationToMap(conversation: Conversation?): MutableMap<String, Any?> {
        val hashMap: MutableMap<String, Any?> = hashMapOf()
        if (conversation == null) {
            return hashMap
        }

        hashMap["chatId"] = conversation.chatId
        hashMap["unreadCount"] = conversation.unreadCount
        hashMap["chatType"] = conversation.chatType
        conversation.customText?.let {
            hashMap["customText"] = it
        }

        if (conversation.lastMessage != null) {
            hashMap["lastMessage"] = messageToMap(conversation.lastMessage)
        }
        return hashMap
    }

    private fun messageToMap(chatMessage: ChatMessage?): MutableMap<String, Any?> {

        val hashMap: HashMap<String, Any?> = hashMapOf()
        // A null message maps to an empty map, so a callback with a null message still sends an
        // empty messages map rather than omitting the key.
        if (chatMessage == null) {
            return hashMap
        }
        hashMap["clientMid"] = chatMessage.clientMid
        hashMap["serverMid"] = chatMessage.serverMid
        hashMap["time"] = chatMessage.time
        hashMap["chatType"] = chatMessage.chatType
        hashMap["fromId"] = chatMessage.fromId
        hashMap["toId"] = chatMessage.toId
        // This key is snake_case, unlike the others, and Flutter reads it under exactly this name.
        hashMap["is_offline"] = chatMessage.isOffline
        // The enum ordinal is sent, so reordering the sendingStatus enum changes the numbers
        // Flutter sees.
        hashMap["sendingStatus"] = chatMessage.sendingStatus.ordinal
        // The msgContent key is absent when the message has no content.
        if (chatMessage.msgContent != null) {
            hashMap["msgContent"] = msgContentToMap(chatMessage.msgContent)
        }
        return hashMap
    }

    private fun setStream(channel: EventChannel) {
        channel.setStreamHandler(object : EventChannel.StreamHandler {

            override fun onCancel(arguments: Any?) {
                eventSink.setDelegate(null)

            }

            // The Flutter-side sink becomes the delegate while a listener is attached; onCancel
            // clears it again.
            override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
                eventSink.setDelegate(sink)
            }
        })
    }

    /// 必须手动释放channel
    fun disposeMethodChannel() {
        // Only the method handler is cleared; the event channel's stream handler stays registered.
        channel.setMethodCallHandler(null)

    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {

            // 添加连接状态监听器
            "addConnectionListener" -> {
                addConnectionListener()
                // No reply is sent through result here.
                return
            }
            // 获取某一个会话
            "getConversation" -> {
                // The toUid argument carries the chat id and the type argument the chat type,
                // despite the local names.
                val chatId = call.argument<String>("toUid") ?: ""
                val toUid = call.argument<Int>("type") ?: 1
                result.success(conversationToMap(getConversation(chatId, toUid)))
                // Each handled branch returns, so notImplemented below is reached only for unknown
                // method names.
                return
            }
            // 移除IM监听器
            "removeReceiverMessageListener" -> {
                removeReceiverMessageListener()
                return
            }
            // 清理所有未读
            "clearAllUnReadMsgCount" -> {
                clearAllUnReadMsgCount()
                // The outcome is not answered through result; it arrives later as an event.
                return
            }
            // 获取分页会话
            "getCurrentPageAllConversations" -> {
                val offset = call.argument<Int>("offset") ?: 0
                val limit = call.argument<Int>("limit") ?: 0
                // isPagination is only passed through to the success event.
                val nextOffset = call.argument<Boolean>("isPagination") ?: false
                getCurrentPageAllConversations(offset, limit, nextOffset)
                return
            }
            // 注册同步消息
            "registerIWBIMPushMsgObserver" -> {
                registerIWBIMPushMsgObserver()
                return
            }
            //清理未读
            "clearUnReadMsgCount" -> {
                val chatId = call.argument<String>("toUid") ?: ""
                val type = call.argument<Int>("type") ?: 1
                clearUnReadMsgCount(chatId, type)
                return
            }
            //取消注册同步消息
            "unregisterIWBIMPushMsgObserver" -> {
                unregisterIWBIMPushMsgObserver()
                return
            }
            //登出
            "logout" -> {
                logout()
                // The outcome is not answered through result; it arrives later as an event.
                return
            }
            //获取全部未读数量
            "getAllUnreadMsgCount" -> {
                result.success(getAllUnreadMsgCount())
                return
            }
            //转发消息
            "forwardMessage" -> {
                val fromChatType = call.argument<Int>("fromChatType") ?: 1
                val toConversationType = call.argument<Int>("toConversationType") ?: 1
                val fromChatId = call.argument<String>("fromChatId") ?: ""
                val toChatId = call.argument<String>("toChatId") ?: ""
                // clientMid is read as Int and widened to Long for the SDK; a missing value
                // becomes 0.
                val clientMid = call.argument<Int>("clientMid") ?: 0
                forwardMessage(
                    clientMid.toLong(),
                    fromChatId,
                    fromChatType,
                    toChatId,
                    toConversationType
                )
                return
            }
            //获取全部会话
            "getAllConversations" -> {
                result.success(getAllConversations())
                return
            }
            //删除会话
            "deleteConversation" -> {
                val type = call.argument<Int>("type") ?: 1
                val chatId = call.argument<String>("chatId") ?: ""
                deleteConversation(chatId, type)
                return
            }
            //获取某一个会话的未读
            "getUnreadMsgCount" -> {
                val chatId = call.argument<String>("toUid") ?: ""
                val type = call.argument<Int>("type") ?: 1
                result.success(getUnreadMsgCount(chatId, type))
                return
            }
            //登录
            "login" -> {
                val uid = call.argument<String>("uid") ?: ""
                val token = call.argument<String>("token") ?: ""
                android.util.Log.e("Im", "flutter 调登录  $uid");
                login(uid, token)
                // The outcome is not answered through result; it arrives later as an event.
                return
            }
            //删除消息
            "deleteMessage" -> {
                val type = call.argument<Int>("type") ?: 1
                val chatId = call.argument<String>("chatId") ?: ""
                val clientMid = call.argument<Int>("clientMid") ?: 0
                deleteMessage(chatId, type, clientMid.toLong())
                return
            }
            //发送图片消息
            "sendImgMessage" -> {
                val path = call.argument<String>("path") ?: ""
                val type = call.argument<Int>("type") ?: 1
                val toUid = call.argument<String>("toUid") ?: ""
                result.success(sendImgMessage(path, toUid, type))
                return
            }
            //获取聊天记录
            "getChatsRecord" -> {
                val toUid = call.argument<String>("toUid") ?: ""
                val type = call.argument<Int>("type") ?: 1
                val cursor = call.argument<Int>("cursor") ?: 0
                // Defaults: cursor 0 and a page of 20 messages.
                val pageSize = call.argument<Int>("pageSize") ?: 20
                result.success(getChatsRecord(toUid, type, cursor, pageSize))
                return
            }
            //分页查询聊天记录
            "loadMessagesByType" -> {
                val chatType = call.argument<Int>("chatType") ?: 1
                val msgContentType = call.argument<Int>("msgContentType") ?: 1
                val clientMid = call.argument<Int>("clientMid") ?: 0
                // Defaults: 10 messages, direction 0, which the loader turns into false.
                val count = call.argument<Int>("count") ?: 10
                val direction = call.argument<Int>("direction") ?: 0
                val chatId = call.argument<String>("chatId") ?: ""
                loadMessagesByType(chatType, chatId, msgContentType, clientMid.toLong(), count, direction)
                return
            }
            //修改聊天的自定义选项
            "updateChatCustomText" -> {
                val type = call.argument<Int>("type") ?: 1
                val chatId = call.argument<String>("chatId") ?: ""
                val customText = call.argument<String>("customText") ?: ""
                updateChatCustomText(chatId, type, customText)
                return
            }
            //添加监听器
            "addMessageListener" -> {
                addMessageListener()
                return
            }
            //发送文本消息
            "sendTextMessage" -> {
                val msg = call.argument<String>("msg") ?: ""
                val type = call.argument<Int>("type") ?: 1
                val toUid = call.argument<String>("toUid") ?: ""
                result.success(sendTextMessage(msg, toUid, type))
                return
            }
            //重发消息
            "resendMessage" -> {
                val type = call.argument<Int>("type") ?: 1
                val chatId = call.argument<String>("chatId") ?: ""
                val clientMid = call.argument<Int>("clientMid") ?: 0
                result.success(resendMessage(chatId, type, clientMid.toLong()))
                return

            }
        }
        // Reached only when no branch above matched the method name.
        result.notImplemented()
    }

    /**
     * Message.what codes shared by the posting callbacks and handleMessage. Each value must be
     * distinct, because the handler dispatches on the number alone.
     */
    companion object {
        private const val syncChatsDeleted = 0
        private const val syncMessagesDeleted = 1
        private const val syncChatUnreadCleared = 2
        private const val clearAllUnReadMsgCountSuccess = 4
        private const val clearAllUnReadMsgCountFailure = 5
        private const val onSendTextSuccess = 6
        private const val onSendTextFailure = 7
        private const val onSendTextProgress = 8
        private const val onSendImgSuccess = 9
        private const val onSendImgFailure = 10
        private const val onSendImgProgress = 11
        private const val onConnected = 12
        private const val onDisconnected = 13
        private const val deleteMessageSuccess = 14
        private const val deleteMessageFailure = 15
        private const val clearUnReadMsgCountSuccess = 16
        private const val clearUnReadMsgCountFailure = 17
        private const val deleteConversationSuccess = 18
        private const val deleteConversationFailure = 19
        private const val updateChatCustomTextSuccess = 20
        private const val updateChatCustomTextFailure = 21
        private const val onResendMessageSuccess = 22
        private const val onResendMessageFailure = 23
        private const val onResendMessageProgress = 24
        private const val onForwardMessageSuccess = 25
        private const val onForwardMessageFailure = 26
        private const val loadSpecificTypeMsgSuccess = 27
        private const val loadSpecificTypeMsgFailure = 28
        private const val loginFailure = 29
        private const val loginSuccess = 30
        private const val onLogOutSuccess = 31
        private const val onLogOutFailure = 32
        private const val getCurrentPageConversationSuccess = 33
        private const val getCurrentPageConversationFailure = 34
        private const val syncClearAllChatUnread = 35

    }
}
