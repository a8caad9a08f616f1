/*
 * Outgoing reply that pairs a header and an uncompressed body with an OperatorType saying how the
 * reply is to be handled. ImProtoUtil.toBytesWithOutLength serialises the header and body,
 * compressing the body when the header's gzip flag is set. Each OperatorType carries a fixed
 * numeric code in its public type field.
 */
package com.sina.wbim.util.pbutils;

import java.io.Serializable;
import java.util.Arrays;

public class WesyncMessageResponse implements Serializable {
    public WesyncMessageResponse(ImProtoBase.Header header, byte[] body, OperatorType opratorType) {
        super();
        this.header = header;
        this.body = body;
        this.opratorType = opratorType;
    }

    private ImProtoBase.Header header;
    private byte[] body;
    private OperatorType opratorType;

    public OperatorType getOpratorType() {
        return opratorType;
    }

    public void setOpratorType(OperatorType operatorType) {
        this.opratorType = operatorType;
    }

    public byte[] getBody() {
        return body;
    }

    public ImProtoBase.Header getHeader() {
        return header;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setHeader(ImProtoBase.Header header) {
        this.header = header;
    }

    /**
     * 返回消息类型
     */
    public enum OperatorType {
        NORMAL_RESPONSE(1),
        CLOSE_CONNECTION(2),
        ABANDOM_RESPONSE(3);
        /**
         * The codes start at 1 and are fixed per constant, unlike the 0-based ordinal. For
         * example, CLOSE_CONNECTION has ordinal 1 and type 2.
         */
        public final int type;

        OperatorType(int type) {
            this.type = type;
        }

    }

    /**
     * 用来调试打印输出
     */
    @Override
    public String toString() {
        // Prints the body bytes and operator type, but not the header.
        return "WesyncMessageResponse{" +
                ", body=" + Arrays.toString(body) +
                ", opratorType=" + opratorType +
                '}';
    }
}
