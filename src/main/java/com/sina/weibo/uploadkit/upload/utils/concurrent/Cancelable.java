package com.sina.weibo.uploadkit.upload.utils.concurrent;

/**
 * Something that can be stopped. notify false asks for no cancel callback; interrupt allows
 * interrupting work in progress.
 */
public interface Cancelable {

    void cancel(boolean notify, boolean interrupt, String reason);

    boolean isCanceled();
}
