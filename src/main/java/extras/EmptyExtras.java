/*
 * Singleton: the private constructor leaves INSTANCE as the only object.
 */
package extras;

/** Creation extras with nothing in them. */
public final class EmptyExtras {
    public static final EmptyExtras INSTANCE = new EmptyExtras();

    private EmptyExtras() {
    }
}
