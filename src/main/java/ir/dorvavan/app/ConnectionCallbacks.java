package ir.dorvavan.app;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Callbacks for the Bazaar billing connection: kind 0 on connect, any other kind on disconnect.
 */
public final class ConnectionCallbacks implements Function0 {
    public final int kind;
    public final BazaarBillingBridge bridge;

    public ConnectionCallbacks(BazaarBillingBridge bridge, int kind) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Bazaar billing connection completed
                bridge.connected = true;
                bridge.connecting = false;
                String pendingSku = bridge.pendingSku;
                if (pendingSku != null) {
                    // The pending fields are cleared before launchPurchase, so a failure inside it
                    // is not retried on a later connect.
                    bridge.pendingSku = null;
                    String pendingPayload = bridge.pendingPayload;
                    bridge.pendingPayload = null;
                    // run the purchase that was waiting for the connection
                    bridge.launchPurchase(pendingSku, pendingPayload);
                }
                // Restores requested while connecting run after the pending purchase.
                if (bridge.restorePending) {
                    bridge.restorePurchases();
                }
                if (bridge.inAppRestorePending) {
                    bridge.inAppRestorePending = false;
                    new PurchaseRestoreTask(bridge, 2).run();
                }
                return Unit.INSTANCE;
            default:
                // Bazaar billing connection closed
                bridge.connected = false;
                bridge.connecting = false;
                return Unit.INSTANCE;
        }
    }
}
