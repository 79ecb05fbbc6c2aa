/*
 * Turns the two no-argument Bazaar outcomes for one sku into events: kind 0 is attached as the
 * purchase-flow cancel handler and sends purchaseFailed, and any other kind is attached as the
 * consume success handler and sends consumeSuccess.
 */
package ir.dorvavan.app;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * No-argument Bazaar purchase and consume callbacks; {@code kind} selects which one this instance is.
 */
public final class ConsumeCallbacks implements Function0 {
    public final int kind;
    public final BazaarBillingBridge bridge;
    public final String sku;

    public ConsumeCallbacks(BazaarBillingBridge bridge, String sku, int kind) {
        this.kind = kind;
        this.bridge = bridge;
        this.sku = sku;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // purchase canceled
                String sku = this.sku;
                BazaarBillingBridge.sendEvent(bridge, "purchaseFailed", "Purchase canceled", sku);
                return Unit.INSTANCE;
            default:
                // consume success
                String skuConsume = this.sku;
                // Here the sku goes in the first string slot and the second is empty, unlike
                // purchaseFailed, where the sku comes second.
                BazaarBillingBridge.sendEvent(bridge, "consumeSuccess", skuConsume, "");
                return Unit.INSTANCE;
        }
    }
}
