package com.sina.weibo.wbliveplayer;

/**
 * Plain name/value entry of the kind returned by getTrackInfos.
 */
public class KeyValuePair {
    public String key;
    public int value;
}
