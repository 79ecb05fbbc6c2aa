/*
 * Handles the purchase screen's result. It clears the bridge's purchasing flag, builds a fresh set
 * of purchase callbacks through PurchaseErrorCallbacks, and passes both to the result handler.
 */
package connection;

import callback.BillingResult;

import kotlin.jvm.functions.Function1;

import ir.dorvavan.app.PurchaseErrorCallbacks;

import result.ActivityResultData;
import kotlin.Unit;

/** Kind 0 (the only kind): the purchase screen's result, handed to the purchase callbacks. */
public final class ConnectionAction implements Function1 {
    private final ConsumeCommunicator communicator;
    private final PurchaseErrorCallbacks callbacks;

    public ConnectionAction(ConsumeCommunicator communicator, PurchaseErrorCallbacks callbacks, int kind) {
        this.communicator = communicator;
        this.callbacks = callbacks;
    }

    @Override
    public Object invoke(Object result) {
        // The screen is closed.
        callbacks.bridge.purchasing = false;
        // The callbacks fill the new BillingResult before onPurchaseResult invokes one of its
        // functions.
        BillingResult purchase = new BillingResult();
        callbacks.invoke(purchase);
        communicator.composite.onPurchaseResult((ActivityResultData) result, purchase);
        return Unit.INSTANCE;
    }
}
