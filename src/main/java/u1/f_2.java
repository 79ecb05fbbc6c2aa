package u1;

import functions.ConsumeErrorHandler;

/** Owned-purchase query callbacks: a with the list of purchases, b with the failure. */
public final class f_2 {
    public ConsumeErrorHandler a;
    public ConsumeErrorHandler b;
}
