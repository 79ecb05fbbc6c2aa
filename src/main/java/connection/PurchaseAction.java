package connection;

import billing.PurchaseRequest;

import functions.ConsumeErrorHandler;

import ir.dorvavan.app.PurchaseErrorCallbacks;

import service.PurchaseConsumer;

/** Starts the purchase on the consumer it is given. */
public final class PurchaseAction implements ConsumeErrorHandler {
    private final ConsumeCommunicator communicator;
    private final PurchaseRequest request;
    private final PurchaseErrorCallbacks callbacks;

    public PurchaseAction(ConsumeCommunicator communicator, PurchaseRequest request, PurchaseErrorCallbacks callbacks) {
        this.communicator = communicator;
        this.request = request;
        this.callbacks = callbacks;
    }

    @Override
    public Object invoke(Object consumer) {
        ((PurchaseConsumer) consumer).purchase(communicator.launchers, request, callbacks);
        return D1.h.a;
    }
}
