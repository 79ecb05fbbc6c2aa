package connection;

import functions.ConsumeErrorHandler;

/** A bound reference to a one-argument function's invoke. */
public final class FunctionRef implements ConsumeErrorHandler {
    private final ConsumeErrorHandler receiver;

    public FunctionRef(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = (ConsumeErrorHandler) receiver;
    }

    @Override
    public Object invoke(Object o) {
        return receiver.invoke(o);
    }
}
