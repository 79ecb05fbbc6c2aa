package p1;

import callback.BillingConnection;

/** The connection's connected (kind 3) and disconnected (kind 4) callbacks: run the caller's function. */
public final class b_2 implements L1.a_2 {
    private final L1.a_2 block;

    public b_2(BillingConnection receiver, int kind, L1.a_2 block) {
        this.block = block;
    }

    @Override
    public Object a() {
        return block.a();
    }
}
