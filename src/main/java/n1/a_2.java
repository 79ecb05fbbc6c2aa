package n1;

import callback.BillingConnection;
import functions.ConsumeErrorHandler;

/** The connection's failure callback: hands the failure to the caller's function. */
public final class a_2 implements ConsumeErrorHandler {
    private final ConsumeErrorHandler block;

    public a_2(BillingConnection receiver, ConsumeErrorHandler block, int kind) {
        this.block = block;
    }

    @Override
    public Object invoke(Object error) {
        return block.invoke(error);
    }
}
