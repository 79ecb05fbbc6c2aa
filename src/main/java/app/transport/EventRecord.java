/*
 * A payload with string metadata, changed only by building a new record from a builder.
 */
package app.transport;

import java.util.HashMap;
import java.util.Map;

public final class EventRecord {
    public final byte[] payload;
    public final Map<String, String> metadata;

    public EventRecord(byte[] payload, Map<String, String> metadata) {
        this.payload = payload;
        this.metadata = metadata;
    }

    public EventRecordBuilder toBuilder() {
        // The metadata map is copied, so builder edits never reach this record; the payload array
        // is shared.
        return new EventRecordBuilder(payload, new HashMap<>(metadata));
    }
}
