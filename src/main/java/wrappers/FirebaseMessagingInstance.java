package wrappers;

import functions.ConsumeErrorHandler;

import result.ResultCallback;

/** Wraps one value; as a result callback, hands each result to the wrapped function. */
public final class FirebaseMessagingInstance implements ResultCallback {
    public final Object value;

    public FirebaseMessagingInstance(Object value) {
        this.value = value;
    }

    @Override
    public void onResult(Object o) {
        ((ConsumeErrorHandler) value).invoke(o);
    }
}
