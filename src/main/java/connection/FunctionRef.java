/*
 * Adapter that calls the wrapped Function1 directly and returns its result. The receiver must be a
 * Function1, or the constructor throws ClassCastException.
 */
package connection;

import kotlin.jvm.functions.Function1;

/** A bound reference to a one-argument function's invoke. */
public final class FunctionRef implements Function1 {
    private final Function1 receiver;

    public FunctionRef(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = (Function1) receiver;
    }

    @Override
    public Object invoke(Object o) {
        return receiver.invoke(o);
    }
}
