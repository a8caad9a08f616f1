/*
 * Holds a send failure's int code, its description (stored as desc) and the server response text.
 */
package com.sina.wbim.model;

public class WBIMSendFailInfo {
    public int code;

    public String desc;

    // 发送消息的服务端返回
    public String response;

    public WBIMSendFailInfo(int code, String description, String response) {
        this.code = code;
        this.desc = description;
        this.response = response;
    }
}
