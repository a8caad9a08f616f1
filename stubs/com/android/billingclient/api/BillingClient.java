// Stand-in for Google Play Billing (com.android.billingclient, 4.x API; not served, it needs the Play Store app):
// a store where nothing is bought. Set-up succeeds, every product asked for is offered at the one price of the
// stand-in's table, a purchase flow ends as cancelled by the user, and no purchase is left to consume. Only test
// code (in this package under src/test) may set `paid`; then a flow ends paid and the purchase waits to be consumed.
// Callbacks arrive on the main thread, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** The stand-in's price table: every product costs the same. */
    private static final String PRICE = "$0.99";
    private static final long PRICE_MICROS = 990000L;
    private static final String CURRENCY = "USD";

    /** The store's side, shared by all clients: false until a test pays; unconsumed purchases by token. */
    static boolean paid = false;
    static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final List<BillingClient> connected = new ArrayList<>();
    private static int orders = 0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private BillingClientStateListener stateListener;
    private int state = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return state == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return state;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        this.stateListener = stateListener;
        state = ConnectionState.CONNECTING;
        main.post(() -> {
            state = ConnectionState.CONNECTED;
            connected.add(this);
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        state = ConnectionState.CLOSED;
        connected.remove(this);
    }

    /** The Play service went away (called from test code): every connected client hears it. */
    static void serviceDisconnected() {
        for (BillingClient client : new ArrayList<>(connected)) {
            client.state = ConnectionState.DISCONNECTED;
            connected.remove(client);
            client.stateListener.onBillingServiceDisconnected();
        }
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        if (isReady() && SkuType.INAPP.equals(skuType)) list.addAll(owned.values());
        BillingResult r = ready("");
        main.post(() -> l.onQueryPurchasesResponse(r, list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        if (isReady()) {
            for (String sku : params.getSkusList()) {
                list.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + params.getSkuType()
                        + "\",\"price\":\"" + PRICE + "\",\"price_amount_micros\":" + PRICE_MICROS
                        + ",\"price_currency_code\":\"" + CURRENCY + "\"}"));
            }
        }
        BillingResult r = ready("");
        main.post(() -> l.onSkuDetailsResponse(r, list));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        String token = params.getPurchaseToken();
        BillingResult r = !isReady() ? ready("")
                : owned.remove(token) != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        main.post(() -> l.onConsumeResponse(r, token));
    }

    /** The flow "opens" and its outcome reaches the PurchasesUpdatedListener later. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) return ready("");
        String sku = params.getSkuDetails().getSku();
        main.post(() -> {
            for (Purchase p : owned.values()) {
                if (p.getSkus().contains(sku)) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned"), null);
                    return;
                }
            }
            if (!paid) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                return;
            }
            String token = UUID.randomUUID().toString();
            String account = params.getObfuscatedAccountId();
            Purchase purchase = new Purchase("{\"orderId\":\"GPA.0000-" + (++orders) + "\",\"productId\":\"" + sku
                    + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":" + Purchase.PurchaseState.PURCHASED
                    + (account == null ? "" : ",\"obfuscatedAccountId\":\"" + account + "\"") + "}", "");
            owned.put(token, purchase);
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), list);
        });
        return result(BillingResponseCode.OK, "");
    }

    private BillingResult ready(String message) {
        return isReady() ? result(BillingResponseCode.OK, message)
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
