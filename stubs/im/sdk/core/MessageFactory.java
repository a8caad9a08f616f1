// Stand-in for the IM client SDK (im.sdk.core): builds outgoing messages; ChatManager.sendMessage sends them.
package im.sdk.core;

import android.graphics.BitmapFactory;

import java.io.File;

import im.sdk.core.model.ChatMessage;

public class MessageFactory {

    public ChatMessage createTextMessage(String text, String toUid, int chatType) {
        ChatMessage message = create(toUid, chatType, ChatMessage.TEXT);
        message.msgContent.textContent = text;
        return message;
    }

    /** Reads name, size and pixel size of the local file; url and fid come from the upload at send time. */
    public ChatMessage createImageMessage(String path, String toUid, int chatType) {
        ChatMessage message = create(toUid, chatType, ChatMessage.IMAGE);
        File file = new File(path);
        ChatMessage.ImageInfo2 image = new ChatMessage.ImageInfo2();
        image.name = file.getName();
        image.size = file.length();
        image.url = path;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        image.width = Math.max(bounds.outWidth, 0);
        image.height = Math.max(bounds.outHeight, 0);
        message.msgContent.imageContent = image;
        return message;
    }

    private ChatMessage create(String toUid, int chatType, int contentType) {
        ChatMessage message = new ChatMessage();
        message.toId = toUid;
        message.chatType = chatType;
        message.msgContent = new ChatMessage.MsgContent();
        message.msgContent.msgContentType = contentType;
        return message;
    }
}
