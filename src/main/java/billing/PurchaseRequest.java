/*
 * Holds one purchase request as three final public fields and defines equals, hashCode and
 * toString over all three.
 */
package billing;

import checks.ArgumentChecks;
import checks.StringFormatter;

public final class PurchaseRequest {
	public final String productId;
	public final String payload;
	/**
	 * The only constructor shown always leaves this null.
	 */
	public final String dynamicPriceToken;

    /**
     * @param productId The product ID.
     * @param payload Extra data attached to the request.
     */
	public PurchaseRequest(String productId, String payload) {
		// Only productId is checked; payload is stored as given and may be null.
		ArgumentChecks.checkNotNull("productId", productId);
        this.productId = productId;
        this.payload = payload;
        this.dynamicPriceToken = null;
    }

	@Override public final boolean equals(Object other) {
		// The same reference is equal at once; null or any other type fails instanceof and returns
		// false.
		if (this != other) {
			if (other instanceof PurchaseRequest) {
				PurchaseRequest that = (PurchaseRequest) other;
				String productId = that.productId;
				if (!(ArgumentChecks.areEqual(this.productId, productId) && ArgumentChecks.areEqual(this.payload, that.payload) && ArgumentChecks.areEqual(this.dynamicPriceToken, that.dynamicPriceToken))) return false;
			}
			else return false;
		}
		return true;
	}
	@Override public final int hashCode() {
		// Null fields count as 0, so the result is 961*h(productId) + 31*h(payload) +
		// h(dynamicPriceToken).
		int result = 31 * (this.productId != null ? this.productId.hashCode() : 0);
		result = 31 * (result + (payload != null ? payload.hashCode() : 0));
		result = result + (this.dynamicPriceToken != null ? this.dynamicPriceToken.hashCode() : 0);
		return result;
	}
	@Override public final String toString() {
		return StringFormatter.appendAndBuild(new StringBuilder("PurchaseRequest(productId=").append(this.productId).append(", payload=").append(this.payload)
				.append(", dynamicPriceToken="), this.dynamicPriceToken, ")");
	}
}
