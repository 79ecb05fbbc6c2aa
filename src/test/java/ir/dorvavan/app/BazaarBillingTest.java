package ir.dorvavan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import activity.MethodReference;
import app.bridge.BridgeHolder;
import billing.PurchaseRequest;
import com.farsitel.bazaar.inappbilling.service.InAppBillingService;
import connection.ConsumeCommunicator;
import fragment.IntentContract;
import holders.ValueHolder;
import ir.cafebazaar.poolakey.receiver.BillingReceiver;
import result.ResultLauncher;
import service.IntentLauncher;
import service.ReceiverCommunicator;
import service.ReceiverListener;
import service.ServiceCommunicator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import kotlin.jvm.functions.Function0;

@RunWith(RobolectricTestRunner.class)
public class BazaarBillingTest {
    /**
     * One key pair per class load. KEY is its public half, X.509-encoded and Base64, the form
     * initializeBilling receives, so only data signed by sign() in this run verifies against it.
     */
    private static final KeyPair KEYS = keys();
    private static final String KEY = Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    /**
     * Captures the event name and its three arguments from a script the bridge evaluates. The
     * groups are non-greedy, so a value holding an escaped quote would be cut short.
     */
    private static final Pattern EVENT = Pattern.compile("event: \"(.*?)\", a: \"(.*?)\", b: \"(.*?)\", c: \"(.*?)\"");

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BazaarBillingBridge billing;
    private MainActivity.AndroidInterface android;
    private InAppBillingService bazaar;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the bridge and its WebView exist before the
        // interface is looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        billing = activity.getBilling();
        // The object registered as window.Android; the tests call its methods directly, as the
        // page's script would.
        android = (MainActivity.AndroidInterface) shadowOf(billing.webView).getJavascriptInterface("Android");
        bazaar = new InAppBillingService(activity);
        // Drains startup work on the main looper, so each test's later events() call sees only
        // what that test caused.
        events();
    }

    @Test
    public void initializeBillingKeepsKeyAndConnectFailsWithoutBazaar() {
        // A blank key leaves no client. The first expected event, the missing-key failure with
        // empty arguments, comes from this call.
        android.initializeBilling(" ");
        assertNull(billing.billingClient);
        // Held until a key arrives; then connect fails here (no Bazaar) and the purchase fails once.
        android.purchase("gold", "p");
        android.initializeBilling(KEY);
        assertEquals(KEY, billing.licenseKey);
        // With no store app the connect fails at once, leaving both flags false instead of
        // waiting.
        assertFalse(billing.connecting || billing.connected);
        // Without a bound service the client falls back to a ReceiverCommunicator, the broadcast
        // path that broadcastConnectionAnswersThroughBillingReceiver drives by hand.
        assertTrue(((ConsumeCommunicator) billing.billingClient.target).consumer instanceof ReceiverCommunicator);
        // Each later call fails on its own and at once, so the list holds one answer per call, in
        // call order.
        android.purchase("gold", null);
        android.restoreSubscriptions();
        android.restoreInAppPurchases();
        assertEquals(List.of("purchaseFailed|Bazaar public key is missing||",
                "purchaseFailed|Bazaar is not installed|gold|",
                "purchaseFailed|Bazaar is not installed|gold|", "restoreFailed|Bazaar is not installed||",
                "restoreFailed|Bazaar is not installed||"), events());
    }

    @Test
    public void purchaseWaitsForConnectionAndEndsInItsResult() {
        // The client is now left connecting, so the purchase below is held instead of failed.
        ServiceCommunicator service = bindStandIn();
        android.purchase("gold", "p");
        // Handing over the binder releases the held purchase, which starts the store's purchase
        // screen for a result.
        service.onServiceConnected(null, bazaar);
        ShadowActivity shadow = shadowOf(activity);
        Intent screen = shadow.getNextStartedActivityForResult().intent;
        assertEquals("gold", screen.getStringExtra("sku"));
        // Asked while the gold screen is still open, so it is refused at once; that is why the
        // silver failure comes first in the list.
        android.purchase("silver", null);
        // A canceled result with no data ends the open purchase and frees the slot for the next
        // one.
        shadow.receiveResult(screen, Activity.RESULT_CANCELED, null);
        String data = purchaseData("t1", "gold", "p");
        android.purchase("gold", "p");
        // The data carries a signature made with the private half of KEYS, so it verifies against
        // KEY and the success event has the token t1 as its first argument.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sign(data)));
        android.purchase("gold", "p");
        // The signature belongs to other text, so verifying the same data fails.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sign("other")));
        assertEquals(List.of("purchaseFailed|Another purchase is in progress|silver|",
                "purchaseFailed|Purchase canceled|gold|", "purchaseSuccess|t1|gold|",
                "purchaseFailed|Purchase data or signature is not valid|gold|"), events());
    }

    @Test
    public void consumeReportsSuccessOrFailure() {
        // No initializeBilling has happened in this test yet, so there is no client and the call
        // fails as not initialized.
        android.consume("t1");
        ServiceCommunicator service = bindStandIn();
        service.onServiceConnected(null, bazaar);
        String data = purchaseData("t1", "coin", "");
        bazaar.addPurchase("inapp", data, sign(data));
        android.consume("t1");
        // The consume runs on the worker looper; its answer is posted to the main looper and read
        // later by events().
        worker();
        // Consuming the same token a second time is answered with an error.
        android.consume("t1");
        worker();
        List<String> answered = events();
        // Bazaar's service went away: the consume is still answered.
        service.onServiceDisconnected(null);
        // After the disconnect this consume fails without any worker step, answering not
        // connected.
        android.consume("t2");
        answered.addAll(events());
        assertEquals(List.of("consumeFailed|Bazaar billing is not initialized|t1|", "consumeSuccess|t1||",
                "consumeFailed|Bazaar answered with an error|t1|", "consumeFailed|Bazaar billing is not connected|t2|"), answered);
    }

    @Test
    public void restoreSendsVerifiedOwnedPurchasesThenFinished() {
        ServiceCommunicator service = bindStandIn();
        // Held while connecting; it runs once the binder arrives.
        android.restoreInAppPurchases();
        for (String token : new String[] {"s1", "s2"}) {
            String data = purchaseData(token, "vip", "");
            bazaar.addPurchase("subs", data, sign(data));
        }
        // Signed over other text, so s3 fails verification and is left out of the results without
        // failing the restore.
        bazaar.addPurchase("subs", purchaseData("s3", "vip", ""), sign("forged"));
        for (String token : new String[] {"i1", "i2"}) {
            String inapp = purchaseData(token, "coin", "pay-" + token);
            bazaar.addPurchase("inapp", inapp, sign(inapp));
        }
        service.onServiceConnected(null, bazaar);
        // Runs the held in-app query: i1, i2, then restoreFinished, the first three expected
        // events.
        worker();
        // Both asked while connecting again: each runs its own query once connected.
        billing.connected = false;
        billing.connecting = true;
        android.restoreSubscriptions();
        android.restoreInAppPurchases();
        service.onServiceConnected(null, bazaar);
        worker();
        // A service whose getPurchases answers null; the restore after it ends in restoreFailed
        // instead of restoreFinished.
        service.onServiceConnected(null, new InAppBillingService(activity) {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuation) {
                return null;
            }
        });
        android.restoreSubscriptions();
        worker();
        // Expected order: the first in-app restore, then the held subscription and in-app restores
        // in the order they were asked, each ending in restoreFinished, and last the failure.
        List<String> inapp = List.of("restoredInappPurchase|i1|coin|pay-i1", "restoredInappPurchase|i2|coin|pay-i2",
                "restoreFinished|||");
        List<String> expected = new ArrayList<>(inapp);
        expected.addAll(List.of("restoredPurchase|s1|vip|", "restoredPurchase|s2|vip|", "restoreFinished|||"));
        expected.addAll(inapp);
        expected.add("restoreFailed|Bazaar answered with an error||");
        assertEquals(expected, events());
    }

    @Test
    public void bazaarAnswersTakeTheirBranches() throws Exception {
        PurchaseRequest priced = new PurchaseRequest("gold", "p");
        // Sets by reflection the dynamic price token that the two-argument constructor, used
        // unpriced at the fourth launch, leaves unset.
        Field token = PurchaseRequest.class.getField("dynamicPriceToken");
        token.setAccessible(true);
        token.set(priced, "dp");
        BridgeHolder client = new BridgeHolder(activity);
        int[] noScreen = {0};
        // Counts launches that found no purchase screen to start; across all six launches the test
        // expects exactly one.
        Function0 missing = () -> noScreen[0]++;
        // By the assertions below, the six launches yield two started screens for gold, one call
        // to missing and three failure events, two of which refuse the dynamic price.
        client.launchPurchaseIntent(info(priced), bazaar, missing);
        client.launchPurchaseIntentV2(info(priced), bazaar, missing);
        client.launchPurchaseIntentV3(info(priced), bazaar, missing);
        client.launchPurchaseIntent(info(new PurchaseRequest("gold", "p")), bazaar, missing);
        Bundle answer = new Bundle();
        // Returns the same Bundle on every call, so changing RESPONSE_CODE between launches
        // changes what the next launch sees; that bundle holds no other key.
        InAppBillingService odd = new InAppBillingService(activity) {
            @Override
            public Bundle getBuyIntentV2(int apiVersion, String packageName, String sku, String type, String payload) {
                return answer;
            }
        };
        // A nonzero response code is reported as the store-error failure event.
        answer.putInt("RESPONSE_CODE", 4);
        client.launchPurchaseIntentV2(info(new PurchaseRequest("gold", "p")), odd, missing);
        answer.putInt("RESPONSE_CODE", 0);
        client.launchPurchaseIntentV2(info(new PurchaseRequest("gold", "p")), odd, missing);
        assertEquals(1, noScreen[0]);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("gold", shadow.getNextStartedActivityForResult().intent.getStringExtra("sku"));
        assertEquals("gold", shadow.getNextStartedActivityForResult().intent.getStringExtra("sku"));
        assertEquals(List.of("purchaseFailed|Dynamic price is not supported here|gold|",
                "purchaseFailed|Dynamic price is not supported here|gold|",
                "purchaseFailed|Bazaar answered with an error|gold|"), events());
    }

    @Test
    public void onDestroyRunsDisconnectAndUnbinds() {
        ServiceCommunicator service = bindStandIn();
        service.onServiceConnected(null, bazaar);
        assertTrue(billing.connected);
        // Kept before destroy, because destroy clears the client reference it is read from.
        ConsumeCommunicator communicator = (ConsumeCommunicator) billing.billingClient.target;
        controller.destroy();
        assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().contains(service));
        assertNull(communicator.consumer);
        assertNull(billing.billingClient);
        assertFalse(billing.connected);
    }

    @Test
    public void broadcastConnectionAnswersThroughBillingReceiver() {
        android.initializeBilling(KEY);
        // Without the store installed the consumer is a ReceiverCommunicator, whose broadcasts the
        // test answers by hand.
        ReceiverCommunicator broadcasts = (ReceiverCommunicator) ((ConsumeCommunicator) billing.billingClient.target).consumer;
        // Asked before any billingSupport answer, so it fails at once as not connected.
        android.consume("t1");
        // As bindBillingService does for a recent Bazaar: listen, then wait for its billingSupport answer.
        broadcasts.listener = new ReceiverListener(broadcasts);
        BillingReceiver.b.add(broadcasts.listener);
        billing.connecting = true;
        android.restoreSubscriptions();
        android.restoreInAppPurchases();
        BillingReceiver receiver = new BillingReceiver();
        // A zero response code to billingSupport completes the connection and sends the held
        // restores as broadcasts.
        receiver.onReceive(activity, new Intent("com.farsitel.bazaar.billingSupport").putExtra("RESPONSE_CODE", 0));
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The subscriptions query was asked first, so it is the broadcast sent just before the
        // last one.
        assertEquals("subs", sent.get(sent.size() - 2).getStringExtra("itemType"));
        // Each answer goes to its own request, in the order asked.
        for (String data : new String[] {purchaseData("s1", "vip", ""), purchaseData("i1", "coin", "pay")}) {
            receiver.onReceive(activity, new Intent("com.farsitel.bazaar.getPurchase").putExtra("RESPONSE_CODE", 0)
                    .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(data)))
                    .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of(sign(data)))));
        }
        broadcasts.stop();
        assertEquals(List.of("consumeFailed|Bazaar billing is not connected|t1|", "restoredPurchase|s1|vip|",
                "restoreFinished|||", "restoredInappPurchase|i1|coin|pay", "restoreFinished|||"), events());
    }

    /**
     * Initializes billing (connect fails here: no Bazaar), then does what bindBillingService does
     * once Bazaar's service is bound: a ServiceCommunicator serves the client and the connect
     * waits for its binder, which the test hands over through onServiceConnected.
     */
    private ServiceCommunicator bindStandIn() {
        android.initializeBilling(KEY);
        ConsumeCommunicator c = (ConsumeCommunicator) billing.billingClient.target;
        ServiceCommunicator service = new ServiceCommunicator(activity, c.selector, c.workerThread, c.config,
                c.composite, c.resultParser, c.entityMapper,
                new MethodReference(0, c, ConsumeCommunicator.class, "disconnect", "disconnect()V", 3));
        // Weak references, so the service keeps neither the connection nor the activity reachable;
        // both stay alive through the test's own fields.
        service.connectionRef = new WeakReference<>(c.connection);
        service.activityRef = new WeakReference<>(activity);
        c.consumer = service;
        // Marks the client as connecting, so requests are held until onServiceConnected is called.
        billing.connecting = true;
        return service;
    }

    /**
     * Packs a request with its error callbacks and two result launchers on this activity, the
     * value a launchPurchaseIntent call takes.
     */
    private ValueHolder info(PurchaseRequest request) {
        return new ValueHolder(request, new PurchaseErrorCallbacks(billing, request.productId, 3),
                new IntentLauncher(new ResultLauncher(activity, 1, new IntentContract(2)), billing),
                new IntentLauncher(new ResultLauncher(activity, 2, new IntentContract(3)), billing));
    }

    private void worker() {
        // Valid only after initializeBilling has made a client; idle() runs every task queued on
        // the worker looper where store calls are made.
        shadowOf(((ConsumeCommunicator) billing.billingClient.target).workerThread.getLooper()).idle();
    }

    /** Runs the main thread's work task by task; the billing events the page got, in order. */
    private List<String> events() {
        List<String> out = new ArrayList<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The starting point, so a script evaluated before this call is not counted again.
        String last = shadowOf(billing.webView).getLastEvaluatedJavascript();
        while (!main.isIdle()) {
            // One task at a time, because only the last evaluated script is kept and a later task
            // would overwrite an earlier event.
            main.runOneTask();
            String script = shadowOf(billing.webView).getLastEvaluatedJavascript();
            // String.valueOf turns a null script into the text null, which the pattern never
            // matches.
            Matcher m = EVENT.matcher(String.valueOf(script));
            // Compared by identity: a task that evaluates nothing leaves the same reference and is
            // skipped, while an event equal to the previous one still counts if it arrives as a
            // new string.
            if (script != last && m.find()) {
                out.add(m.group(1) + "|" + m.group(2) + "|" + m.group(3) + "|" + m.group(4));
            }
            last = script;
        }
        return out;
    }

    private static String purchaseData(String token, String sku, String payload) {
        // Values go in unescaped, so tokens, SKUs and payloads must not contain quotes or
        // backslashes.
        return "{\"purchaseToken\":\"" + token + "\",\"productId\":\"" + sku + "\",\"developerPayload\":\"" + payload + "\"}";
    }

    private static String sign(String data) {
        try {
            // SHA1withRSA over the UTF-8 bytes, then Base64, the signature form the tests above
            // feed the bridge alongside the data.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KEYS.getPrivate());
            signature.update(data.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            // Turns a checked crypto failure into a test failure.
            throw new AssertionError(e);
        }
    }

    private static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // A 1024-bit RSA pair, generated once per class load through KEYS.
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
