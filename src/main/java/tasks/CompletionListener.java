/*
 * The wildcard lets a listener of T accept tasks of any subtype.
 */
package tasks;

public interface CompletionListener<T> {
    void onComplete(PendingTask<? extends T> task);
}
