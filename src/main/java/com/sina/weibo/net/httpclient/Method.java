/*
 * The only methods a Request can carry. Request.Builder starts with GET.
 */
package com.sina.weibo.net.httpclient;

/**
 * 请求方法
 */
public enum Method {
    GET,
    POST
}
