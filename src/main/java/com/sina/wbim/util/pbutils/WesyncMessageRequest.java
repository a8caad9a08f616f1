/*
 * Pairs a header with its body bytes. ImProtoUtil.parseMessage builds one after it has already
 * gunzipped the body when the header's gzip flag is set.
 */
package com.sina.wbim.util.pbutils;

import java.io.Serializable;
import java.util.Arrays;

public class WesyncMessageRequest implements Serializable {

    public WesyncMessageRequest() {
    }

    public WesyncMessageRequest(ImProtoBase.Header header, byte[] body) {
        super();
        this.header = header;
        this.body = body;
    }

    private ImProtoBase.Header header;
    private byte[] body;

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
     * 用来调试打印输出
     */
    @Override
    public String toString() {
        // Prints only the body bytes and leaves out the header.
        return "WesyncMessageRequest{" +
                ", body=" + Arrays.toString(body) +
                '}';
    }
}
