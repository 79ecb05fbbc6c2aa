/*
 * loadBatchSize is fixed at construction, with no range check.
 */
package store;

public final class StoreConfig {
    public final int loadBatchSize;

    public StoreConfig(int loadBatchSize) {
        this.loadBatchSize = loadBatchSize;
    }
}
