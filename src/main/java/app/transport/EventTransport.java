/*
 * Holds the two clocks, event store and work scheduler used to send events, and hands out one
 * factory per destination. initialize builds a process-wide registry once from an Android Context.
 * getInstance then resolves the transport through that registry, so initialize must run first or
 * getInstance throws IllegalStateException. newFactory builds an event context for the "cct"
 * backend, encodes the destination's endpoint and key into its extras, and pairs that context with
 * the supported encodings.
 */
package app.transport;

import android.content.Context;

import destination.Destination;

import event.Encoding;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;

import persistence.EventStore;

import registry.RegistryBuilder;

import support.ContextBuilder;
import support.DispatchRunnable;

import time.Clock;

import work.WorkInitializer;
import work.WorkScheduler;

public final class EventTransport {
    /**
     * Volatile so the double-checked locking in initialize publishes the fully built registry to
     * other threads.
     */
    public static volatile ComponentRegistry instance;
    public final Clock uptimeClock;
    public final Clock wallClock;
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;

    public EventTransport(Clock uptimeClock, Clock wallClock, EventStore eventStore, WorkScheduler workScheduler, WorkInitializer workInitializer) {
        this.uptimeClock = uptimeClock;
        this.wallClock = wallClock;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        workInitializer.getClass();
        // The constructor queues an initialization job on the initializer's executor and does not
        // wait for it to run.
        workInitializer.executor.execute(new DispatchRunnable(11, workInitializer));
    }

    public final BillingManager newFactory(Destination destination) {
        Set unmodifiableSet;
        ContextBuilder builder = EventBuilder.builder();
        if (destination != null) {
            // When a destination is given, its shared encoding set is offered read-only. The
            // proto-only set is used only when destination is null.
            unmodifiableSet = Collections.unmodifiableSet(Destination.ENCODINGS);
        } else {
            unmodifiableSet = Collections.singleton(new Encoding("proto"));
        }
        destination.getClass();
        builder.backendName = "cct";
        String endpoint = destination.endpoint;
        String apiKey = destination.apiKey;
        // Extras are only encoded when the destination carries an endpoint or a key.
        if (apiKey != null || endpoint != null) {
            if (apiKey == null) {
                apiKey = "";
            }
            // Extras are 1$, then the endpoint, a backslash and the key, in UTF-8. A missing key
            // becomes empty, but a missing endpoint is written as the text null, because plain
            // string concatenation is used. Example: endpoint "e" with no key gives 1$e\.
            builder.extras = ("1$" + endpoint + "\\" + apiKey).getBytes(Charset.forName("UTF-8"));
        } else {
            builder.extras = null;
        }
        EventBuilder context = builder.build();
        return new BillingManager(unmodifiableSet, context, this);
    }

    public static EventTransport getInstance() {
        ComponentRegistry componentRegistry = instance;
        if (componentRegistry != null) {
            return (EventTransport) componentRegistry.transportProvider.get();
        }
        throw new IllegalStateException("Not initialized!");
    }

    public static void initialize(Context context) {
        // Checked again inside the lock so that two threads racing past the first check build only
        // one registry.
        if (instance == null) {
            synchronized (EventTransport.class) {
                if (instance == null) {
                    RegistryBuilder registryBuilder = new RegistryBuilder();
                    context.getClass();
                    registryBuilder.context = context;
                    instance = registryBuilder.build();
                }
            }
        }
    }
}
