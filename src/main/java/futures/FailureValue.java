/*
 * Immutable wrapper that lets a failure's Throwable sit in a future's value field.
 */
package futures;

/** The value of a future that failed. */
public final class FailureValue {
    public final Throwable exception;

    public FailureValue(Throwable exception) {
        this.exception = exception;
    }
}
