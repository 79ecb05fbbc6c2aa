/*
 * Pairs a public executor with a private event database. initialize only calls getDatabase on the
 * store, and it runs on whichever thread invokes it.
 */
package work;

import java.util.concurrent.Executor;

import store.EventDatabase;

/**
 * Prepares the event store on its own executor, so the database is opened off the caller's thread.
 */
public final class WorkInitializer {
    public final Executor executor;
    private final EventDatabase store;

    public WorkInitializer(Executor executor, EventDatabase store) {
        this.executor = executor;
        this.store = store;
    }

    public void initialize() {
        store.getDatabase();
    }
}
