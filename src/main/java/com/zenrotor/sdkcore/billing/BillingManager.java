/*
 * Google Play Billing for the SDK's Google pay path. It connects on construction and reconnects
 * when a request finds the connection down. initiatePurchaseFlow looks the product up and opens
 * Play's purchase screen for it, tagged with the player's account id and the SDK order id. Every
 * outcome reaches the BillingUpdatesListener: a flow that cannot start as onPurchasesUpdated(null,
 * code), bought items as onPurchasesUpdated(purchases, OK) followed by their consumption
 * (onConsumeFinished), so an item can be bought again. All callbacks arrive on the main thread.
 */
package com.zenrotor.sdkcore.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {

    /** Results of the billing client, as BillingClient.BillingResponseCode values. */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases, int result);
    }

    /** A call that needs a connected client. */
    private interface ServiceRequest {
        void run();

        void fail(BillingResult result);
    }

    private final Activity activity;
    private final BillingUpdatesListener updatesListener;
    private final BillingClient billingClient;
    private final List<ServiceRequest> pendingRequests = new ArrayList<>();
    private boolean serviceConnected;
    private boolean connecting;
    /** True from launching a purchase flow until its outcome has been reported. */
    private boolean flowInProgress;

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        this.activity = activity;
        this.updatesListener = updatesListener;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        handlePurchasesUpdated(billingResult, purchases);
                    }
                })
                .enablePendingPurchases()
                .build();
        startServiceConnection(null);
    }

    public void querySkuDetailsAsync(final String skuType, final List<String> skus,
                                     final SkuDetailsResponseListener listener) {
        executeServiceRequest(new ServiceRequest() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skus)
                        .setType(skuType)
                        .build();
                billingClient.querySkuDetailsAsync(params, listener);
            }

            @Override
            public void fail(BillingResult result) {
                listener.onSkuDetailsResponse(result, null);
            }
        });
    }

    /**
     * Looks up skuId and opens the purchase screen for it. accountId and orderId travel with the
     * purchase as its obfuscated account and profile ids. The other values are only logged.
     */
    public void initiatePurchaseFlow(final String skuId, final String orderId, String name, String productId,
                                     int cnt, String name2, float price, final String accountId,
                                     String skuType) {
        LogUtils.d("initiatePurchaseFlow sku=" + skuId + " order=" + orderId + " name=" + name
                + " product=" + productId + " cnt=" + cnt + " " + name2 + " price=" + price);
        List<String> skus = new ArrayList<>();
        skus.add(skuId);
        querySkuDetailsAsync(skuType, skus, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                SkuDetails skuDetails = findSku(skuDetailsList, skuId);
                if (skuDetails == null) {
                    int code = billingResult.getResponseCode();
                    LogUtils.e("sku " + skuId + " not found, code=" + code);
                    updatesListener.onPurchasesUpdated(null,
                            code == BillingClient.BillingResponseCode.OK ? BillingClient.BillingResponseCode.ITEM_UNAVAILABLE : code);
                    return;
                }
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(accountId)
                        .setObfuscatedProfileId(orderId)
                        .build();
                flowInProgress = true;
                BillingResult launchResult = billingClient.launchBillingFlow(activity, flowParams);
                // The client may also report the failure to the purchases listener; it is
                // reported only once.
                if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK && flowInProgress) {
                    flowInProgress = false;
                    updatesListener.onPurchasesUpdated(null, launchResult.getResponseCode());
                }
            }
        });
    }

    private static SkuDetails findSku(List<SkuDetails> skuDetailsList, String skuId) {
        if (skuDetailsList == null) {
            return null;
        }
        for (SkuDetails details : skuDetailsList) {
            if (skuId != null && skuId.equals(details.getSku())) {
                return details;
            }
        }
        return null;
    }

    private void handlePurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        boolean hadFlow = flowInProgress;
        flowInProgress = false;
        boolean empty = purchases == null || purchases.isEmpty();
        if (empty && !hadFlow) {
            // A failure already reported after launchBillingFlow, or an update with nothing in it.
            return;
        }
        int code = billingResult.getResponseCode();
        updatesListener.onPurchasesUpdated(purchases, code);
        if (code != BillingClient.BillingResponseCode.OK || empty) {
            return;
        }
        for (Purchase purchase : purchases) {
            // A pending purchase is not paid yet; it comes back here once it is.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                consumeAsync(purchase.getPurchaseToken());
            }
        }
    }

    private void consumeAsync(final String purchaseToken) {
        executeServiceRequest(new ServiceRequest() {
            @Override
            public void run() {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                billingClient.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String token) {
                        updatesListener.onConsumeFinished(token, billingResult.getResponseCode());
                    }
                });
            }

            @Override
            public void fail(BillingResult result) {
                updatesListener.onConsumeFinished(purchaseToken, result.getResponseCode());
            }
        });
    }

    private void executeServiceRequest(ServiceRequest request) {
        if (serviceConnected) {
            request.run();
        } else {
            startServiceConnection(request);
        }
    }

    /**
     * Connects unless a connection is already being set up; request (if any) runs once connected
     * or fails with the setup result.
     */
    private void startServiceConnection(ServiceRequest request) {
        if (request != null) {
            pendingRequests.add(request);
        }
        if (connecting) {
            return;
        }
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                connecting = false;
                serviceConnected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                LogUtils.d("billing setup finished, code=" + billingResult.getResponseCode());
                if (serviceConnected) {
                    updatesListener.onBillingClientSetupFinished();
                }
                List<ServiceRequest> requests = new ArrayList<>(pendingRequests);
                pendingRequests.clear();
                for (ServiceRequest pending : requests) {
                    if (serviceConnected) {
                        pending.run();
                    } else {
                        pending.fail(billingResult);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next request connects again.
                connecting = false;
                serviceConnected = false;
            }
        });
    }
}
