// Stand-in for Bazaar's billing service (its binder): answers as for an unpaid user unless a test calls addPurchase.
package com.farsitel.bazaar.inappbilling.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns nothing until addPurchase. Every getBuyIntent* answer holds a BUY_INTENT for a purchase
 * screen that sells nothing: it ends RESULT_CANCELED with no purchase data. getPurchases answers
 * one purchase per page, with INAPP_CONTINUATION_TOKEN naming the next.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
    private final Context context;
    /** Owned purchases: item type, purchase data, signature. */
    private final ArrayList<String[]> owned = new ArrayList<>();

    public InAppBillingService(Context context) {
        this.context = context;
    }

    public void addPurchase(String itemType, String data, String signature) {
        owned.add(new String[] {itemType, data, signature});
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    private Bundle buyIntent(Object screen) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        if (screen instanceof Intent) {
            answer.putParcelable("BUY_INTENT", (Intent) screen);
        } else {
            answer.putParcelable("BUY_INTENT", (PendingIntent) screen);
        }
        return answer;
    }

    private Intent screen(String sku) {
        return new Intent("com.farsitel.bazaar.PURCHASE").setPackage("com.farsitel.bazaar").putExtra("sku", sku);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return buyIntent(PendingIntent.getActivity(context, 0, screen(sku), PendingIntent.FLAG_IMMUTABLE));
    }

    @Override
    public Bundle getBuyIntentV2(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return buyIntent(screen(sku));
    }

    @Override
    public Bundle getBuyIntentV3(int apiVersion, String packageName, String sku, String developerPayload, Bundle extraData) {
        return buyIntent(screen(sku));
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        Bundle answer = new Bundle();
        int index = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
        for (; index < owned.size(); index++) {
            String[] purchase = owned.get(index);
            if (purchase[0].equals(type)) {
                data.add(purchase[1]);
                signatures.add(purchase[2]);
                answer.putString("INAPP_CONTINUATION_TOKEN", index + 1 < owned.size() ? String.valueOf(index + 1) : null);
                break;
            }
        }
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    /** 0 when the token is an owned purchase (now consumed), else 8 (not owned). */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (String[] purchase : owned) {
            try {
                if (purchaseToken.equals(new JSONObject(purchase[1]).optString("purchaseToken"))) {
                    owned.remove(purchase);
                    return 0;
                }
            } catch (JSONException e) {
                // Not a purchase this service can read: not owned.
            }
        }
        return 8;
    }
}
