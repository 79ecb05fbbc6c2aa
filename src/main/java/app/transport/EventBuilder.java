/*
 * Holds the backend name, priority and extras bytes under which events are stored and sent; the
 * extras array is stored as given, not copied.
 */
package app.transport;

import event.Priority;

import support.ContextBuilder;

/**
 * The context events are stored and sent under: backend, priority and encoded extras.
 */
public final class EventBuilder {
    public final String backendName;
    public final Priority priority;
    public final byte[] extras;

    public EventBuilder(String backendName, Priority priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    /**
     * The priority starts as DEFAULT.
     */
    public static ContextBuilder builder() {
        // Each call returns a new builder.
        return new ContextBuilder();
    }
}
