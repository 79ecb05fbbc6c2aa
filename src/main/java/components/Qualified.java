/*
 * Immutable lookup key: a type and the annotation class it is bound under.
 */
package components;

/**
 * A type bound under a qualifier annotation.
 */
public final class Qualified {
    public final Class qualifier;
    public final Class type;

    public Qualified(Class qualifier, Class type) {
        this.qualifier = qualifier;
        this.type = type;
    }
}
