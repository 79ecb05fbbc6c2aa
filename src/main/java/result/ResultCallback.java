/*
 * An untyped single-value callback; implementations must cast the Object themselves.
 */
package result;

/** Receives an activity result or another single value. */
public interface ResultCallback {
    void onResult(Object o);
}
