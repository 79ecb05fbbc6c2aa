package callback;

import functions.ConsumeErrorHandler;

/**
 * The billing connection that connect returns and its callbacks: a connected, failureCallback
 * with the failure, c disconnected; d disconnects.
 */
public final class BillingConnection {
    public L1.a_2 a;
    public ConsumeErrorHandler failureCallback;
    public L1.a_2 c;
    public final L1.a_2 d;

    public BillingConnection(L1.a_2 d) {
        this.d = d;
    }
}
