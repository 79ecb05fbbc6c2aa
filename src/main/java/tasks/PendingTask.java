/*
 * A task that is already complete, holding a success flag and a result; each added listener is
 * posted separately to the main looper.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A finished task: its listeners are called on the main thread, as the task library does.
 */
public final class PendingTask<T> {
    private final boolean successful;
    private final T result;

    public PendingTask(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getResult() {
        return result;
    }

    public void addOnCompleteListener(CompletionListener<? super T> listener) {
        // When called on the main thread, the listener runs only after the current message
        // finishes, never inside this call.
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }
}
