package u1;

import kotlin.jvm.functions.Function1;

/** Owned-purchase query callbacks: a with the list of purchases, b with the failure. */
public final class f_2 {
    public Function1 a;
    public Function1 b;
}
