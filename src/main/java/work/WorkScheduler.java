/*
 * Holds the store used to send stored events. The single constructor argument fills both
 * eventStore and metricsStore, so the two are the same object.
 */
package work;

import persistence.EventStore;

/**
 * Sends stored events; their deletion and drop counts go through its stores.
 */
public final class WorkScheduler {
    public final EventStore eventStore;
    public final EventStore metricsStore;

    public WorkScheduler(EventStore store) {
        this.eventStore = store;
        this.metricsStore = store;
    }
}
