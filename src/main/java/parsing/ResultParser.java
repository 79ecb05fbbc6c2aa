/*
 * Turns Bazaar's signed purchase strings into PurchaseInfo objects. parse checks one data and
 * signature pair through config.security and maps it with EntityMapper. parseAll walks the two
 * parallel lists of an answer Bundle and keeps only the pairs that pass.
 */
package parsing;

import android.os.Bundle;

import config.PaymentConfig;

import java.util.ArrayList;
import java.util.List;

import mapping.EntityMapper;
import billing.PurchaseInfo;

/** Reads Bazaar's signed purchase data; only data whose signature verifies becomes a purchase. */
public final class ResultParser {
    /** Null when the data or signature is missing, the signature fails, or the data does not parse. */
    public PurchaseInfo parse(PaymentConfig config, EntityMapper mapper, String data, String signature) {
        try {
            // The short-circuit order matters: verify runs only when both strings exist, and map
            // runs only after verify returns true.
            return data != null && signature != null && config.security.verify(data, signature)
                    ? mapper.map(data) : null;
        } catch (Exception e) {
            // Any exception from verify or map becomes null, so one bad entry never aborts
            // parseAll.
            return null;
        }
    }

    /** Adds the verified purchases of one answer (INAPP_PURCHASE_DATA_LIST with its signatures) to out. */
    public void parseAll(PaymentConfig config, EntityMapper mapper, Bundle answer, List<PurchaseInfo> out) {
        ArrayList<String> data = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // Pairs entries by index and stops at the shorter list; if either list is absent, nothing
        // is added. For example, 3 data entries and 2 signatures give at most 2 purchases.
        for (int i = 0; data != null && signatures != null && i < data.size() && i < signatures.size(); i++) {
            PurchaseInfo purchase = parse(config, mapper, data.get(i), signatures.get(i));
            if (purchase != null) {
                out.add(purchase);
            }
        }
    }
}
