package service;

import billing.PurchaseRequest;

import common.Composite;

import kotlin.jvm.functions.Function1;

import ir.dorvavan.app.PurchaseErrorCallbacks;

/** A way to reach Bazaar: its bound service or its broadcasts. */
public interface PurchaseConsumer {
    /** Opens Bazaar's purchase screen through the launchers; callbacks fill a BillingResult. */
    void purchase(Composite launchers, PurchaseRequest request, PurchaseErrorCallbacks callbacks);

    /** Owned purchases of type 1 (in-app) or 2 (subscriptions); callbacks fill a PurchaseQueryCallback. */
    void query(int type, Function1 callbacks);

    /** Consumes a purchase by token; callbacks fill a ConsumeCallback. */
    void consume(String token, Function1 callbacks);

    /** Unbinds or stops listening. */
    void stop();
}
