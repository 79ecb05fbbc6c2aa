/*
 * Immutable event-backend address; all destinations share one static set of accepted encodings.
 */
package destination;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import event.Encoding;

/**
 * A backend events are sent to: its endpoint, its API key (either may be null) and the encodings
 * it accepts.
 */
public final class Destination {
    /**
     * Encoding defines no equals, so this set holds two distinct objects and lookups match by
     * identity only.
     */
    public static final Set ENCODINGS = new HashSet<>(Arrays.asList(new Encoding("proto"), new Encoding("json")));
    public final String endpoint;
    public final String apiKey;

    public Destination(String endpoint, String apiKey) {
        this.endpoint = endpoint;
        this.apiKey = apiKey;
    }
}
