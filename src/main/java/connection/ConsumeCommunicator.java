/*
 * Central state of one billing session, shared by the purchase actions and callbacks. It keeps the
 * activity, config, parsing pieces and worker thread, plus the connection, consumer and launchers,
 * which are set after construction. stopConnection ends the session for good by also quitting the
 * worker thread. disconnect only drops the consumer and reports the loss through the connection's
 * disconnected callback.
 */
package connection;

import callback.BillingConnection;

import common.Composite;

import config.PaymentConfig;

import ir.dorvavan.app.MainActivity;

import mapping.EntityMapper;

import parsing.ResultParser;

import selection.SelectorFunction;

import service.PurchaseConsumer;

import threads.MainThreadHandler;
import threads.WorkerThread;

/** The billing client's state: its connection, the consumer that serves it, and the purchase launchers. */
public final class ConsumeCommunicator {
    public final MainActivity activity;
    public final PaymentConfig config;
    public final WorkerThread workerThread;
    public final Composite composite;
    public final ResultParser resultParser;
    public final EntityMapper entityMapper;
    public final SelectorFunction selector;
    /**
     * Set after construction; disconnect reads it and skips the callback while it is null.
     */
    public BillingConnection connection;
    public PurchaseConsumer consumer;
    public Composite launchers;

    public ConsumeCommunicator(MainActivity activity, PaymentConfig config, WorkerThread workerThread,
            Composite composite, ResultParser resultParser, EntityMapper entityMapper,
            SelectorFunction selector, MainThreadHandler handler) {
        this.activity = activity;
        this.config = config;
        this.workerThread = workerThread;
        this.composite = composite;
        this.resultParser = resultParser;
        this.entityMapper = entityMapper;
        this.selector = selector;
    }

    /** The connection's disconnect function: stops the consumer (unbinds) and the worker thread. */
    public void stopConnection() {
        if (consumer != null) {
            consumer.stop();
        }
        // Cleared even when it was already null, so a later stop or disconnect never stops the
        // same consumer twice.
        consumer = null;
        workerThread.quitSafely();
    }

    /** Bazaar's service went away: stops the consumer and reports the connection closed. */
    public void disconnect() {
        if (consumer != null) {
            consumer.stop();
        }
        consumer = null;
        if (connection != null) {
            connection.disconnected.invoke();
        }
    }
}
