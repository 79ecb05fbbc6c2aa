package callback;

import functions.ConsumeErrorHandler;

/**
 * Purchase callbacks: a with the purchase, b on cancel, c with a failure after the screen,
 * failureHandler with a failure to open it.
 */
public final class BillingResult {
    public ConsumeErrorHandler a;
    public L1.a_2 b;
    public ConsumeErrorHandler c;
    public ConsumeErrorHandler failureHandler;

    /** Hands a fresh result to the caller's callbacks, then the failure to open the purchase. */
    public static Object failed(ConsumeErrorHandler callbacks, Throwable error) {
        BillingResult result = new BillingResult();
        callbacks.invoke(result);
        return result.failureHandler.invoke(error);
    }
}
