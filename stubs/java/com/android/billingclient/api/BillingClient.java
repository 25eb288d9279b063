/*
 * Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (library 4.x
 * shape). There is no Play Store behind it: the connection is set up, but no product is on sale, so
 * a SKU query finds nothing and a purchase flow fails at once. Nothing is ever paid or bought.
 * Every answer arrives on the main thread, like the library's.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class BillingClient {

    private static final String TAG = "BillingClient";
    private static final String NO_STORE = "stand-in: no Play Store in this build";

    /** Result codes of every billing call. */
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product kinds. */
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        Log.i(TAG, "startConnection: connected (" + NO_STORE + ")");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** No product is on sale here: the list is always empty. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult result = ready
                ? new BillingResult(BillingResponseCode.OK, NO_STORE)
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        Log.i(TAG, "querySkuDetailsAsync " + params.getSkusList() + " (" + params.getSkuType() + "): none on sale");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, new ArrayList<SkuDetails>());
            }
        });
    }

    /**
     * Never opens a purchase screen. The failure is returned and, as the library does for a flow
     * that cannot start, also given to the PurchasesUpdatedListener (with no purchases).
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = ready
                ? new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, NO_STORE)
                : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "not connected");
        SkuDetails sku = params.getSkuDetails();
        Log.i(TAG, "launchBillingFlow " + (sku == null ? null : sku.getSku()) + ": "
                + result.getResponseCode() + " " + result.getDebugMessage());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result, null);
            }
        });
        return result;
    }

    /** Nothing is ever bought here, so there is nothing to consume. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, NO_STORE);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }
}
