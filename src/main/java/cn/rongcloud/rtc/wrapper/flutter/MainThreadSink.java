/*
 * Wraps another Flutter EventChannel.EventSink. Each success, error and endOfStream call is not
 * forwarded directly: it is wrapped in a Runnable and handed to MainThreadPoster.post, and that
 * Runnable makes the real call on the wrapped sink.
 */
package cn.rongcloud.rtc.wrapper.flutter;

import io.flutter.plugin.common.EventChannel;

final class MainThreadSink implements EventChannel.EventSink {

    /**
     * The wrapped sink. (Only accessed on platform thread.)
     */
    private final EventChannel.EventSink sink;

    /**
     * The sink is stored as given with no null check, so a null sink fails only when a posted
     * Runnable later runs.
     */
    MainThreadSink(EventChannel.EventSink sink) {
        this.sink = sink;
    }

    @Override
    public void endOfStream() {
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                sink.endOfStream();
            }
        });
    }

    @Override
    public void error(final String errorCode, final String errorMessage, final Object errorDetails) {
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                sink.error(errorCode, errorMessage, errorDetails);
            }
        });
    }

    @Override
    public void success(final Object event) {
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                sink.success(event);
            }
        });
    }
}
