/*
 * Starts a purchase on whatever PurchaseConsumer it is invoked with, using the session's
 * launchers, the stored request and the error callbacks.
 */
package connection;

import billing.PurchaseRequest;

import kotlin.jvm.functions.Function1;

import ir.dorvavan.app.PurchaseErrorCallbacks;

import service.PurchaseConsumer;
import kotlin.Unit;

/** Starts the purchase on the consumer it is given. */
public final class PurchaseAction implements Function1 {
    private final ConsumeCommunicator communicator;
    private final PurchaseRequest request;
    private final PurchaseErrorCallbacks callbacks;

    public PurchaseAction(ConsumeCommunicator communicator, PurchaseRequest request, PurchaseErrorCallbacks callbacks) {
        this.communicator = communicator;
        this.request = request;
        this.callbacks = callbacks;
    }

    /**
     * The argument must be a PurchaseConsumer. Launchers is read at call time, so whatever value
     * the communicator holds by then is used.
     */
    @Override
    public Object invoke(Object consumer) {
        ((PurchaseConsumer) consumer).purchase(communicator.launchers, request, callbacks);
        return Unit.INSTANCE;
    }
}
