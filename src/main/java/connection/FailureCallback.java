/*
 * Adapter installed as a connection's failureCallback. It forwards the failure unchanged to the
 * caller's one-argument block and returns whatever the block returns.
 */
package connection;

import callback.BillingConnection;
import kotlin.jvm.functions.Function1;

/** The connection's failure callback: hands the failure to the caller's function. */
public final class FailureCallback implements Function1 {
    private final Function1 block;

    public FailureCallback(BillingConnection receiver, Function1 block, int kind) {
        this.block = block;
    }

    @Override
    public Object invoke(Object error) {
        return block.invoke(error);
    }
}
