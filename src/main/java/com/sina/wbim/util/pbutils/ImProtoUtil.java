/*
 * Frames a header and a body to and from a length-prefixed byte layout, and reads flag bits from a
 * header. The layout is a varint header length, the header bytes, a varint body length and the
 * body bytes. toBytes puts a raw total-length int in front of this layout; toBytesWithOutLength
 * omits that prefix, and parseMessage reads the layout without it. The body is gzip-compressed on
 * write and decompressed on read only when the header's FLAG_GZIP bit is set. Base64 and
 * readable-text helpers convert messages for logging or transport.
 */
package com.sina.wbim.util.pbutils;

import com.sina.wbim.util.Log2;

import imlib.client.core.proto.ProtoInput;
import imlib.client.core.proto.ProtoMessage;
import imlib.client.core.proto.ProtoOutput;
import imlib.client.core.proto.ProtoTextFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

public class ImProtoUtil {


    private static final String TAG = "ImProtoUtil";
    /**
     * Bit values that are tested against the header's flag through matchFlag and can be combined
     * with OR.
     */
    public static final Integer FLAG_GZIP = 1;
    public static final Integer FLAG_NOACK = 2;
    public static final Integer FLAG_RESEND = 4;

    public static final Integer GZIP_SIZE = 4096;


    public static boolean isGzip(ImProtoBase.Header header) {
        return matchFlag(header, FLAG_GZIP);
    }

    public static boolean isNoAck(ImProtoBase.Header header) {
        return matchFlag(header, FLAG_NOACK);
    }

    public static boolean isResend(ImProtoBase.Header header) {
        return matchFlag(header, FLAG_RESEND);
    }

    /**
     * Every bit of flag must be present. For example, a header flag of 5 makes isGzip and isResend
     * true and isNoAck false.
     */
    private static boolean matchFlag(ImProtoBase.Header header, int flag) {
        int headFlag = header.getFlag();
        return (headFlag & flag) == flag;
    }

    /**
     * Acks are required unless the FLAG_NOACK bit is set, so a header with no flag set needs an
     * ack.
     */
    public static boolean needAck(ImProtoBase.Header header) {
        return !isNoAck(header);
    }

     /**
      * The input must begin directly with the header-length varint, not with toBytes's
      * total-length prefix. An IOException is logged and then rethrown.
      */
     public static WesyncMessageRequest parseMessage(byte[] bis) throws IOException {
      // 从字节数组创建ProtoInput
      ProtoInput protoInput = ProtoInput.create(new
         ByteArrayInputStream(bis));

      int headerLength = 0;
      byte[] headerBytes = null;

      int bodyLength = 0;
      byte[] bodyBytes = null;
      byte[] body = null;
      ImProtoBase.Header header = null;
      try {
        headerLength = protoInput.readVarint();
        headerBytes = protoInput.readBytes(headerLength);
        header = ImProtoBase.Header.parseFrom(headerBytes);

        bodyLength = protoInput.readVarint();
        bodyBytes = protoInput.readBytes(bodyLength);
        // The header is parsed first because its flag decides whether the body bytes are
        // gunzipped.
        if (isGzip(header)) {
          body = GZipUtil.uncompress(bodyBytes);
        } else {
          body = bodyBytes;
        }
      } catch (IOException e) {
        Log2.log(TAG,"parseMessage bytes{}" + e.getMessage());
        throw e;
      }
      return new WesyncMessageRequest(header, body);
    }

    public static byte[] toBytes(ImProtoBase.Header header, byte[] protobufBody) throws IOException {
        try {
            byte[] headerBytes = header.toByteArray();
            byte[] body = null;
            if (isGzip(header)) {
                body = GZipUtil.compress(protobufBody);
            } else {
                body = protobufBody;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ProtoOutput output = ProtoOutput.create(baos);
            // For example, a 10-byte header and a 300-byte body give varint sizes 1 and 2, so
            // totalLen = 1 + 10 + 2 + 300 = 313. The prefix counts only what follows it, not
            // itself.
            int headerLengthOfLen = ProtoOutput.computeVarintSize((long) headerBytes.length);
            int bodyLengthOfLen = ProtoOutput.computeVarintSize((long) body.length);
            int totalLen = headerLengthOfLen + headerBytes.length + bodyLengthOfLen + body.length;
            output.writeRawInt(totalLen);
            output.writeVarint(headerBytes.length);
            output.writeRawBytes(headerBytes);
            output.writeVarint(body.length);
            output.writeRawBytes(body);
            output.flush();
            return baos.toByteArray();
        } catch (Exception e) {
            Log2.log(TAG, "toBytes message={}" + e.getMessage());
            throw e;
        }

    }

    /**
     * Writes the same layout as toBytes but without the total-length prefix, which is the form
     * parseMessage reads. On any exception it logs and returns null instead of throwing.
     */
    public static byte[] toBytesWithOutLength(WesyncMessageResponse response) {

        try {
            byte[] headerBytes = response.getHeader().toByteArray();
            byte[] body = response.getBody();

            // body is replaced by its compressed form only when the header carries FLAG_GZIP.
            if (isGzip(response.getHeader())) {
                body = GZipUtil.compress(body);
            } else {
                body = response.getBody();
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ProtoOutput output = ProtoOutput.create(baos);

            output.writeVarint(headerBytes.length);
            output.writeRawBytes(headerBytes);
            output.writeVarint(body.length);
            output.writeRawBytes(body);
            output.flush();
            return baos.toByteArray();
        } catch (Exception e) {
            Log2.log(TAG, "toBytes message={}" + e.getMessage());
            return null;
        }



    }

    public static <T extends ProtoMessage> String beanToJson(T bean) {

        return null;
    }

    /**
     * Uses the standard java.util.Base64 alphabet with padding; base64StringToBytes reverses it.
     */
    public static <T extends ProtoMessage> String beanToBase64String(T bean) {

        return Base64
                .getEncoder()
                .encodeToString(bean.toByteArray());
    }

    public static <T extends ProtoMessage> String beanToReadString(T bean) {
        return ProtoTextFormat.toReadableString(bean);
    }

    /**
     * Throws IllegalArgumentException if the string is not valid Base64.
     */
    public static byte[] base64StringToBytes(String string) {
        return Base64
                .getDecoder()
                .decode(string);
    }

}
