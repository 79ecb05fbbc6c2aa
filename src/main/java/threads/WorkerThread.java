/*
 * A HandlerThread whose Handler is created lazily, by the first call to execute.
 */
package threads;

import android.os.Handler;
import android.os.HandlerThread;

/** One background thread for Bazaar's blocking service calls, started on first use. */
public final class WorkerThread extends HandlerThread {
    private Handler handler;

    public WorkerThread() {
        super("BazaarBilling");
    }

    /**
     * Synchronized so that two first calls cannot both call start, which throws on a second call.
     */
    public synchronized void execute(Runnable task) {
        if (handler == null) {
            start();
            handler = new Handler(getLooper());
        }
        // Tasks run one at a time, in the order they were posted.
        handler.post(task);
    }
}
