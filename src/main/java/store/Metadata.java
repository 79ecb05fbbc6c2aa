/*
 * Final name and value strings, one metadata entry per instance.
 */
package store;

public final class Metadata {
    public final String name;
    public final String value;

    public Metadata(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
