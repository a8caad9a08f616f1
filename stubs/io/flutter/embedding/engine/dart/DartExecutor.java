// Stand-in for the Flutter embedding (the host framework): the engine's messenger to the Dart isolate.
// Native handlers are kept per channel; a message from Dart (handleMessageFromDart) reaches the
// channel's handler on the main thread and its reply goes back to Dart (an unhandled channel answers
// empty, as in Flutter). What native code sends goes to the Dart side set with setDartSide (under test,
// host.DartSide plays it); replies come back on the main thread. Until a Dart side is set, messages
// wait in order (as Dart's channel buffers keep them until a handler listens) and reach it when set.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DartSide dartSide;
    private final List<Object[]> pending = new ArrayList<>();
    private boolean isApplicationRunning;

    /** The Dart isolate's end of the channels. */
    public interface DartSide {
        void onMessageFromPlatform(String channel, ByteBuffer message, BinaryReply reply);
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (isApplicationRunning) {
            Log.w(TAG, "Attempted to run a DartExecutor that is already running.");
            return;
        }
        Log.v(TAG, "Executing Dart entrypoint: " + dartEntrypoint.dartEntrypointFunctionName);
        isApplicationRunning = true;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public synchronized void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
        if (dartSide != null) {
            for (Object[] message : pending) {
                dartSide.onMessageFromPlatform((String) message[0], (ByteBuffer) message[1], (BinaryReply) message[2]);
            }
            pending.clear();
        }
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public synchronized void send(String channel, ByteBuffer message, BinaryReply callback) {
        ByteBuffer wire = toWire(message);
        BinaryReply toPlatform = reply -> {
            if (callback != null) {
                ByteBuffer answer = toWire(reply);
                mainHandler.post(() -> callback.reply(answer));
            }
        };
        if (dartSide == null) {
            pending.add(new Object[] {channel, wire, toPlatform});
        } else {
            dartSide.onMessageFromPlatform(channel, wire, toPlatform);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Dart sends a message; it is handled on the main thread, and reply gets the answer (null when none). */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        ByteBuffer wire = toWire(message);
        mainHandler.post(() -> {
            BinaryMessageHandler handler = handlers.get(channel);
            if (handler == null) {
                reply.reply(null);
                return;
            }
            boolean[] replied = {false};
            try {
                handler.onMessage(wire, answer -> {
                    if (replied[0]) {
                        throw new IllegalStateException("Reply already submitted");
                    }
                    replied[0] = true;
                    reply.reply(toWire(answer));
                });
            } catch (Exception e) {
                Log.e(TAG, "Uncaught exception in binary message listener", e);
                if (!replied[0]) {
                    replied[0] = true;
                    reply.reply(null);
                }
            }
        });
    }

    /**
     * A message as it crosses to the other side: an encoded buffer holds its bytes before its
     * position (or, when the position is 0, up to its limit); the receiver reads from 0.
     */
    private static ByteBuffer toWire(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer source = message.duplicate();
        if (source.position() > 0) {
            source.flip();
        }
        ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining());
        copy.put(source);
        copy.flip();
        return copy;
    }
}
