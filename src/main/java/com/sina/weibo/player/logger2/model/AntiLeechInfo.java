package com.sina.weibo.player.logger2.model;

/**
 * A refresh of an expired signed URL: the URL, "success" or "fail", and the error of a failure.
 */
public class AntiLeechInfo {
    public String expiredUrl;
    public String status;
    public int errorCode;
    public String errorMessage;
}
