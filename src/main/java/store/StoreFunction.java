/*
 * Untyped, so callers cast both the database and the result.
 */
package store;

/**
 * Work run on the store's open database.
 */
public interface StoreFunction {
    Object apply(Object database);
}
