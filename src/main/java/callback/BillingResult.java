/*
 * Holds the purchase callbacks that a caller's configuring function assigns.
 * Composite.onPurchaseResult later invokes succeeded, canceled or failed.
 */
package callback;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * Purchase callbacks: succeeded with the purchase, canceled, failed with a failure after the screen,
 * failureHandler with a failure to open it.
 */
public final class BillingResult {
    public Function1 succeeded;
    public Function0 canceled;
    public Function1 failed;
    public Function1 failureHandler;

    /** Hands a fresh result to the caller's callbacks, then the failure to open the purchase. */
    public static Object failed(Function1 callbacks, Throwable error) {
        BillingResult result = new BillingResult();
        callbacks.invoke(result);
        // Only failureHandler is invoked here, so the callbacks must assign it or this throws
        // NullPointerException; its return value is passed back.
        return result.failureHandler.invoke(error);
    }
}
