/*
 * Immutable holder of one Executor, exposed directly as a public field.
 */
package dispatch;

import java.util.concurrent.Executor;

/**
 * A coroutine dispatcher backed by an Executor.
 */
public final class ExecutorDispatcher {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
    }
}
