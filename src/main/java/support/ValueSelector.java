/*
 * Stores only the selector code and performs no reading itself.
 */
package support;

/**
 * Picks the app or device value read: 2 target SDK, 3 min SDK, 4 device type, other the installer.
 */
public final class ValueSelector {
    public final int kind;

    public ValueSelector(int kind) {
        this.kind = kind;
    }
}
