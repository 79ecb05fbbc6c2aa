/*
 * Handles the one-argument Bazaar purchase and consume outcomes for the sku given at construction.
 * Kind 3 is the setup that launchPurchase passes to initPurchaseFlow, and it attaches kinds 0 and
 * 1, BillingCallbacks 2 and ConsumeCallbacks 0 to the flow. Kind 2 attaches the consume handlers.
 * Kinds 0 and 1 turn errors into purchaseFailed events, and the default turns them into
 * consumeFailed events.
 */
package ir.dorvavan.app;

import callback.BillingResult;

import checks.ArgumentChecks;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import callback.ConsumeCallback;

/**
 * Single-argument Bazaar purchase and consume callbacks bound to one product;
 * {@code kind} selects which one this instance is.
 */
public final class PurchaseErrorCallbacks implements Function1 {
    public final int kind;
    public final BazaarBillingBridge bridge;
    public final String sku;

    public PurchaseErrorCallbacks(BazaarBillingBridge bridge, String sku, int kind) {
        this.kind = kind;
        this.bridge = bridge;
        this.sku = sku;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            // Kind 0 is the flow's failureHandler; when there is no message, its fallback text
            // says the payment screen could not be opened.
            case 0:
                Throwable th0 = (Throwable) obj;
                ArgumentChecks.checkNotNullParameter("it", th0);
                String message0 = th0.getMessage();
                if (message0 == null) {
                    message0 = "Failed to open Bazaar payment";
                }
                BazaarBillingBridge.sendEvent(bridge, "purchaseFailed", message0, sku);
                return Unit.INSTANCE;
            // Kind 1 is the flow's failed handler; it sends the same event as kind 0 but with a
            // different fallback text.
            case 1:
                Throwable th1 = (Throwable) obj;
                ArgumentChecks.checkNotNullParameter("it", th1);
                String message1 = th1.getMessage();
                if (message1 == null) {
                    message1 = "Bazaar purchase failed";
                }
                BazaarBillingBridge.sendEvent(bridge, "purchaseFailed", message1, sku);
                return Unit.INSTANCE;
            case 2: {
                // Consume success goes to ConsumeCallbacks kind 1, and consume failure goes to
                // kind 4, which the default branch handles.
                ConsumeCallback receiver = (ConsumeCallback) obj;
                ArgumentChecks.checkNotNullParameter("$this$consumeProduct", receiver);
                receiver.succeeded = new ConsumeCallbacks(bridge, sku, 1);
                receiver.failed = new PurchaseErrorCallbacks(bridge, sku, 4);
                return Unit.INSTANCE;
            }
            case 3: {
                BillingResult receiver = (BillingResult) obj;
                ArgumentChecks.checkNotNullParameter("$this$subscribeProduct", receiver);
                receiver.succeeded = new BillingCallbacks(bridge, 2);
                receiver.failureHandler = new PurchaseErrorCallbacks(bridge, sku, 0);
                receiver.failed = new PurchaseErrorCallbacks(bridge, sku, 1);
                // canceled gets the cancel callback, which sends purchaseFailed with "Purchase canceled".
                receiver.canceled = new ConsumeCallbacks(bridge, sku, 0);
                return Unit.INSTANCE;
            }
            default:
                // Reached through kind 4; a consume error is reported as consumeFailed with its
                // message, or fixed text, followed by the sku.
                Throwable th2 = (Throwable) obj;
                ArgumentChecks.checkNotNullParameter("it", th2);
                String message2 = th2.getMessage();
                if (message2 == null) {
                    message2 = "Bazaar consume failed";
                }
                BazaarBillingBridge.sendEvent(bridge, "consumeFailed", message2, sku);
                return Unit.INSTANCE;
        }
    }
}
