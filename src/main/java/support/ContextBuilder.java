/*
 * A mutable builder for EventBuilder; priority starts at DEFAULT and extras at null, and build
 * passes on the three current values.
 */
package support;

import app.transport.EventBuilder;

import event.Priority;

public final class ContextBuilder {
    public String backendName;
    public Priority priority = Priority.DEFAULT;
    public byte[] extras;

    public void setBackendName(String backendName) {
        this.backendName = backendName;
    }

    public EventBuilder build() {
        return new EventBuilder(backendName, priority, extras);
    }
}
