/*
 * Checked exception that carries an integer code. Both constructors prefix the message with the
 * code and a colon, so code 3 with "bad" gives "3:bad".
 */
package com.sina.weibo.avkit.editor;

/**
 * 业务异常
 */
public class WBEditException extends Exception {
    private int code;
    private static final long serialVersionUID = 2207603786420439951L;
    public WBEditException(int code,  String detailMessage) {
        super(code + ":" + detailMessage);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public WBEditException(int code,  String detailMessage, Throwable throwable) {
        super(code + ":" + detailMessage, throwable);
        this.code = code;
    }
}
