package com.sina.weibo.uploadkit.upload.processor;

/**
 * Copies a video's metadata (its moov box) from orig into the file target.
 */
public interface MetaExtractor {

    boolean extractMeta(String orig, String target);

    interface Factory {

        MetaExtractor create();
    }
}
