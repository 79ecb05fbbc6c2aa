package ir.dorvavan.app;

import android.webkit.WebView;

import com.getcapacitor.x_2;

/**
 * connecting and connected stop duplicate connects. pendingSku and pendingPayload hold at most one
 * purchase waiting for the connection.
 */
public final class BazaarBillingBridge {
    public final MainActivity activity;
    public final WebView webView;
    public String licenseKey;
    public l1.c_2 billingClient;
    public u1.c_2 queryDisposable;
    public boolean connecting;
    public boolean connected;
    public String pendingSku;
    public String pendingPayload;
    public boolean restorePending;

    public BazaarBillingBridge(MainActivity activity, WebView webView) {
        this.activity = activity;
        M1.f_2.e("webView", webView);
        this.webView = webView;
    }

    /**
     * Does not check connected. Every failure here is reported as purchaseFailed, keyed by sku.
     */
    public final void launchPurchase(String sku, String payload) {
        l1.c_2 holder = this.billingClient;
        if (holder == null) {
            sendEvent(this, "purchaseFailed", "Bazaar billing is not initialized", sku);
            return;
        }
        b.j_2 activity = this.activity.i;
        if (activity == null) {
            sendEvent(this, "purchaseFailed", "Bazaar requires a ComponentActivity", sku);
            return;
        }
        try {
            // A null payload is sent as an empty string.
            if (payload == null) {
                payload = "";
            }
            holder.K(activity, new z1.a_2(sku, payload),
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
        l1.c_2 holder = this.billingClient;
        if (holder == null) {
            this.restorePending = false;
            sendEvent(this, "restoreFailed", "Bazaar billing is not initialized", "");
            return;
        }
        // restorePending is cleared on both paths, so a later connect will not repeat this
        // restore.
        this.restorePending = false;
        // Kind 8 takes the default branch of BillingCallbacks.
        BillingCallbacks receiver = new BillingCallbacks(this, 8);
        n1.c_2 comm = (n1.c_2) holder.a;
        comm.getClass();
        M1.e_2.f("purchaseType", 2);
        o1.a_2 backend = comm.c;
        if (backend != null) {
            backend.a(2, receiver);
            return;
        }
        // If the backend is not ready, the error goes to conn.b and no restoreFailed is sent from
        // here. If conn is also null, nothing is reported.
        u1.c_2 conn = comm.a;
        if (conn != null) {
            ((L1.l_2) conn.b).d(new IllegalStateException("You called " + "queryPurchasedProducts" + " but communicator is not initialized yet"));
        }
    }

    // Creates the billing client from the stored key if needed, then connects unless already connected or connecting.
    public final void startConnection() {
        try {
            if (this.billingClient == null) {
                String license = this.licenseKey;
                // Without a license key this returns quietly and any pending purchase stays
                // queued.
                if (license == null) {
                    return;
                }
                v1.a_2 config = new v1.a_2(new v1.b_2(license));
                this.billingClient = new l1.c_2(this.activity, config);
            }
            // The client is created before this guard, so it exists even when no new connect
            // starts.
            if (this.connected || this.connecting) {
                return;
            }
            // Set before connecting so a repeated call returns early. The connect, failure and
            // disconnect callbacks clear it, and so does the catch below.
            this.connecting = true;
            l1.c_2 holder = this.billingClient;
            this.queryDisposable = holder == null ? null : holder.r(new BillingCallbacks(this, 0));
        } catch (Exception e) {
            // Cleared so a later call can retry. A waiting purchase fails once and is dropped.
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

    // Posts the event on the UI thread.
    public static void sendEvent(BazaarBillingBridge bridge, String event, String sku, String detail) {
        // getClass() makes a null bridge fail here rather than inside the posted task.
        bridge.getClass();
        bridge.activity.runOnUiThread(new x_2(bridge, event, sku, detail, null, 1));
    }
}
