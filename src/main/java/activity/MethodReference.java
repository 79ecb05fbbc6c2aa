package activity;

import connection.ConsumeCommunicator;

/** A bound reference to ConsumeCommunicator's stopConnection (kind 2) or disconnect (kind 3). */
public final class MethodReference implements L1.a_2 {
    private final ConsumeCommunicator receiver;
    private final int kind;

    public MethodReference(int arity, Object receiver, Class owner, String name, String signature, int kind) {
        this.receiver = (ConsumeCommunicator) receiver;
        this.kind = kind;
    }

    @Override
    public Object a() {
        if (kind == 2) {
            receiver.stopConnection();
        } else {
            receiver.disconnect();
        }
        return D1.h.a;
    }
}
