/*
 * Lookup interface that component factories read their dependencies from.
 */
package components;

/**
 * Gives the object bound to a type, or under a qualifier; null when nothing is bound.
 */
public interface ComponentContainer {
    Object get(Class type);

    Object getQualified(Qualified qualified);
}
