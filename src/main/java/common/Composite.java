/*
 * Shared holder with two construction shapes. One carries the pieces that turn a purchase screen's
 * result into a verified purchase, and the other carries the two launchers; the fields of the
 * other shape are left null, so only the first shape can run onPurchaseResult. That method reads
 * the result extras, lets the parser check and map them, and calls exactly one callback.
 */
package common;

import android.app.Activity;
import android.content.Intent;

import callback.BillingResult;

import config.PaymentConfig;

import errors.PurchaseFailure;

import mapping.EntityMapper;

import parsing.ResultParser;

import result.ActivityResultData;
import result.ResultLauncher;

import threads.MainThreadHandler;
import billing.PurchaseInfo;

/**
 * Two shapes: the purchase-result handler (mapper, parser, config and the main-thread handler),
 * and kind 11, the pair of purchase launchers (for an IntentSender and for an Intent).
 */
public final class Composite {
    public final EntityMapper mapper;
    public final ResultParser parser;
    public final PaymentConfig config;
    public final MainThreadHandler handler;
    public final ResultLauncher senderLauncher;
    public final ResultLauncher intentLauncher;

    public Composite(EntityMapper mapper, ResultParser parser, PaymentConfig config, MainThreadHandler handler) {
        this.mapper = mapper;
        this.parser = parser;
        this.config = config;
        this.handler = handler;
        this.senderLauncher = null;
        this.intentLauncher = null;
    }

    public Composite(ResultLauncher senderLauncher, int kind, ResultLauncher intentLauncher) {
        this.mapper = null;
        this.parser = null;
        this.config = null;
        this.handler = null;
        this.senderLauncher = senderLauncher;
        this.intentLauncher = intentLauncher;
    }

    /** The purchase screen's result: a verified purchase succeeds, a cancel cancels, anything else fails. */
    public void onPurchaseResult(ActivityResultData result, BillingResult callbacks) {
        Intent data = result.data;
        // Success needs both RESULT_OK and an Intent. RESULT_OK with null data falls to the last
        // branch and fails with kind 5.
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            // Passes the purchase JSON and its signature extras to the parser, together with the
            // config and the mapper. A null result from the parser is reported as kind 6.
            PurchaseInfo purchase = parser.parse(config, mapper, data.getStringExtra("INAPP_PURCHASE_DATA"),
                    data.getStringExtra("INAPP_DATA_SIGNATURE"));
            if (purchase != null) {
                callbacks.succeeded.invoke(purchase);
            } else {
                callbacks.failed.invoke(new PurchaseFailure(6));
            }
        } else if (result.resultCode == Activity.RESULT_CANCELED) {
            callbacks.canceled.invoke();
        } else {
            // Any other code, for example RESULT_FIRST_USER, is reported as kind 5.
            callbacks.failed.invoke(new PurchaseFailure(5));
        }
    }
}
