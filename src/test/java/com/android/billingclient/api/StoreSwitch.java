package com.android.billingclient.api;

/** Test code's hold on the Play Billing stand-in: only tests pay, drop the Play service or empty the store. */
public final class StoreSwitch {
    public static void pay(boolean paid) {
        BillingClient.paid = paid;
    }

    public static void dropService() {
        BillingClient.serviceDisconnected();
    }

    public static void reset() {
        BillingClient.paid = false;
        BillingClient.owned.clear();
    }
}
