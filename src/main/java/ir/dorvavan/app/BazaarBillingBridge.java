/*
 * Connects a web page to Bazaar in-app billing. A purchase goes from purchase to launchPurchase,
 * either at once when connected or through pendingSku and pendingPayload, which the connect
 * callback reads once connect has bound the billing service. The callback classes update the
 * shared flags and report each outcome through sendEvent. Restores waiting in restorePending and
 * inAppRestorePending are run by the connect callback, and a connection failure answers the
 * waiting purchase and restores with failure events. Every event is posted to the activity's UI
 * thread.
 */
package ir.dorvavan.app;

import activity.ResultRegistry;

import android.webkit.WebView;

import app.bridge.BridgeHolder;

import billing.PurchaseRequest;

import callback.BillingConnection;

import checks.ArgumentChecks;
import checks.StringFormatter;

import com.getcapacitor.BillingEventRunnable;

import config.PaymentConfig;

import connection.ConsumeCommunicator;

import kotlin.jvm.functions.Function1;

import service.PurchaseConsumer;

public final class BazaarBillingBridge {
    public final MainActivity activity;
    public final WebView webView;
    /**
     * Read only by connect, which needs it to build the billing client; while it is null, connect
     * returns without doing anything.
     */
    public String licenseKey;
    /**
     * Created once by connect and then reused; launchPurchase and restorePurchases send a failure
     * event instead of running while it is null.
     */
    public BridgeHolder billingClient;
    public BillingConnection queryDisposable;
    /**
     * connecting stays true from the bind request until the connect callback or the
     * connection-failure handler clears it; together with connected it stops connect from binding
     * twice.
     */
    public boolean connecting;
    public boolean connected;
    /**
     * A non-null pendingSku marks the one purchase waiting for the connection; the connect
     * callback or a connection failure takes it and sets it back to null, and purchase refuses new
     * requests meanwhile.
     */
    public String pendingSku;
    public String pendingPayload;
    /**
     * These flags are answered by the connect callback, which runs the restore, or by a connection
     * failure, which sends restoreFailed for each.
     */
    public boolean restorePending;
    public boolean inAppRestorePending;
    /**
     * True while Bazaar's purchase screen is open (IntentLauncher sets it, the screen's result
     * clears it).
     */
    public boolean purchasing;

    public BazaarBillingBridge(MainActivity activity, WebView webView) {
        this.activity = activity;
        // Only webView is checked for null; activity is stored as given.
        ArgumentChecks.checkNotNullParameter("webView", webView);
        this.webView = webView;
    }

    /**
     * Every failure before Bazaar's screen opens becomes a purchaseFailed event carrying sku;
     * later outcomes come through the handlers that PurchaseErrorCallbacks kind 3 attaches.
     */
    public final void launchPurchase(String sku, String payload) {
        BridgeHolder holder = this.billingClient;
        if (holder == null) {
            sendEvent(this, "purchaseFailed", "Bazaar billing is not initialized", sku);
            return;
        }
        ResultRegistry registry = this.activity.resultRegistry;
        if (registry == null) {
            sendEvent(this, "purchaseFailed", "Bazaar requires a ComponentActivity", sku);
            return;
        }
        try {
            // A null payload is sent as an empty string, so PurchaseRequest never receives null.
            if (payload == null) {
                payload = "";
            }
            // Kind 3 attaches the success, error, failure and cancel handlers to this flow, and
            // each of them sends one event.
            holder.initPurchaseFlow(registry, new PurchaseRequest(sku, payload),
                    new PurchaseErrorCallbacks(this, sku, 3));
        } catch (Exception e) {
            android.util.Log.e("BazaarBilling", "Bazaar purchase error", e);
            String message = e.getMessage();
            if (message == null) {
                message = "Bazaar purchase error";
            }
            sendEvent(this, "purchaseFailed", message, sku);
        }
    }

    // Queries subscribed products; results arrive in BillingCallbacks kinds 3 and 4.
    public final void restorePurchases() {
        BridgeHolder holder = this.billingClient;
        if (holder == null) {
            this.restorePending = false;
            sendEvent(this, "restoreFailed", "Bazaar billing is not initialized", "");
            return;
        }
        // Cleared on both paths, so a restore already started here is not started again by the
        // next connect callback.
        this.restorePending = false;
        BillingCallbacks receiver = new BillingCallbacks(this, 8);
        ConsumeCommunicator comm = (ConsumeCommunicator) holder.target;
        // Throws NullPointerException before any query if the holder's target is null.
        comm.getClass();
        StringFormatter.checkArgument("purchaseType", 2);
        PurchaseConsumer backend = comm.consumer;
        // Kind 8 falls to the default case of BillingCallbacks, which is where the kind 3 and kind
        // 4 handlers are attached to the query.
        if (backend != null) {
            backend.query(2, receiver);
            return;
        }
        // If the backend is not ready, the error goes to conn.failureCallback and no restoreFailed is sent from
        // here. If conn is also null, nothing is reported.
        BillingConnection conn = comm.connection;
        if (conn != null) {
            conn.failureCallback.invoke(new IllegalStateException("You called " + "queryPurchasedProducts" + " but communicator is not initialized yet"));
        }
    }

    // Creates the billing client from the stored key if needed, then connects unless already connected or connecting.
    public final void connect() {
        try {
            // The client is built once, on the first call that finds a license key.
            if (this.billingClient == null) {
                String license = this.licenseKey;
                if (license == null) {
                    return;
                }
                PaymentConfig config = new PaymentConfig(new v1.b_2(license));
                this.billingClient = new BridgeHolder(this.activity, config);
            }
            // This guard comes after client creation, so a call made while already connecting only
            // creates a missing client and returns.
            if (this.connected || this.connecting) {
                return;
            }
            // Set before binding so a purchase or connect arriving before the callback does not
            // bind a second time.
            this.connecting = true;
            BridgeHolder holder = this.billingClient;
            // Kind 0 attaches the connected, failure and disconnected handlers to the new
            // connection.
            this.queryDisposable = holder == null ? null : holder.bindBillingService(new BillingCallbacks(this, 0));
        } catch (Exception e) {
            // Cleared so a later call can retry; only the waiting purchase is told of the error,
            // and the restore flags are left unchanged.
            this.connecting = false;
            android.util.Log.e("BazaarBilling", "Bazaar setup error", e);
            String pendingSku = this.pendingSku;
            if (pendingSku != null) {
                this.pendingSku = null;
                String message = e.getMessage();
                if (message == null) {
                    message = "Bazaar setup error";
                }
                sendEvent(this, "purchaseFailed", message, pendingSku);
            }
        }
    }

    /**
     * Launches when connected; otherwise holds this purchase for the connection and connects. A
     * purchase asked for while another waits or its screen is open fails, so each gets one result.
     */
    public final void purchase(String sku, String payload) {
        // Example: with pendingSku "a" waiting, purchase("b", p) sends purchaseFailed for "b" and
        // leaves "a" waiting.
        if (this.purchasing || this.pendingSku != null) {
            sendEvent(this, "purchaseFailed", "Another purchase is in progress", sku);
            return;
        }
        if (this.billingClient != null && this.connected) {
            launchPurchase(sku, payload);
            return;
        }
        // Stored before connect so the connect callback can launch it, or the catch in connect can
        // report it if setup throws.
        this.pendingSku = sku;
        this.pendingPayload = payload;
        connect();
    }

    // Posts the event on the UI thread.
    public static void sendEvent(BazaarBillingBridge bridge, String event, String sku, String detail) {
        bridge.getClass();
        // Callbacks can arrive off the UI thread, so the event is always posted through
        // runOnUiThread; the fifth value is null here and holds the payload only on the in-app
        // restore path.
        bridge.activity.runOnUiThread(new BillingEventRunnable(bridge, event, sku, detail, null, 1));
    }
}
