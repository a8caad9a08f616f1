// Stand-in for the IM client SDK (im.sdk.core): one message and its content.
package im.sdk.core.model;

public class ChatMessage {
    public static final int TEXT = 1;
    public static final int IMAGE = 2;

    public enum SendingStatus { SENDING, SUCCESS, FAILURE }

    public long clientMid;
    public long serverMid;
    public long time;
    public int chatType;
    public String fromId;
    public String toId;
    public boolean isOffline;
    public SendingStatus sendingStatus = SendingStatus.SENDING;
    public MsgContent msgContent;

    public static class MsgContent {
        public int msgContentType;
        public String textContent;
        public ImageInfo2 imageContent;
    }

    public static class ImageInfo2 {
        public String url;
        public String fid;
        public long size;
        public String name;
        public int height;
        public int width;
        public String thumbUrl;
    }
}
