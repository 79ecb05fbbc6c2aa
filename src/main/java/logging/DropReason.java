/*
 * Reasons an event can be dropped; only one is defined.
 */
package logging;

public enum DropReason {
    INVALID_PAYLOD
}
