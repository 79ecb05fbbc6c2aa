/*
 * Chooses the purchase-intent variant from a single field of the request.
 */
package selection;

import billing.PurchaseRequest;

/**
 * Kind 11 (the only kind): picks the purchase-intent call, 3 for getBuyIntentV3 (the only one
 * that carries a dynamic price token), else 2 for getBuyIntentV2 (which falls back to getBuyIntent).
 */
public final class SelectorFunction {
    public SelectorFunction(int kind) {
    }

    public int variant(PurchaseRequest request) {
        // Only a null token selects 2; any token string selects 3.
        return request.dynamicPriceToken != null ? 3 : 2;
    }
}
