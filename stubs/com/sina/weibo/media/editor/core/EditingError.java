// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.core;

/** An error of a domain (player, exporter...), with its code and message. */
public class EditingError {
    public final String domain;
    public final int code;
    public final String message;

    public EditingError(String domain, int code, String message) {
        this.domain = domain;
        this.code = code;
        this.message = message;
    }

    public EditingError(String domain, String message) {
        this(domain, -1, message);
    }

    @Override
    public String toString() {
        return domain + "|" + code + "|" + message;
    }
}
