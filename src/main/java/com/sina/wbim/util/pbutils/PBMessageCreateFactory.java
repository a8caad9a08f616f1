/*
 * Builds protobuf request bodies (ack, bind, heartbeat, presence, text and image chat messages)
 * and request headers. Null or empty string inputs are replaced with empty strings before each
 * string setter. Both chat builders set their content first and then call generateMsgCommonBody,
 * which fills in sender, recipient, time, client message id and chat type. The headers built here
 * set at most FLAG_RESEND in the flag, so ImProtoUtil.toBytes never gzips a body sent under them.
 */
package com.sina.wbim.util.pbutils;

import android.text.TextUtils;

import com.sina.wbim.model.FileUploadSuccessInfo;
import com.sina.wbim.util.FidUtil;
import com.sina.wbim.util.DeviceInfo;

import imlib.client.core.model.ChatMessage;
import imlib.client.core.net.channel.ack.AckData;
import imlib.client.core.net.auth.AuthSession;

import java.util.ArrayList;

public class PBMessageCreateFactory {


    /**
     * For example, items [A(version 3, latest 7), null, B(version 5, latest 9)] give cur_version
     * [3, 5, 9]. Null items are skipped, and the trailing value is the latest version of the last
     * non-null item. An empty list gives [0].
     */
    public static ImProtoBase.Ack buildAckBody(
            ArrayList<AckData.AckItem> items) {
        ImProtoBase.Ack.Builder builder = ImProtoBase.Ack.newBuilder();
        // 把items中的Item存入curVersions列表中
        ArrayList<Long> curVersions = new ArrayList<Long>();
        long curVersion = 0;
        for (int i = 0; i < items.size(); i++) {
            AckData.AckItem ackItem = items.get(i);
            if (ackItem != null) {
                curVersions.add(Long.valueOf(ackItem.getVersion()));
                curVersion = ackItem.getLatestVersion();
            }
        }
        // 把curVersions存入builder
        builder.addAllCurVersion(curVersions).addCurVersion(curVersion);

        return builder.build();
    }

    public static ImProtoBase.Bind buildBindBody(AuthSession sesstion, String appId,
                                     String deviceId) {


        ImProtoBase.Bind.Builder builder = ImProtoBase.Bind.newBuilder();
        // A null access token, or a null or empty appId or deviceId, becomes "". Device type,
        // terminal type and the SDK version string are fixed values.
        builder.setAccessToken(
                sesstion.getAccessToken() == null
                        ? ""
                        : sesstion.getAccessToken())
                .setAppId(TextUtils.isEmpty(appId) ? "" : appId)
                .setDeviceId(TextUtils.isEmpty(deviceId) ? "" : deviceId)
                .setDeviceModel(DeviceInfo.getDeviceModel())
                .setDeviceType(ImProtoBase.DeviceType.ANDROID)
                .setTerminalTypeValue(ImProtoBase.TerminalType.PHONE.getNumber())
                .setSdkVersion("1.0.0");
        return builder.build();

    }

    public static ImProtoBase.HeartBeat buildHeartbeatBody() {
        return ImProtoBase.HeartBeat.newBuilder().build();
    }

    public static ImProto.Message buildImageMsgBody(ChatMessage msg,
                                            FileUploadSuccessInfo info) {
        ImProto.Message.Builder msgBuilder = ImProto.Message.newBuilder();
        // When msg has no content, width and height are sent as 0.
        ChatMessage.ImageInfo2 info2 = null;
        if (msg.getContent() != null) {
            info2 = msg.getContent().getImageInfo();
        }
        // info must not be null. Its null string fields become "", and its fid is converted
        // through FidUtil.toFid.
        ImProto.ImageContent.Builder imgBuilder = ImProto.ImageContent.newBuilder()
                .setWidth(info2 == null ? 0 : info2.getWidth())
                .setHeight(info2 == null ? 0 : info2.getHeight())
                .setName(info.name == null ? "" : info.name)
                .setSize(info.size)
                .setFid(FidUtil.toFid(info.fid))
                .setThumbUrl(
                        info.thumbnail_url == null ? "" : info.thumbnail_url)
                .setUrl(info.url == null ? "" : info.url);



        msgBuilder.setMsgContent(ImProto.MsgContent.newBuilder()
                .setImageContent(imgBuilder)
                .setMsgContentType(ImProto.MsgContentType.IMAGE).build());

        generateMsgCommonBody(msgBuilder, msg);

        return msgBuilder.build();
    }

    public static ImProtoBase.Presence buildPresenceBody(long syncVersion) {
        ImProtoBase.Presence.Builder builder = ImProtoBase.Presence.newBuilder();
        builder.setSyncVersion(syncVersion);
        return builder.build();
    }

    /**
     * Same as the three-argument overload with isResend false, so the flag stays unset.
     */
    public static ImProtoBase.Header buildRequestHeader(ImProtoBase.ProtoType protoType, ImProtoBase.RequestType type) {

        return buildRequestHeader(protoType, type, false);
    }

    public static ImProto.Message buildTextMsgBody(ChatMessage msg) {
        ImProto.Message.Builder msgBuilder = ImProto.Message.newBuilder();
        ImProto.MsgContent.Builder builder = ImProto.MsgContent.newBuilder();
        builder.setMsgContentType(ImProto.MsgContentType.TEXT).setTextContent(
                msg.getContent() == null ? "" : msg.getContent().getText());
        msgBuilder.setMsgContent(builder.build());

        generateMsgCommonBody(msgBuilder, msg);

        return msgBuilder.build();
    }

    /**
     * Shared by the text and image builders. The chat type is mapped from the message's int code
     * with ChatType.forNumber.
     */
    private static void generateMsgCommonBody(ImProto.Message.Builder msgBuilder,ChatMessage msg){
        msgBuilder.setFromId(msg.getFromId() == null ? "" : msg.getFromId())
                .setToId(msg.getToId() != null ? msg.getToId() : "")
                .setTime(msg.getTime())
                .setClientMid(msg.getClientMid())
                .setChatType(ImProto.ChatType.forNumber(msg.getChatType()));
    }




    /**
     * A null protoType leaves that field unset, and the trace id is set only when DeviceInfo
     * returns a non-empty one.
     */
    public static ImProtoBase.Header buildRequestHeader(ImProtoBase.ProtoType protoType,
                                             ImProtoBase.RequestType type, boolean isResend) {
        ImProtoBase.Header.Builder headBuilder = ImProtoBase.Header.newBuilder();
        headBuilder.setRequestType(type);
        if (protoType != null) {
            headBuilder.setProtoType(protoType);
        }
        String traceId = DeviceInfo.getTraceId();
        if (!TextUtils.isEmpty(traceId)) {
            headBuilder.setTraceId(traceId);
        }
        if (isResend) {
            // The flag is set to FLAG_RESEND alone, so ImProtoUtil.isResend is true and isGzip
            // false for this header.
            headBuilder.setFlag(ImProtoUtil.FLAG_RESEND);
        }
        return headBuilder.build();
    }



}
