/*
 * Drives the wb_payment channel through DartSide on the engine MainActivity caches, covering
 * connection, product queries, paid and unpaid purchases, consumption and argument checks.
 * StoreSwitch sets how the billing library behaves, whether a payment goes through or the service
 * drops. It is reset before and after each test, and the plugin's debug flag is turned off
 * afterwards, so no test sees another's state. Most checks compare the maps the plugin replies
 * with, keyed by errorCode or responseCode.
 */
package com.synemex.beeto.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.StoreSwitch;

import host.DartSide;
import com.synemex.beeto.MainActivity;

import io.flutter.embedding.engine.FlutterEngineCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The wb_payment channel, as the Dart side calls it, against the Play Billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WbPayPluginTest {
    private static final String CHANNEL = "wb_payment";

    private DartSide dart;

    @Before
    public void setUp() {
        // Reset comes before the activity is built, so the plugin starts without anything an
        // earlier test set.
        StoreSwitch.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        dart = DartSide.of(FlutterEngineCache.getInstance().get("d_stack_engine"));
    }

    @After
    public void tearDown() {
        StoreSwitch.reset();
        // The debug flag is read through a static call on PluginLogger, so it is switched off here
        // so that later tests do not start with logging on.
        PluginLogger.setDebugEnabled(false);
    }

    /**
     * Fails the test, with the reply's toString as message, unless the reply kind is success; then
     * hands back the value.
     */
    private Object call(String method, Object args) {
        DartSide.Reply reply = dart.call(CHANNEL, method, args);
        assertEquals(reply.toString(), "success", reply.kind);
        return reply.value;
    }

    /**
     * Builds a map from alternating keys and values, e.g. map("a", 1, "b", 2) gives {a=1, b=2}; an
     * odd count throws at the last key.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    @Test
    public void connectsAndOffersProducts() {
        assertEquals(true, call("deviceSupportsGooglePlay", null));
        assertEquals(true, call("WbPay#isReady", null));
        // Two ids asked for, two product maps back, the first one for the first id.
        List<?> products = (List<?>) call("requestProductInfo", map("productIds", Arrays.asList("coins_100", "vip_month")));
        assertEquals(2, products.size());
        assertEquals(map("product_id", "coins_100", "price", "0.99", "currencySymbol", "USD"), products.get(0));
        // With nothing bought, the query at app start answers only errorCode 20000.
        assertEquals(map("errorCode", "20000"), call("queryUnconsumedPurchase", map("isAppInit", true)));
    }

    @Test
    public void endConnectionThenReconnects() {
        assertEquals(true, call("WbPay#isReady", null));
        // endConnection answers a null success, and the next isReady connects again and reports
        // true.
        assertEquals(null, call("WbPay#endConnection", null));
        assertEquals(true, call("WbPay#isReady", null));
    }

    @Test
    public void serviceDisconnectReachesDart() {
        call("WbPay#isReady", null);
        // Makes the library report a lost service; runFor lets the posted callback run so the
        // plugin can call Dart back.
        StoreSwitch.dropService();
        DartSide.runFor(10);
        assertEquals("WbClient#onBillingServiceDisconnected", dart.invoked(CHANNEL).get(0).method);
    }

    @Test
    public void enableDebugTurnsOnLoggingWithoutReply() {
        // enableDebug sends no result, so the call waits 100 ms and reports no reply; the flag is
        // set all the same.
        assertEquals("no reply", dart.timeout(100).call(CHANNEL, "WbPay#enableDebug", null).kind);
        assertTrue(PluginLogger.isDebugEnabled());
    }

    @Test
    public void unpaidFlowEndsCancelled() {
        // With no product fetched the purchase ends with 10102; after fetching, the unpaid flow
        // ends with 40004 and an empty receipt.
        assertEquals("10102", ((Map<?, ?>) call("paymentRequestWithGoogleBilling", map("productId", "coins_100", "orderId", "o1"))).get("errorCode"));
        call("requestProductInfo", map("productIds", Collections.singletonList("coins_100")));
        Map<?, ?> result = (Map<?, ?>) call("paymentRequestWithGoogleBilling", map("productId", "coins_100", "orderId", "o1"));
        assertEquals("40004", result.get("errorCode"));
        assertEquals("", result.get("receipt"));
        // The cancelled purchase leaves nothing unconsumed.
        assertEquals(map("errorCode", "20000"), call("queryUnconsumedPurchase", null));
    }

    @Test
    public void paidFlowSucceedsAndIsConsumed() {
        // From here the store completes payments.
        StoreSwitch.pay(true);
        call("requestProductInfo", map("productIds", Collections.singletonList("coins_100")));
        Map<?, ?> paid = (Map<?, ?>) call("paymentRequestWithGoogleBilling", map("productId", "coins_100", "orderId", "o1"));
        assertEquals("10000", paid.get("errorCode"));
        assertEquals("coins_100", paid.get("productId"));
        assertEquals("o1", paid.get("orderId"));
        // The purchase token comes back as receipt, and consumePurchase needs it later.
        String token = (String) paid.get("receipt");
        assertFalse(token.isEmpty());
        // bought and not consumed yet: a second purchase of it is refused as already owned
        assertEquals("40008", ((Map<?, ?>) call("paymentRequestWithGoogleBilling", map("productId", "coins_100", "orderId", "o2"))).get("errorCode"));

        Map<?, ?> unconsumed = (Map<?, ?>) call("queryUnconsumedPurchase", map("isAppInit", false));
        assertEquals("10000", unconsumed.get("errorCode"));
        assertEquals(token, unconsumed.get("receipt"));
        // The same purchase both times: the token and the transaction id match those from the
        // payment.
        assertEquals(paid.get("transactionId"), unconsumed.get("transactionId"));

        Map<String, Object> consume = map("purchaseToken", token, "productId", "coins_100", "orderId", "o1", "transactionId", paid.get("transactionId"));
        // responseCode 0 is the billing library's OK, sent with an empty debug message.
        assertEquals(map("responseCode", 0, "debugMessage", ""), call("consumePurchase", consume));
        assertEquals(map("errorCode", "20000"), call("queryUnconsumedPurchase", null));
        // A second consume of the same token gets 8, the billing library's ITEM_NOT_OWNED, since
        // the purchase is gone.
        assertEquals(8, ((Map<?, ?>) call("consumePurchase", consume)).get("responseCode"));
    }

    @Test
    public void missingArgumentsGetNoReply() {
        // The 100 ms timeout stays set on this DartSide for every call below.
        dart.timeout(100);
        // Each call lacks a required key (productIds, productId, purchaseToken) or the whole map,
        // and the plugin then sends nothing back, not an error.
        assertEquals("no reply", dart.call(CHANNEL, "requestProductInfo", map()).kind);
        assertEquals("no reply", dart.call(CHANNEL, "paymentRequestWithGoogleBilling", null).kind);
        assertEquals("no reply", dart.call(CHANNEL, "paymentRequestWithGoogleBilling", map("orderId", "o1")).kind);
        assertEquals("no reply", dart.call(CHANNEL, "consumePurchase", map("productId", "coins_100")).kind);
        // An unknown method, unlike bad arguments, is answered with notImplemented.
        assertEquals("notImplemented", dart.call(CHANNEL, "WbPay#unknown", null).kind);
    }
}
