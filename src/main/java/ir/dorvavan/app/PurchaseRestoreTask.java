/*
 * Runs billing actions for a BazaarBillingBridge, chosen by kind: 0 connects, 1 restores
 * purchases, and any other kind queries owned purchases. Restoring and querying both need a client
 * and a live connection. Without them, the task sets a pending flag on the bridge and connects
 * instead, leaving the flag for the bridge to act on once connected.
 */
package ir.dorvavan.app;

import checks.StringFormatter;

import connection.ConsumeCommunicator;

import callback.BillingConnection;

import service.PurchaseConsumer;

import kotlin.jvm.functions.Function1;

import app.bridge.BridgeHolder;

import kotlin.Unit;

public final class PurchaseRestoreTask implements Runnable {
    public final int kind;
    public final BazaarBillingBridge owner;

    public PurchaseRestoreTask(BazaarBillingBridge bazaarBillingBridge, int i) {
        this.kind = i;
        this.owner = bazaarBillingBridge;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.connect();
                return;
            case 1:
                BazaarBillingBridge bazaarBillingBridge = this.owner;
                // Set on both paths, before either connecting or restoring.
                bazaarBillingBridge.restorePending = true;
                if (bazaarBillingBridge.billingClient == null || !bazaarBillingBridge.connected) {
                    bazaarBillingBridge.connect();
                    return;
                } else {
                    bazaarBillingBridge.restorePurchases();
                    return;
                }
            default:
                BazaarBillingBridge bazaarBillingBridge2 = this.owner;
                BridgeHolder holder = bazaarBillingBridge2.billingClient;
                // Queries owned purchases when connected, otherwise connects first.
                if (!(holder == null || !bazaarBillingBridge2.connected)) {
                    // Kind 1 of BillingCallbacks receives the query result.
                    BillingCallbacks billingCallbacks = new BillingCallbacks(bazaarBillingBridge2, 1);
                    ConsumeCommunicator communicator = (ConsumeCommunicator) holder.target;
                    communicator.getClass();
                    StringFormatter.checkArgument("purchaseType", 1);
                    PurchaseConsumer purchaseConsumer = communicator.consumer;
                    if (purchaseConsumer != null) {
                        purchaseConsumer.query(1, billingCallbacks);
                        return;
                    }
                    BillingConnection billingConnection = communicator.connection;
                    // Without a consumer, the failure callback receives an IllegalStateException
                    // instead of a thrown error. If neither a consumer nor a connection exists,
                    // the request ends here with no report.
                    if (billingConnection != null) {
                        Unit result = (Unit) billingConnection.failureCallback.invoke(new IllegalStateException("You called queryPurchasedProducts but communicator is not initialized yet"));
                    }
                    return;
                }
                // Marked before connecting; the connect callback runs this in-app query.
                bazaarBillingBridge2.inAppRestorePending = true;
                bazaarBillingBridge2.connect();
                return;
        }
    }
}
