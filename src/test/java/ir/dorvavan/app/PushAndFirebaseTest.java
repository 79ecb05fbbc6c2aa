/*
 * Unit tests for parts the app uses for push and event logging, each run against the Robolectric
 * application. Push parameters are read from a Bundle through BridgeHolder, and MainCallback is
 * built with different targets to handle intents, pending requests, device values and stored
 * events. The tests also cover executor factories resolved from a hand-made ComponentContainer,
 * and EventTransport's setup and single shared instance. Stored-event tests write rows straight
 * into an EventDatabase with SQL and check what comes back.
 */
package ir.dorvavan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import app.bridge.BridgeHolder;
import app.executors.ExecutorFactory;
import app.transport.BillingManager;
import app.transport.ComponentRegistry;
import app.transport.EventBuilder;
import app.transport.EventTransport;

import components.ComponentContainer;
import components.ComponentDefinition;
import components.Qualified;

import destination.Destination;

import dispatch.ExecutorDispatcher;

import event.Priority;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;

import messaging.IntentHandler;
import messaging.RequestRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.NamedValue;

import qualifiers.BackgroundQualifier;
import qualifiers.BlockingQualifier;
import qualifiers.DefaultQualifier;
import qualifiers.IoQualifier;

import store.EventDatabase;
import store.StoreConfig;
import store.StoredEvent;

import support.ValueSelector;

import tasks.PendingTask;

import work.WorkInitializer;
import work.WorkScheduler;

@RunWith(RobolectricTestRunner.class)
public class PushAndFirebaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A container that binds the Context and one Executor per qualifier (null for the absent one). */
    private static ComponentContainer container(Context context, Class qualifier, Executor executor) {
        // Answers only the Context type and only the Executor under the given qualifier; every
        // other lookup gets null, which is how the wrong-qualifier case below ends in a
        // NullPointerException.
        return new ComponentContainer() {
            public Object get(Class type) {
                return type == Context.class ? context : null;
            }

            public Object getQualified(Qualified q) {
                return q.qualifier == qualifier && q.type == Executor.class ? executor : null;
            }
        };
    }

    @Test
    public void pushParametersReadTheBundleCopy() {
        Bundle b = new Bundle();
        b.putString("gcm.notification.title", "Hi");
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.sticky", "TRUE");
        b.putString("gcm.n.count", " 5");
        b.putString("gcm.n.body_loc_key", "fileSizeSuffix");
        b.putString("gcm.n.body_loc_args", "[5,\"KB\"]");
        b.putString("gcm.n.short_loc_key", "fileSizeSuffix");
        b.putString("gcm.n.short_loc_args", "[5]");
        b.putString("gcm.n.gone_loc_key", "no_such_string");
        b.putString("google.c.a.e", "1");
        b.putString("from", "sender");
        BridgeHolder holder = new BridgeHolder(b);
        // Put after the holder was built. The asserted Hi comes from gcm.notification.title, so
        // gcm.n. lookups also find the gcm.notification. form and read the copy, not the live
        // bundle.
        b.putString("gcm.n.title", "changed later");
        assertEquals("Hi", holder.getStringParam("gcm.n.title"));
        // The text TRUE reads as true, and a missing key reads as false.
        assertTrue(holder.getBooleanParam("gcm.n.sticky"));
        assertFalse(holder.getBooleanParam("gcm.n.missing"));
        // The leading space in " 5" makes the count unreadable, so null comes back.
        assertNull(holder.getIntegerParam("gcm.n.count"));
        assertEquals(2, holder.getJsonArrayParam("gcm.n.body_loc_args").length());
        Resources res = app.getResources();
        // A key with no loc_key counterpart returns its plain value.
        assertEquals("Hi", holder.getLocalizedParam(res, "android", "gcm.n.title"));
        // body_loc_key names a platform string formatted with the two arguments 5 and KB, giving 5
        // KB.
        assertEquals("5 KB", holder.getLocalizedParam(res, "android", "gcm.n.body"));
        // The same key with a single argument gives null.
        assertNull(holder.getLocalizedParam(res, "android", "gcm.n.short"));
        // A resource name that does not exist gives null.
        assertNull(holder.getLocalizedParam(res, "android", "gcm.n.gone"));
        assertTrue(BridgeHolder.isNotificationFlagSet(b));
        // Only the gcm.n. prefix is stripped; gcm.notification. keys come back unchanged.
        assertEquals("title", BridgeHolder.stripGcmPrefix("gcm.n.title"));
        assertEquals("gcm.notification.title", BridgeHolder.stripGcmPrefix("gcm.notification.title"));
        // Every gcm key is filtered out, leaving only google.c.a.e and from.
        assertEquals(new HashSet<>(Arrays.asList("google.c.a.e", "from")), holder.filterGoogleBundle().keySet());
    }

    @Test
    public void mainCallbackHandlesIntentsRequestsAndValues() {
        Intent intent = new Intent("x");
        List<Intent> handled = new ArrayList<>();
        PendingTask<String> task = new PendingTask<>(true, "t");
        // An intent handler target passes the intent on when the task completes.
        new MainCallback((IntentHandler) handled::add, 1, intent).onComplete(task);
        assertEquals(Collections.singletonList(intent), handled);

        RequestRegistry registry = new RequestRegistry();
        registry.pendingRequests.put("scope", task);
        // then returns the task it was given and removes the request stored under scope.
        assertSame(task, new MainCallback(registry, 0, "scope").then(task));
        assertFalse(registry.pendingRequests.containsKey("scope"));

        ComponentContainer c = container(app, null, null);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.type.watch", true);
        // The space and the slash in the installer name each become an underscore in the reported
        // value.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "a store/x");
        assertEquals("23", ((NamedValue) new MainCallback("min-sdk", 3, new ValueSelector(3)).create(c)).value);
        assertEquals("watch", ((NamedValue) new MainCallback("device", 3, new ValueSelector(4)).create(c)).value);
        NamedValue installer = (NamedValue) new MainCallback("installer", 3, new ValueSelector(1)).create(c);
        assertEquals("installer", installer.name);
        assertEquals("a_store_x", installer.value);
        // A ComponentDefinition's result is returned as it is.
        assertEquals("made", new MainCallback("trace", 0, new ComponentDefinition(x -> "made")).create(c));
    }

    @Test
    public void mainCallbackLoadsDeletesAndCountsStoredEvents() {
        // With this config a batch holds three events, as the asserted ids show.
        EventDatabase store = new EventDatabase(app, new StoreConfig(3));
        SQLiteDatabase db = store.getDatabase();
        // These rows get ids 1 to 5 in insertion order; DEFAULT sits at 1 and 5 and LOW at 3 and
        // 4.
        for (Priority p : new Priority[]{Priority.DEFAULT, Priority.HIGH, Priority.LOW, Priority.LOW, Priority.DEFAULT}) {
            db.execSQL("INSERT INTO events (backend_name, priority, payload) VALUES ('cct', ?, x'01')", new Object[]{p.ordinal()});
        }
        // Row 6 carries extras while the builder below asks for none, and it is not in the batch.
        db.execSQL("INSERT INTO events (backend_name, priority, extras, payload) VALUES ('cct', 0, 'AQ==', x'01')");
        db.execSQL("INSERT INTO event_metadata (event_id, name, value) VALUES (5, 'k', 'v')");
        List<StoredEvent> batch = (List<StoredEvent>) new MainCallback(store, 0, new EventBuilder("cct", Priority.DEFAULT, null)).apply(db);
        long[] ids = new long[batch.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = batch.get(i).id;
        }
        // Both DEFAULT events first, then the oldest of the next priority (LOW) fills the batch.
        assertEquals("[1, 5, 3]", Arrays.toString(ids));
        assertEquals(Collections.singletonMap("k", "v"), batch.get(1).event.metadata);
        assertTrue(batch.get(0).event.metadata.isEmpty());

        WorkScheduler scheduler = new WorkScheduler(store);
        // Deleting ids 1 and 5 leaves four of the six rows.
        new MainCallback(scheduler, 5, Arrays.asList(1L, 5L)).execute();
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "events"));
        HashMap<String, Integer> drops = new HashMap<>();
        drops.put("log", 2);
        new MainCallback(scheduler, 0, drops).execute();
        // The same drop recorded twice adds up: 2 and 2 make the asserted count of 4.
        new MainCallback(scheduler, 0, drops).execute();
        assertEquals(4, DatabaseUtils.longForQuery(db, "SELECT count FROM dropped_events WHERE log_source = 'log' AND reason = 'INVALID_PAYLOD'", null));
    }

    @Test
    public void executorFactoriesWrapTheExecutorOfTheirQualifier() {
        ExecutorFactory[] factories = {ExecutorFactory.backgroundInstance, ExecutorFactory.ioInstance, ExecutorFactory.defaultInstance, ExecutorFactory.blockingInstance};
        Class[] qualifiers = {BackgroundQualifier.class, IoQualifier.class, DefaultQualifier.class, BlockingQualifier.class};
        for (int i = 0; i < 4; i++) {
            ExecutorFactory factory = factories[i];
            Executor executor = Runnable::run;
            // Each factory wraps exactly the executor bound under its own qualifier.
            assertSame(executor, ((ExecutorDispatcher) factory.create(container(app, qualifiers[i], executor))).executor);
            // The same executor bound under the next qualifier is not found.
            ComponentContainer other = container(app, qualifiers[(i + 1) % 4], executor);
            assertThrows(NullPointerException.class, () -> factory.create(other));
        }
    }

    @Test
    public void eventTransportInitializesOnceAndMakesFactories() {
        EventDatabase store = new EventDatabase(app, new StoreConfig(200));
        List<Runnable> queued = new ArrayList<>();
        // WorkInitializer only queues its work here, so the database file does not exist until the
        // queued runnable runs.
        EventTransport transport = new EventTransport(() -> 1, () -> 2, store, new WorkScheduler(store), new WorkInitializer(queued::add, store));
        assertEquals(1, queued.size());
        assertFalse(app.getDatabasePath("events.db").exists());
        queued.get(0).run();
        assertTrue(app.getDatabasePath("events.db").exists());

        BillingManager factory = transport.newFactory(new Destination("https://e.example/log", null));
        // A destination with a URL gets backend cct and extras built from that URL; one without a
        // URL gets null extras.
        assertEquals(2, factory.encodings.size());
        assertEquals("cct", factory.context.backendName);
        assertEquals("1$https://e.example/log\\", new String(factory.context.extras, StandardCharsets.UTF_8));
        assertNull(transport.newFactory(new Destination(null, null)).context.extras);

        EventTransport.instance = null;
        // getInstance throws until initialize has run.
        assertThrows(IllegalStateException.class, EventTransport::getInstance);
        EventTransport.initialize(app);
        ComponentRegistry registry = EventTransport.instance;
        // A second initialize keeps the instance made by the first.
        EventTransport.initialize(app);
        assertSame(registry, EventTransport.instance);
        assertSame(EventTransport.getInstance(), EventTransport.getInstance());
        // Waits for the registry's own initializer, which opens the same database.
        ((EventDatabase) EventTransport.getInstance().eventStore).getDatabase();
    }
}
