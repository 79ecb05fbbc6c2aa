/*
 * Builds one EventTransport eagerly and shares it. The event database feeds both the scheduler and
 * the initializer, and every get from transportProvider returns that same instance.
 */
package app.transport;

import android.content.Context;
import android.os.SystemClock;

import java.util.concurrent.Executors;
import java.util.function.Supplier;

import store.EventDatabase;
import store.StoreConfig;

import work.WorkInitializer;
import work.WorkScheduler;

/**
 * Wires one EventTransport over the event database: uptime and wall clocks, a batch size of 200,
 * and a single background thread for the work initializer.
 */
public final class ComponentRegistry {
    public final Supplier transportProvider;

    public ComponentRegistry(Context context) {
        EventDatabase store = new EventDatabase(context, new StoreConfig(200));
        // elapsedRealtime keeps counting through deep sleep and is unaffected by clock changes,
        // while currentTimeMillis follows the wall clock.
        EventTransport transport = new EventTransport(SystemClock::elapsedRealtime, System::currentTimeMillis, store,
                new WorkScheduler(store), new WorkInitializer(Executors.newSingleThreadExecutor(), store));
        transportProvider = () -> transport;
    }
}
