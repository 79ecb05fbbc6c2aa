/*
 * Holds one object. When used as a ResultCallback, it passes each result to that object as a
 * Kotlin Function1, so value must be a Function1 before onResult runs or the cast throws
 * ClassCastException.
 */
package wrappers;

import kotlin.jvm.functions.Function1;

import result.ResultCallback;

/** Wraps one value; as a result callback, hands each result to the wrapped function. */
public final class FirebaseMessagingInstance implements ResultCallback {
    public final Object value;

    public FirebaseMessagingInstance(Object value) {
        this.value = value;
    }

    @Override
    public void onResult(Object o) {
        ((Function1) value).invoke(o);
    }
}
