/*
 * Checks that EventBus delivers each posted object only to @Subscribe methods whose parameter type
 * accepts it, and that unregister stops delivery.
 */
package app.util.bus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventBusTest {

    private static class Receiver {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void onText(String text) {
            got.add("text " + text);
        }

        @Subscribe
        public void onNumber(Number number) {
            got.add("number " + number);
        }

        public void notSubscribed(String text) {
            got.add("wrong " + text);
        }
    }

    @Test
    public void eventsReachTheSubscribeMethodsThatTakeTheirType() {
        EventBus bus = new EventBus();
        Receiver receiver = new Receiver();
        bus.register(receiver);
        // A second register of the same receiver does not double delivery: the expected list holds
        // each event once.
        bus.register(receiver);

        bus.post("a");
        // The int is boxed to Integer and reaches onNumber(Number), so subtypes match.
        bus.post(7);
        // A plain Object matches neither method and is dropped.
        bus.post(new Object());
        bus.unregister(receiver);
        bus.post("b");

        assertEquals("[text a, number 7]", receiver.got.toString());
    }
}
