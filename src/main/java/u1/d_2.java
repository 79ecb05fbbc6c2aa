package u1;

import functions.ConsumeErrorHandler;

/** Consume callbacks: a on success, b with the failure. */
public final class d_2 {
    public L1.a_2 a;
    public ConsumeErrorHandler b;
}
