package host;

import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Dart side of an engine's messenger under Robolectric: calls method channels, sends basic
 * messages, listens to event channels, and records what native code sends to Dart (method calls per
 * channel, events; every message is printed). Waiting runs the main looper (and lets
 * background threads work) until the reply arrives, by default for at most five seconds.
 */
public final class DartSide implements DartExecutor.DartSide {
    /** What a call or send got back. */
    public static final class Reply {
        public final String kind; // "success", "error", "notImplemented" or "no reply"
        public final Object value;
        public final String code;
        public final String message;
        public final Object details;

        Reply(String kind, Object value, String code, String message, Object details) {
            this.kind = kind;
            this.value = value;
            this.code = code;
            this.message = message;
            this.details = details;
        }

        public boolean isSuccess() {
            return kind.equals("success");
        }

        @Override
        public String toString() {
            switch (kind) {
                case "success": return String.valueOf(Json.write(value));
                case "error": return "error " + code + " " + message + (details == null ? "" : " " + Json.write(details));
                default: return kind;
            }
        }
    }

    /** Put into a listen list when the stream ends. */
    public static final Object END_OF_STREAM = "end of stream";

    private long timeoutMs = 5000;

    private final DartExecutor executor;
    private final Map<String, List<Object>> streams = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, List<MethodCall>> invoked = Collections.synchronizedMap(new HashMap<>());
    private Consumer<String> printer;
    private final List<String> unprinted = new ArrayList<>();

    public DartSide(DartExecutor executor) {
        this.executor = executor;
        executor.setDartSide(this);
    }

    public static DartSide of(FlutterEngine engine) {
        return new DartSide(engine.getDartExecutor());
    }

    /** How long call and send wait for a reply before they give "no reply". */
    public DartSide timeout(long ms) {
        timeoutMs = ms;
        return this;
    }

    /** Each native-to-Dart message is also handed to printer as one line, as it arrives (those before, at once). */
    public synchronized void print(Consumer<String> printer) {
        this.printer = printer;
        unprinted.forEach(printer);
        unprinted.clear();
    }

    public Reply call(String channel, String method, Object arguments) {
        ByteBuffer reply = roundTrip(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)));
        if (reply == NO_REPLY) return new Reply("no reply", null, null, null, null);
        if (reply == null) return new Reply("notImplemented", null, null, null, null);
        try {
            return new Reply("success", StandardMethodCodec.INSTANCE.decodeEnvelope(reply), null, null, null);
        } catch (FlutterException e) {
            return new Reply("error", null, e.code, e.getMessage(), e.details);
        }
    }

    /** A basic message in the standard codec; returns the decoded reply. */
    public Reply send(String channel, Object message) {
        ByteBuffer reply = roundTrip(channel, StandardMessageCodec.INSTANCE.encodeMessage(message));
        if (reply == NO_REPLY) return new Reply("no reply", null, null, null, null);
        return new Reply("success", StandardMessageCodec.INSTANCE.decodeMessage(reply), null, null, null);
    }

    /** Starts listening; the returned list fills with events, error Replies and END_OF_STREAM. */
    public List<Object> listen(String channel, Object arguments) {
        List<Object> events = streams.computeIfAbsent(channel, c -> Collections.synchronizedList(new ArrayList<>()));
        Reply reply = call(channel, "listen", arguments);
        if (!reply.isSuccess()) events.add(reply);
        return events;
    }

    /** The method calls native code made to Dart on channel, in order. */
    public List<MethodCall> invoked(String channel) {
        return invoked.computeIfAbsent(channel, c -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Runs the main looper for ms of its clock, letting background threads work meanwhile (200 ms at most). */
    public static void runFor(long ms) {
        runFor(ms, Math.min(ms, 200));
    }

    /** Runs the main looper for ms of its clock, letting background threads work for realMs meanwhile. */
    public static void runFor(long ms, long realMs) {
        long end = System.currentTimeMillis() + realMs;
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onMessageFromPlatform(String channel, ByteBuffer message, BinaryMessenger.BinaryReply reply) {
        List<Object> events = streams.get(channel);
        if (events != null) {
            Object event;
            if (message == null) {
                event = END_OF_STREAM;
            } else {
                try {
                    event = StandardMethodCodec.INSTANCE.decodeEnvelope(message);
                } catch (FlutterException e) {
                    event = new Reply("error", null, e.code, e.getMessage(), e.details);
                }
            }
            events.add(event);
            print("event " + channel + " " + (event instanceof Reply || event == END_OF_STREAM ? event : Json.write(event)));
            reply.reply(null);
            return;
        }
        MethodCall call = null;
        if (message != null) {
            try {
                call = StandardMethodCodec.INSTANCE.decodeMethodCall(message.duplicate());
            } catch (RuntimeException notAMethodCall) {
                // a basic message
            }
        }
        if (call != null) {
            invoked(channel).add(call);
            print("invoke " + channel + " " + call.method + " " + Json.write(call.arguments));
        } else {
            Object value = message == null ? null : StandardMessageCodec.INSTANCE.decodeMessage(message.duplicate());
            print("message " + channel + " " + Json.write(value));
        }
        reply.reply(null);
    }

    private synchronized void print(String line) {
        if (printer != null) printer.accept(line);
        else unprinted.add(line);
    }

    private static final ByteBuffer NO_REPLY = ByteBuffer.allocate(0);

    private ByteBuffer roundTrip(String channel, ByteBuffer message) {
        Object[] box = {NO_REPLY};
        boolean[] done = {false};
        executor.handleMessageFromDart(channel, message, reply -> {
            synchronized (box) {
                box[0] = reply;
                done[0] = true;
            }
        });
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (box) {
                if (done[0]) return (ByteBuffer) box[0];
            }
            if (System.currentTimeMillis() > end) return NO_REPLY;
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
