/*
 * Holds one reported entry as two final strings, neither checked for null.
 */
package platform;

/**
 * A named app or device value, reported as "name/value".
 */
public final class NamedValue {
    public final String name;
    public final String value;

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
