/*
 * Implements PurchaseConsumer over broadcasts. Each call queues its callbacks under the action
 * name and sends an Intent to Bazaar. onBroadcast, reached through ReceiverListener, pops the
 * oldest waiting callbacks for the answer's action and completes them. connectionRef and
 * activityRef must be set before use, and listener must be non-null, or every request fails at
 * once with PurchaseFailure(7). stop unregisters the listener and forgets all waiting callbacks.
 */
package service;

import android.content.Intent;

import billing.PurchaseRequest;

import callback.BillingConnection;
import callback.BillingResult;

import common.Composite;

import config.PaymentConfig;

import errors.PurchaseFailure;

import kotlin.jvm.functions.Function1;

import holders.ValueHolder;

import ir.cafebazaar.poolakey.receiver.BillingReceiver;
import ir.dorvavan.app.MainActivity;
import ir.dorvavan.app.PurchaseErrorCallbacks;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import billing.PurchaseInfo;
import callback.ConsumeCallback;
import callback.PurchaseQueryCallback;

/**
 * Bazaar's broadcast connection, for when its service cannot be bound. Each request is a broadcast
 * to Bazaar with action com.farsitel.bazaar.NAME (billingSupport, purchase, getPurchase, consume)
 * and extra packageName; Bazaar answers with a broadcast of the same action, through
 * BillingReceiver, carrying RESPONSE_CODE (0 is OK) and the answer's data.
 */
public final class ReceiverCommunicator implements PurchaseConsumer {
    private final PaymentConfig config;
    private final Composite composite;
    /**
     * Weak, so the connection can be collected; once it is gone, billing-support answers are
     * skipped.
     */
    public WeakReference<BillingConnection> connectionRef;
    /**
     * Weak; createIntent and send dereference it without a null check, so the activity must still
     * be alive when a request is made.
     */
    public WeakReference<MainActivity> activityRef;
    /** Set once Bazaar was asked for billing support; null means not connected. */
    public ReceiverListener listener;
    /** The callbacks awaiting Bazaar's answers, by action, in the order asked (answers come in that order). */
    private final HashMap<String, ArrayDeque<Object>> waiting = new HashMap<>();

    public ReceiverCommunicator(PaymentConfig config, Composite composite) {
        this.config = config;
        this.composite = composite;
    }

    /**
     * Every request targets only Bazaar's package and names the calling app.
     */
    public Intent createIntent() {
        return new Intent().setPackage("com.farsitel.bazaar")
                .putExtra("packageName", activityRef.get().getPackageName());
    }

    public void send(Intent intent) {
        activityRef.get().sendBroadcast(intent);
    }

    /** The request for action NAME, its callbacks kept for the answer; null when not connected. */
    private Intent request(String name, Object callbacks) {
        // Checked before queueing, so a call made while disconnected leaves no stale entry that
        // could absorb a later answer.
        if (listener == null) {
            return null;
        }
        // One FIFO queue per action. For example, if purchases A and B are asked in turn, the
        // first purchase answer completes A and the second completes B.
        waiting.computeIfAbsent("com.farsitel.bazaar." + name, key -> new ArrayDeque<>()).add(callbacks);
        return createIntent().setAction("com.farsitel.bazaar." + name);
    }

    @Override
    public void purchase(Composite launchers, PurchaseRequest request, PurchaseErrorCallbacks callbacks) {
        // The error callbacks go in the first slot and the IntentLauncher in the second;
        // onBroadcast reads them from exactly those slots.
        Intent intent = request("purchase",
                new ValueHolder(callbacks, new IntentLauncher(launchers.intentLauncher, callbacks.bridge), null, null));
        if (intent == null) {
            // 7 is what all three requests report when the listener is absent.
            BillingResult.failed(callbacks, new PurchaseFailure(7));
            return;
        }
        // sku and payload come straight from the request, alongside the optional price token.
        send(intent.putExtra("sku", request.productId).putExtra("payload", request.payload)
                .putExtra("DYNAMIC_PRICE_TOKEN", request.dynamicPriceToken));
    }

    @Override
    public void query(int type, Function1 callbacks) {
        PurchaseQueryCallback result = new PurchaseQueryCallback();
        // The caller fills the callback object before anything is queued, so its succeeded and
        // failed functions exist before any answer can arrive.
        callbacks.invoke(result);
        Intent intent = request("getPurchase", result);
        if (intent == null) {
            result.failed.invoke(new PurchaseFailure(7));
            return;
        }
        // Type 1 sends "inapp"; every other value is sent as "subs".
        send(intent.putExtra("itemType", type == 1 ? "inapp" : "subs"));
    }

    @Override
    public void consume(String token, Function1 callbacks) {
        ConsumeCallback result = new ConsumeCallback();
        callbacks.invoke(result);
        Intent intent = request("consume", result);
        if (intent == null) {
            result.failed.invoke(new PurchaseFailure(7));
            return;
        }
        send(intent.putExtra("token", token));
    }

    @Override
    public void stop() {
        synchronized (BillingReceiver.a) {
            BillingReceiver.b.remove(listener);
        }
        listener = null;
        // Pending callbacks are discarded without being called.
        waiting.clear();
    }

    /** One answer from Bazaar; an answer nobody waits for is dropped. */
    void onBroadcast(Intent answer) {
        // String.valueOf turns a null action into "null", which matches no queue, so such an
        // answer is dropped.
        String action = String.valueOf(answer.getAction());
        // A missing RESPONSE_CODE reads as -1 and counts as failure.
        boolean ok = answer.getIntExtra("RESPONSE_CODE", -1) == 0;
        // Billing-support answers go to the connection, never to the waiting queues.
        if (action.equals("com.farsitel.bazaar.billingSupport")) {
            BillingConnection connection = connectionRef.get();
            if (connection != null && ok) {
                connection.connected.invoke();
            } else if (connection != null) {
                connection.failureCallback.invoke(new PurchaseFailure(2));
            }
            return;
        }
        ArrayDeque<Object> asked = waiting.get(action);
        // poll removes the oldest entry and returns null when the queue is empty; a null falls
        // through every branch below.
        Object callbacks = asked == null ? null : asked.poll();
        if (callbacks instanceof ValueHolder) {
            ValueHolder purchase = (ValueHolder) callbacks;
            Intent screen = answer.getParcelableExtra("BUY_INTENT");
            // Fails with 5 when Bazaar reported an error, and with 3 when it reported OK but sent
            // no BUY_INTENT.
            if (!ok || screen == null) {
                BillingResult.failed((PurchaseErrorCallbacks) purchase.first, new PurchaseFailure(ok ? 3 : 5));
            } else {
                ((IntentLauncher) purchase.second).invoke(screen);
            }
        } else if (callbacks instanceof PurchaseQueryCallback) {
            // Only verified entries are added, so owned can be empty even when the answer
            // succeeds.
            ArrayList<PurchaseInfo> owned = new ArrayList<>();
            if (ok) {
                composite.parser.parseAll(config, composite.mapper, answer.getExtras(), owned);
                ((PurchaseQueryCallback) callbacks).succeeded.invoke(owned);
            } else {
                ((PurchaseQueryCallback) callbacks).failed.invoke(new PurchaseFailure(5));
            }
        } else if (callbacks instanceof ConsumeCallback) {
            // A consume answer carries no data; only its response code decides the outcome.
            if (ok) {
                ((ConsumeCallback) callbacks).succeeded.invoke();
            } else {
                ((ConsumeCallback) callbacks).failed.invoke(new PurchaseFailure(5));
            }
        }
    }
}
