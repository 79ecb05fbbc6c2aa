/*
 * Adapter installed as a connection's connected or disconnected function. It runs the caller's
 * no-argument block and returns its result.
 */
package connection;

import callback.BillingConnection;
import kotlin.jvm.functions.Function0;

/** The connection's connected (kind 3) and disconnected (kind 4) callbacks: run the caller's function. */
public final class StateCallback implements Function0 {
    private final Function0 block;

    public StateCallback(BillingConnection receiver, int kind, Function0 block) {
        this.block = block;
    }

    @Override
    public Object invoke() {
        return block.invoke();
    }
}
