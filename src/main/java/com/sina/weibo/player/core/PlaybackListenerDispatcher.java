/*
 * Keeps the listeners of one player sorted by descending priority and runs an action on each in
 * that order, either on the calling thread or posted to the main looper. Registration skips
 * duplicates, and clear disables the dispatcher for good. A copy-on-write list lets listeners be
 * added or removed while a dispatch is running.
 */
package com.sina.weibo.player.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlaybackListenerDispatcher {

    /**
     * A handler on the main looper, used only for posted dispatches; clear drops any that are
     * still pending.
     */
    private Handler mH;
    /**
     * Ordered by descending priority, with equal priorities kept in insertion order; null after
     * clear.
     */
    protected List<ListenerInfo> mListeners;

    PlaybackListenerDispatcher() {
        mH = new Handler(Looper.getMainLooper());
        mListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * 添加一个监听
     *
     * @param listener 监听
     * @param priority 优先级
     */
    public void add(PlaybackListener listener, int priority) {
        if (listener == null || mListeners == null) {
            return;
        }
        int size = mListeners.size();
        int index = -1;
        ListenerInfo listenerInfo;
        for (int i = 0; i < size; i++) {
            listenerInfo = mListeners.get(i);
            if (listenerInfo != null) {
                // A duplicate returns early even when its priority differs, so changing a
                // listener's priority requires remove and then add.
                if (listener.equals(listenerInfo.item)) {
                    return;
                }
                // Inserts before the first entry with a strictly lower priority. For example, with
                // [5,0,0], adding 3 gives index 1 and [5,3,0,0], while adding 0 finds no lower
                // entry and is appended.
                if (index < 0 && priority > listenerInfo.priority) {
                    index = i;
                }
            }
        }
        listenerInfo = new ListenerInfo(listener, priority);
        if (index >= 0) {
            mListeners.add(index, listenerInfo);
        } else {
            mListeners.add(listenerInfo);
        }
    }

    public void clear() {
        // With mListeners set to null, add, remove and dispatchToAll all return early from then
        // on.
        mH.removeCallbacksAndMessages(null);
        if (mListeners != null) {
            mListeners.clear();
            mListeners = null;
        }
    }

    /**
     * 分发事件
     *
     * @param action  分发回调
     */
    public void dispatch(PlaybackListenerAction action) {
        // Runs synchronously on the caller's thread.
        dispatch(action, false);
    }

    /**
     * 删除一个监听
     *
     * @param listener 监听
     */
    public void remove(PlaybackListener listener) {
        if (mListeners == null || listener == null) {
            return;
        }
        int index = -1;
        int length = mListeners.size();
        ListenerInfo listenerInfo;
        for (int i = 0; i < length; i++) {
            listenerInfo = mListeners.get(i);
            if (listenerInfo != null && listener.equals(listenerInfo.item)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            mListeners.remove(index);
        }
    }

    /**
     * 分发事件
     *
     * @param action    分发回调
     * @param postOnMain 是否post到主线程
     */
    public void dispatch(PlaybackListenerAction action, boolean postOnMain) {
        // On the main thread, or when postOnMain is false, listeners run inline; otherwise they
        // run later, after this method returns.
        if (postOnMain && Looper.myLooper() != Looper.getMainLooper()) {
            mH.post(() -> dispatchToAll(action));
        } else {
            dispatchToAll(action);
        }
    }

    private void dispatchToAll(PlaybackListenerAction action) {
        // Read into a local because clear may null the field. Iteration uses a snapshot, so
        // changes made during the loop do not affect this pass.
        List<ListenerInfo> listeners = mListeners;
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        PlaybackListener item;
        for (ListenerInfo listenerInfo : listeners) {
            if (listenerInfo == null || (item = listenerInfo.item) == null) {
                continue;
            }
            // Nothing catches exceptions here, so a throwing listener stops the remaining
            // listeners from being called.
            action.runWidth(item);
        }
    }

    private static class ListenerInfo {
        final PlaybackListener item;
        final int priority;

        public ListenerInfo(PlaybackListener item, int priority) {
            this.item = item;
            this.priority = priority;
        }
    }
}
