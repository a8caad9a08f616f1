package com.sina.weibo.wbliveplayer;

/**
 * A request of the live engine rewritten by the host's HTTP callback: the URL and header block to
 * use instead; null from the callback keeps the request as it is.
 */
public class HttpRequestInfo {
    public String url;
    public String headers;
}
