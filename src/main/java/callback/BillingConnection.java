package callback;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * The billing connection that connect returns and its callbacks: a connected, failureCallback
 * with the failure, c disconnected; d disconnects.
 */
public final class BillingConnection {
    public Function0 a;
    public Function1 failureCallback;
    public Function0 c;
    public final Function0 d;

    public BillingConnection(Function0 d) {
        this.d = d;
    }
}
