/*
 * Holds the two Kotlin callbacks that an owned-purchase query reports its outcome to.
 */
package callback;

import kotlin.jvm.functions.Function1;

/** Owned-purchase query callbacks: succeeded with the list of purchases, failed with the failure. */
public final class PurchaseQueryCallback {
    public Function1 succeeded;
    public Function1 failed;
}
