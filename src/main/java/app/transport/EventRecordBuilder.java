/*
 * Adds metadata to a copied map and wraps it with the payload in a new EventRecord.
 */
package app.transport;

import java.util.Map;

public final class EventRecordBuilder {
    private final byte[] payload;
    private final Map<String, String> metadata;

    EventRecordBuilder(byte[] payload, Map<String, String> metadata) {
        this.payload = payload;
        this.metadata = metadata;
    }

    public void addMetadata(String name, String value) {
        // A repeated name replaces its earlier value.
        metadata.put(name, value);
    }

    public EventRecord build() {
        // The built record shares this builder's map, so metadata added after build also shows up
        // in that record.
        return new EventRecord(payload, metadata);
    }
}
