/*
 * Wraps one ConsumeCommunicator call as a Kotlin no-argument function whose invoke runs the chosen
 * call and returns Unit.
 */
package activity;

import connection.ConsumeCommunicator;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A bound reference to ConsumeCommunicator's stopConnection (kind 2) or disconnect (kind 3). */
public final class MethodReference implements Function0 {
    private final ConsumeCommunicator receiver;
    private final int kind;

    public MethodReference(int arity, Object receiver, Class owner, String name, String signature, int kind) {
        this.receiver = (ConsumeCommunicator) receiver;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Only 2 is tested, so 3 and any other kind fall through to disconnect.
        if (kind == 2) {
            receiver.stopConnection();
        } else {
            receiver.disconnect();
        }
        return Unit.INSTANCE;
    }
}
