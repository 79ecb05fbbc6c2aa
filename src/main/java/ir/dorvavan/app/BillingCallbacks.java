/*
 * Implements the one-argument Bazaar billing callbacks as one Function1 whose kind picks the
 * branch. The setup kinds (0, 1 and the default, used as 8) attach further callback objects to the
 * connection or query builder they receive. The result kinds turn a purchase, a list of purchases
 * or an error into events through BazaarBillingBridge.sendEvent. Kind 0 wires the connection to
 * ConnectionCallbacks 0 and 1 and to kind 5; kind 1 wires an in-app query to kinds 6 and 7; the
 * default wires a subscription query to kinds 3 and 4. Kind 5 is the only branch that changes the
 * bridge's flags.
 */
package ir.dorvavan.app;

import callback.BillingConnection;

import checks.ArgumentChecks;

import com.getcapacitor.BillingEventRunnable;

import kotlin.jvm.functions.Function1;

import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import billing.PurchaseInfo;
import callback.PurchaseQueryCallback;
import connection.FailureCallback;
import connection.StateCallback;

/**
 * Single-argument Bazaar billing callbacks; {@code kind} selects which one this instance is.
 */
public final class BillingCallbacks implements Function1 {
    /**
     * Values 0 to 7 pick a case; any other value, such as the 8 used by restorePurchases, takes
     * the default branch.
     */
    public final int kind;
    public final BazaarBillingBridge bridge;

    public BillingCallbacks(BazaarBillingBridge bridge, int kind) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                // Receives the connection being built by bindBillingService in connect.
                BillingConnection receiver = (BillingConnection) obj;
                ArgumentChecks.checkNotNullParameter("$this$connect", receiver);
                BazaarBillingBridge bridge = this.bridge;
                // The connection-failure handler is kind 5.
                receiver.connected = new StateCallback(receiver, 3, new ConnectionCallbacks(bridge, 0));
                receiver.failureCallback = new FailureCallback(receiver, new BillingCallbacks(bridge, 5), 1);
                // The disconnect handler clears connected and connecting but leaves any waiting
                // purchase or restore flags as they are.
                receiver.disconnected = new StateCallback(receiver, 4, new ConnectionCallbacks(bridge, 1));
                return Unit.INSTANCE;
            }
            case 1: {
                // Sets up an in-app purchases query: success goes to kind 6 and failure goes to
                // kind 7.
                PurchaseQueryCallback receiver = (PurchaseQueryCallback) obj;
                ArgumentChecks.checkNotNullParameter("$this$getPurchasedProducts", receiver);
                receiver.failed = new BillingCallbacks(bridge, 7);
                receiver.succeeded = new BillingCallbacks(bridge, 6);
                return Unit.INSTANCE;
            }
            case 2: {
                PurchaseInfo result = (PurchaseInfo) obj;
                ArgumentChecks.checkNotNullParameter("it", result);
                // Success events carry the purchase token and then the product id, whereas failure
                // events carry a message and then the sku.
                BazaarBillingBridge.sendEvent(bridge, "purchaseSuccess", result.purchaseToken, result.productId);
                return Unit.INSTANCE;
            }
            case 3: {
                // Example: two purchases send two restoredPurchase events and then one
                // restoreFinished; an empty list sends only restoreFinished.
                List purchases = (List) obj;
                ArgumentChecks.checkNotNullParameter("purchases", purchases);
                Iterator it = purchases.iterator();
                while (it.hasNext()) {
                    PurchaseInfo purchase = (PurchaseInfo) it.next();
                    BazaarBillingBridge.sendEvent(bridge, "restoredPurchase", purchase.purchaseToken, purchase.productId);
                }
                BazaarBillingBridge.sendEvent(bridge, "restoreFinished", "", "");
                return Unit.INSTANCE;
            }
            case 4: {
                Throwable th = (Throwable) obj;
                ArgumentChecks.checkNotNullParameter("it", th);
                android.util.Log.e("BazaarBilling", "Bazaar subscription recovery failed", th);
                // When the error has no message, fixed text is sent in its place, so the event
                // always carries a string.
                String message = th.getMessage();
                if (message == null) {
                    message = "Bazaar subscription recovery failed";
                }
                BazaarBillingBridge.sendEvent(bridge, "restoreFailed", message, "");
                return Unit.INSTANCE;
            }
            case 5: {
                Throwable th = (Throwable) obj;
                ArgumentChecks.checkNotNullParameter("error", th);
                // Both are cleared so the next purchase or connect binds again instead of waiting
                // on a connection that failed.
                bridge.connected = false;
                bridge.connecting = false;
                // The value read here is the waiting sku; it is cleared before the event is sent,
                // so the purchase is reported only once.
                String payload = bridge.pendingSku;
                if (payload != null) {
                    bridge.pendingSku = null;
                    String message = th.getMessage();
                    BazaarBillingBridge.sendEvent(bridge, "purchaseFailed",
                            message == null ? "Bazaar billing connection failed" : message, payload);
                }
                // Restores waiting for the connection fail too, one restoreFailed each, so none is
                // left unanswered or run unasked on a later connect.
                for (boolean restore : new boolean[] {bridge.restorePending, bridge.inAppRestorePending}) {
                    // The array copies both flags before they are cleared below; with a purchase
                    // and both restores waiting, one purchaseFailed and two restoreFailed events
                    // go out.
                    if (restore) {
                        String message = th.getMessage();
                        BazaarBillingBridge.sendEvent(bridge, "restoreFailed",
                                message == null ? "Bazaar billing connection failed" : message, "");
                    }
                }
                // Reset only after the loop, so a later connect callback does not run restores
                // that were already answered with a failure.
                bridge.restorePending = bridge.inAppRestorePending = false;
                android.util.Log.e("BazaarBilling", "Bazaar connection failed", th);
                return Unit.INSTANCE;
            }
            case 6: {
                // Purchased products (in-app)
                List purchases = (List) obj;
                ArgumentChecks.checkNotNullParameter("purchases", purchases);
                Iterator it = purchases.iterator();
                while (it.hasNext()) {
                    // Each purchase sends its own event, and restoreFinished follows once, even
                    // for an empty list.
                    PurchaseInfo purchase = (PurchaseInfo) it.next();
                    String purchaseToken = purchase.purchaseToken;
                    String payload = purchase.payload;
                    String sku = purchase.productId;
                    bridge.getClass();
                    // Unlike subscriptions, in-app restores also pass the purchase payload
                    // (purchase.payload) to the page.
                    bridge.activity.runOnUiThread(new BillingEventRunnable(bridge, "restoredInappPurchase", purchaseToken, sku, payload, 1));
                }
                BazaarBillingBridge.sendEvent(bridge, "restoreFinished", "", "");
                return Unit.INSTANCE;
            }
            case 7:
                // An in-app query failure is logged, then reported as restoreFailed with its
                // message or with fixed text.
                Throwable th = (Throwable) obj;
                ArgumentChecks.checkNotNullParameter("it", th);
                android.util.Log.e("BazaarBilling", "Bazaar in-app recovery failed", th);
                String recoveryMessage = th.getMessage();
                if (recoveryMessage == null) {
                    recoveryMessage = "Bazaar in-app recovery failed";
                }
                BazaarBillingBridge.sendEvent(bridge, "restoreFailed", recoveryMessage, "");
                return Unit.INSTANCE;
            default: {
                // Subscribed products
                PurchaseQueryCallback receiver = (PurchaseQueryCallback) obj;
                ArgumentChecks.checkNotNullParameter("$this$getSubscribedProducts", receiver);
                receiver.succeeded = new BillingCallbacks(bridge, 3);
                receiver.failed = new BillingCallbacks(bridge, 4);
                return Unit.INSTANCE;
            }
        }
    }
}
