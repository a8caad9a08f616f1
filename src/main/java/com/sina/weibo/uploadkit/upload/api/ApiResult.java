package com.sina.weibo.uploadkit.upload.api;

/**
 * Base of every parsed API reply; WBApi attaches the HTTP exchange that produced it.
 */
public class ApiResult {

    private transient WBApi.HttpResult httpResult;

    public WBApi.HttpResult getHttpResult() {
        return httpResult;
    }

    public void setHttpResult(WBApi.HttpResult httpResult) {
        this.httpResult = httpResult;
    }
}
