/*
 * Delivers one billing event from native code to the web page. It builds a JavaScript CustomEvent
 * dispatch and runs it in the bridge's WebView.
 */
package com.getcapacitor;

import android.webkit.WebView;

import ir.dorvavan.app.BazaarBillingBridge;

import org.json.JSONObject;

/**
 * Kind 1 (the only kind sent): hands one billing event to the page as window event
 * 'dorvavan:billing' with detail {event, a, b, c}; a missing value arrives as "".
 */
public final class BillingEventRunnable implements Runnable {
    private final BazaarBillingBridge bridge;
    private final String event;
    private final String a;
    private final String b;
    private final String c;

    public BillingEventRunnable(BazaarBillingBridge bridge, String event, String a, String b, String c, int kind) {
        this.bridge = bridge;
        this.event = event;
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void run() {
        // JSONObject.quote makes each value a safe JS string literal.
        String script = "window.dispatchEvent(new CustomEvent('dorvavan:billing', { detail: { event: "
                + JSONObject.quote(event) + ", a: " + JSONObject.quote(a) + ", b: " + JSONObject.quote(b)
                + ", c: " + JSONObject.quote(c) + " } }));";
        WebView webView = bridge.webView;
        // Posting to the WebView runs evaluateJavascript on its UI thread, so run may be called
        // from any thread. The null callback discards the script's result.
        webView.post(() -> webView.evaluateJavascript(script, null));
    }
}
