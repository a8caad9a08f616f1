/*
 * Carries an integer code, two untyped payloads and a success flag that starts true. Its setters
 * return this for chaining, and it can hand itself to a MessageHandler through
 * ThreadUtil.postToMainLooper.
 */
package com.sina.weibo.camerakit.utils;

/*
 * 消息捕获
 */
public class WBMessage {
    public int what;
    private Object obj_1, obj_2;
    private boolean result = true;

    public WBMessage(int what) {
        this.what = what;
    }

    public Object getObj1() {
        return obj_1;
    }

    public Object getObj2() {
        return obj_2;
    }

    public WBMessage setObj1(Object o) {
        obj_1 = o;
        return this;
    }

    public WBMessage setObj2(Object o) {
        obj_2 = o;
        return this;
    }

    public boolean getResult() {
        return result;
    }

    public WBMessage setResult(boolean b) {
        result = b;
        return this;
    }

    public interface MessageHandler {
        void onMessage(WBMessage message);
    }

    public void postOnMainThread(final MessageHandler handler) {
        // The null check runs inside the posted task, so a null handler posts a task that does
        // nothing.
        ThreadUtil.postToMainLooper(() -> {
            if (handler != null) {
                handler.onMessage(WBMessage.this);
            }
        });
    }
}
