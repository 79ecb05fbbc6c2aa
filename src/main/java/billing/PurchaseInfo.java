/*
 * Immutable carrier of one purchase that EntityMapper builds from Bazaar's JSON and Composite
 * hands to the succeeded callback.
 */
package billing;

/** One verified Bazaar purchase: its token, developer payload and product id. */
public final class PurchaseInfo {
    public final String purchaseToken;
    public final String payload;
    public final String productId;

    public PurchaseInfo(String purchaseToken, String payload, String productId) {
        this.purchaseToken = purchaseToken;
        this.payload = payload;
        this.productId = productId;
    }
}
