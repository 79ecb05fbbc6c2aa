/*
 * An immutable triple returned by loadEvents. id is the events table's _id, so it can go through
 * toIdList to address the same rows later.
 */
package store;

import app.transport.EventBuilder;
import app.transport.EventRecord;

/**
 * An event as loaded from the store: its row id, its context and the event itself.
 */
public final class StoredEvent {
    public final long id;
    public final EventBuilder context;
    public final EventRecord event;

    public StoredEvent(long id, EventBuilder context, EventRecord event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
