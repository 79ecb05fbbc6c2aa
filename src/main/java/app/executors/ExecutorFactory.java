/*
 * Supplies component factories that turn an Executor from a component container into an
 * ExecutorDispatcher. The four shared instances differ only in kind, which picks the qualifier for
 * the lookup: 0 background, 1 io, 2 default, and any other value blocking. create looks up the
 * executor, stops through the null check if none is registered, and wraps the result in a new
 * dispatcher.
 */
package app.executors;

import checks.ArgumentChecks;

import components.ComponentContainer;
import components.ComponentFactory;
import components.Qualified;

import dispatch.ExecutorDispatcher;

import java.util.concurrent.Executor;

import qualifiers.BackgroundQualifier;
import qualifiers.BlockingQualifier;
import qualifiers.DefaultQualifier;
import qualifiers.IoQualifier;

public final class ExecutorFactory implements ComponentFactory {
    public static final ExecutorFactory backgroundInstance;
    public static final ExecutorFactory ioInstance;
    public static final ExecutorFactory defaultInstance;
    public static final ExecutorFactory blockingInstance;

    static {
        backgroundInstance = new ExecutorFactory(0);
        ioInstance = new ExecutorFactory(1);
        defaultInstance = new ExecutorFactory(2);
        blockingInstance = new ExecutorFactory(3);
    }

    /**
     * Read only by create to pick the qualifier. Values outside 0 to 2 fall to the blocking case,
     * so new ExecutorFactory(7) behaves like blockingInstance.
     */
    public final int kind;

    public ExecutorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (kind) {
            case 0: {
                Object executor = container.getQualified(new Qualified(BackgroundQualifier.class, Executor.class));
                // A missing executor stops here instead of reaching the dispatcher constructor.
                ArgumentChecks.checkNotNullValue("c.get(Qualified.qualifie…a, Executor::class.java))", executor);
                return new ExecutorDispatcher((Executor) executor);
            }
            case 1: {
                Object executor = container.getQualified(new Qualified(IoQualifier.class, Executor.class));
                ArgumentChecks.checkNotNullValue("c.get(Qualified.qualifie…a, Executor::class.java))", executor);
                return new ExecutorDispatcher((Executor) executor);
            }
            case 2: {
                Object executor = container.getQualified(new Qualified(DefaultQualifier.class, Executor.class));
                ArgumentChecks.checkNotNullValue("c.get(Qualified.qualifie…a, Executor::class.java))", executor);
                return new ExecutorDispatcher((Executor) executor);
            }
            // Covers kind 3 and every other unrecognised value.
            default: {
                Object executor = container.getQualified(new Qualified(BlockingQualifier.class, Executor.class));
                ArgumentChecks.checkNotNullValue("c.get(Qualified.qualifie…a, Executor::class.java))", executor);
                return new ExecutorDispatcher((Executor) executor);
            }
        }
    }
}
