package u1;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/** Consume callbacks: a on success, b with the failure. */
public final class d_2 {
    public Function0 a;
    public Function1 b;
}
