package com.sina.weibo.camerakit.filecache;

/**
 * The query parameters c, s, gsid and from of the effect source list request.
 */
public class EffectHttpParams {
    public String c;
    public String s;
    public String gsid;
    public String from;
}
