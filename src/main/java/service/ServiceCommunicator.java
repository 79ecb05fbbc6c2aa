/*
 * Implements PurchaseConsumer over Bazaar's bound IInAppBillingService and also serves as the
 * ServiceConnection for the bind. onServiceConnected checks subscription support before storing
 * the service and reporting connected; onServiceDisconnected and stop clear it. Purchases choose a
 * V3 or V2 launch through SelectorFunction, with an IntentSender fallback, while queries and
 * consumes call the service on WorkerThread and post their results through composite.handler.
 * connectionRef and activityRef must be set before binding.
 */
package service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import app.bridge.BridgeHolder;

import billing.PurchaseRequest;

import callback.BillingConnection;
import callback.BillingResult;

import com.android.vending.billing.IInAppBillingService;

import common.Composite;

import config.PaymentConfig;

import errors.PurchaseFailure;

import kotlin.jvm.functions.Function1;

import holders.ValueHolder;

import ir.dorvavan.app.MainActivity;
import ir.dorvavan.app.PurchaseErrorCallbacks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import mapping.EntityMapper;

import parsing.ResultParser;

import selection.SelectorFunction;

import threads.WorkerThread;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import billing.PurchaseInfo;
import callback.ConsumeCallback;
import callback.PurchaseQueryCallback;

/**
 * Bazaar's bound billing service. Purchases start on the calling (main) thread; queries and
 * consumes run on the worker thread and report back on the main thread.
 */
public final class ServiceCommunicator implements ServiceConnection, PurchaseConsumer {
    private final SelectorFunction selector;
    private final WorkerThread workerThread;
    private final PaymentConfig config;
    private final Composite composite;
    private final ResultParser resultParser;
    private final EntityMapper entityMapper;
    private final Function0 disconnect;
    public WeakReference<BillingConnection> connectionRef;
    public WeakReference<MainActivity> activityRef;
    /**
     * Volatile because the main thread writes it and worker tasks read it; a task that reads null
     * after stop throws, and the exception is reported through failed.
     */
    private volatile IInAppBillingService service;

    public ServiceCommunicator(MainActivity activity, SelectorFunction selector, WorkerThread workerThread,
            PaymentConfig config, Composite composite, ResultParser resultParser, EntityMapper entityMapper,
            Function0 disconnect) {
        this.selector = selector;
        this.workerThread = workerThread;
        this.config = config;
        this.composite = composite;
        this.resultParser = resultParser;
        this.entityMapper = entityMapper;
        this.disconnect = disconnect;
    }

    /** Takes the service from Bazaar's binder and reports connected once it supports subscriptions. */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        BillingConnection connection = connectionRef.get();
        MainActivity activity = activityRef.get();
        // Without both references there is no one to report to, so the binder is ignored.
        if (connection == null || activity == null) {
            return;
        }
        IInAppBillingService bound = IInAppBillingService.Stub.asInterface(binder);
        try {
            // Asks for API version 3 with "subs"; a null interface or a nonzero answer becomes
            // PurchaseFailure(2).
            if (bound == null || bound.isBillingSupported(3, activity.getPackageName(), "subs") != 0) {
                throw new PurchaseFailure(2);
            }
            // Stored only after the check passes, so other methods never see a service that failed
            // it.
            service = bound;
            connection.connected.invoke();
        } catch (Exception e) {
            // A RemoteException from the check is reported here as well, alongside
            // PurchaseFailure(2).
            connection.failureCallback.invoke(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only a disconnect after a successful connect triggers the callback, and only once until
        // the next connect.
        if (service != null) {
            service = null;
            disconnect.invoke();
        }
    }

    @Override
    public void purchase(Composite launchers, PurchaseRequest request, PurchaseErrorCallbacks callbacks) {
        BridgeHolder client = new BridgeHolder(activityRef.get());
        // Both launchers share callbacks.bridge, so whichever one launches marks the purchase as
        // open.
        ValueHolder info = new ValueHolder(request, callbacks,
                new IntentLauncher(launchers.senderLauncher, callbacks.bridge),
                new IntentLauncher(launchers.intentLauncher, callbacks.bridge));
        try {
            // For example, a request with a dynamic price token gets variant 3; one without gets
            // variant 2.
            if (selector.variant(request) == 3) {
                // The third argument, when invoked, reports PurchaseFailure(3) to the purchase
                // callbacks.
                client.launchPurchaseIntentV3(info, service, () -> BillingResult.failed(callbacks, new PurchaseFailure(3)));
            } else {
                // Without an Intent in getBuyIntentV2's answer, getBuyIntent's IntentSender is tried.
                client.launchPurchaseIntentV2(info, service, () -> launchSender(client, info, callbacks));
            }
        } catch (RemoteException e) {
            // A RemoteException from the first launch attempt is reported to the purchase
            // callbacks.
            BillingResult.failed(callbacks, e);
        }
    }

    /**
     * The V2 fallback; it handles its own RemoteException and returns Unit as the lambda's result.
     */
    private Object launchSender(BridgeHolder client, ValueHolder info, PurchaseErrorCallbacks callbacks) {
        try {
            client.launchPurchaseIntent(info, service, () -> BillingResult.failed(callbacks, new PurchaseFailure(3)));
        } catch (RemoteException e) {
            BillingResult.failed(callbacks, e);
        }
        return Unit.INSTANCE;
    }

    /** Reads every page of getPurchases, following INAPP_CONTINUATION_TOKEN. */
    @Override
    public void query(int type, Function1 callbacks) {
        PurchaseQueryCallback result = new PurchaseQueryCallback();
        callbacks.invoke(result);
        // Resolved on the calling thread, before queueing, so the worker task never touches
        // activityRef.
        String packageName = activityRef.get().getPackageName();
        workerThread.execute(() -> {
            try {
                ArrayList<PurchaseInfo> owned = new ArrayList<>();
                String continuation = null;
                // Appends each page's purchases to owned until no continuation token is returned.
                // For example, pages of 5 and 3 verified items give 8 purchases in page order.
                do {
                    Bundle page = service.getPurchases(3, packageName, type == 1 ? "inapp" : "subs", continuation);
                    // A missing Bundle or a nonzero code aborts the whole query, and purchases
                    // from earlier pages are not delivered.
                    if (page == null || page.getInt("RESPONSE_CODE") != 0) {
                        throw new PurchaseFailure(5);
                    }
                    resultParser.parseAll(config, entityMapper, page, owned);
                    continuation = page.getString("INAPP_CONTINUATION_TOKEN");
                } while (continuation != null);
                // Both outcomes are posted to composite.handler, so the callbacks never run inline
                // in the worker task.
                composite.handler.post(() -> result.succeeded.invoke(owned));
            } catch (Exception e) {
                composite.handler.post(() -> result.failed.invoke(e));
            }
        });
    }

    @Override
    public void consume(String token, Function1 callbacks) {
        ConsumeCallback result = new ConsumeCallback();
        callbacks.invoke(result);
        String packageName = activityRef.get().getPackageName();
        workerThread.execute(() -> {
            try {
                // Any nonzero response becomes PurchaseFailure(5); a RemoteException is reported
                // as it is.
                if (service.consumePurchase(3, packageName, token) != 0) {
                    throw new PurchaseFailure(5);
                }
                composite.handler.post(() -> result.succeeded.invoke());
            } catch (Exception e) {
                composite.handler.post(() -> result.failed.invoke(e));
            }
        });
    }

    @Override
    public void stop() {
        // Cleared before unbinding, so a later onServiceDisconnected will not fire the disconnect
        // callback.
        service = null;
        MainActivity activity = activityRef.get();
        if (activity != null) {
            activity.unbindService(this);
        }
    }
}
