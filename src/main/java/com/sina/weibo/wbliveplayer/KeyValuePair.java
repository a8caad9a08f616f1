package com.sina.weibo.wbliveplayer;

/**
 * Plain name/value entry of the kind returned by getOptsInfo.
 */
public class KeyValuePair {
    public String key;
    public int value;
}
