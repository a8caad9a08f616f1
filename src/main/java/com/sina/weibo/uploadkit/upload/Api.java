package com.sina.weibo.uploadkit.upload;

/**
 * The two upload protocols of the file platform: V1 (discovery, init, chunks, merge) and V2
 * (dispatch, init, chunks, check).
 */
public enum Api {
    V1,
    V2
}
