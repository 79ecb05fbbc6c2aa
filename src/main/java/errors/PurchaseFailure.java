/*
 * Unchecked billing error whose message comes from a fixed table.
 */
package errors;

/** A billing failure; kind picks the message. */
public final class PurchaseFailure extends RuntimeException {
    private static final String[] MESSAGES = {
        "Bazaar is not installed",
        "Bazaar does not support in-app billing",
        "Bazaar sent no purchase screen",
        "Dynamic price is not supported here",
        "Bazaar answered with an error",
        "Purchase data or signature is not valid",
        "Bazaar billing is not connected",
    };

    public PurchaseFailure(int kind) {
        // Kind is one-based: 1 gives the first message and 7 the last. A kind of 0 or above 7
        // throws ArrayIndexOutOfBoundsException.
        super(MESSAGES[kind - 1]);
    }
}
