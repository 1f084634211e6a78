/*
 * Stand-in for the Google Play Billing library's BillingClient (own minimal API): a purchase flow
 * that answers on the main looper. It answers USER_CANCELED with no purchase (nothing paid) unless
 * a test's own call to setNextPurchase named the product asked for.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    private static String nextPurchase;
    private final PurchasesUpdatedListener listener;

    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next flow for this product is paid. */
    public static void setNextPurchase(String productId) {
        nextPurchase = productId;
    }

    public void launchBillingFlow(Activity activity, final String productId) {
        final boolean paid = productId != null && productId.equals(nextPurchase);
        if (paid) nextPurchase = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = new ArrayList<>();
                if (paid) {
                    purchases.add(new Purchase("GPA." + UUID.randomUUID(), productId,
                            UUID.randomUUID().toString()));
                }
                listener.onPurchasesUpdated(paid ? OK : USER_CANCELED, purchases);
            }
        });
    }
}
