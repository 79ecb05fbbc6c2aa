/*
 * Callback holder for one billing connection. The caller assigns connected, failureCallback and
 * disconnected, and ConsumeCommunicator.disconnect invokes disconnected. Disconnect is fixed at
 * construction.
 */
package callback;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * The billing connection that connect returns and its callbacks: connected, failureCallback
 * with the failure, disconnected; disconnect disconnects.
 */
public final class BillingConnection {
    public Function0 connected;
    public Function1 failureCallback;
    public Function0 disconnected;
    public final Function0 disconnect;

    public BillingConnection(Function0 disconnect) {
        this.disconnect = disconnect;
    }
}
