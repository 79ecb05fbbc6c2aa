/*
 * Bundles a destination's supported encodings, its EventBuilder context and the shared
 * EventTransport; the fields are only stored and exposed.
 */
package app.transport;

import java.util.Set;

/**
 * Makes transports for one destination: its encodings, its context and the EventTransport.
 */
public final class BillingManager {
    public final Set encodings;
    public final EventBuilder context;
    public final EventTransport transport;

    public BillingManager(Set encodings, EventBuilder context, EventTransport transport) {
        this.encodings = encodings;
        this.context = context;
        this.transport = transport;
    }
}
