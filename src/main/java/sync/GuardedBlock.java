/*
 * Returns one untyped result to whoever runs the critical section.
 */
package sync;

/**
 * Work run inside the store's critical section.
 */
public interface GuardedBlock {
    Object execute();
}
