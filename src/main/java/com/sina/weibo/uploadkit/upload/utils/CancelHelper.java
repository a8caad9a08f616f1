/*
 * Keeps a list of Cancelable tasks under the instance lock so that one cancel call reaches every
 * registered task not yet canceled. isCanceled turns true only after cancel has run and every task
 * still in the list reports canceled.
 */
package com.sina.weibo.uploadkit.upload.utils;

import com.sina.weibo.uploadkit.upload.utils.concurrent.Cancelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消助手
 */

public class CancelHelper {

    private List<Cancelable> cancelables = new ArrayList<>();
    /**
     * Set by cancel and never reset here; clear and remove leave it true.
     */
    private boolean canceling;

    public void add(Cancelable cancelable) {
        synchronized (this) {
            cancelables.add(cancelable);
        }
    }

    public void cancel(boolean notify, boolean interrupt, String msg) {
        synchronized (this) {
            canceling = true;
            for (Cancelable cancelable : cancelables) {
                if (!cancelable.isCanceled()) {
                    // The lock is held while each task cancels, so add, remove and isCanceled wait
                    // until all tasks have been told.
                    cancelable.cancel(notify, interrupt, msg);
                }
            }
        }
    }

    public void clear() {
        synchronized (this) {
            cancelables.clear();
        }
    }

    /**
     * Is all canceled.
     */
    public boolean isCanceled() {
        synchronized (this) {
            boolean done = true;
            for (Cancelable cancelable : cancelables) {
                done = done & cancelable.isCanceled();
            }
            // With an empty list the loop leaves done true, but the result stays false until
            // cancel has been called at least once.
            return done && canceling;
        }
    }

    public void remove(Cancelable cancelable) {
        synchronized (this) {
            cancelables.remove(cancelable);
        }
    }
}
