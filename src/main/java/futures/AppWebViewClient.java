/*
 * Minimal future: value is set through the helper's compare-and-set, and complete wakes the
 * waiting threads.
 */
package futures;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** A future whose value is set once, by compare-and-set from null. */
public class AppWebViewClient {
    public static final AtomicHelper atomicHelper = new AtomicHelper();

    public volatile Object value;

    /** Wakes the threads waiting on the future. */
    public static void complete(AppWebViewClient future) {
        // notifyAll needs the future's monitor, so waiters must wait on this same object.
        synchronized (future) {
            future.notifyAll();
        }
    }

    public static final class AtomicHelper {
        private static final AtomicReferenceFieldUpdater<AppWebViewClient, Object> VALUE =
                AtomicReferenceFieldUpdater.newUpdater(AppWebViewClient.class, Object.class, "value");

        public boolean casValue(AppWebViewClient future, Object expect, Object update) {
            // Succeeds only while value still equals expect by reference, so a second set from
            // null fails.
            return VALUE.compareAndSet(future, expect, update);
        }
    }
}
