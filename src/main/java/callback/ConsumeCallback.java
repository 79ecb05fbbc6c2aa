/*
 * Holds the two Kotlin callbacks that a consume request reports to, assigned by its caller.
 */
package callback;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/** Consume callbacks: succeeded on success, failed with the failure. */
public final class ConsumeCallback {
    public Function0 succeeded;
    public Function1 failed;
}
