/*
 * Extends the Capacitor bridge client to track page loads in the app WebView and keep load-error
 * state on the activity. A page start clears the main-frame error flag. Every page finish delivers
 * any pending link and payment URL, then schedules the splash dismissal; a clean finish on the
 * app's own address also resets the retry flag. A main-frame error triggers one delayed retry, and
 * a repeated failure swaps in a built-in offline page whose button goes back to the app address.
 */
package ir.dorvavan.app;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.getcapacitor.BridgeWebViewClient;

import support.DispatchRunnable;

public final class WebClient extends BridgeWebViewClient {
    public final MainActivity activity;

    public WebClient(MainActivity mainActivity, com.getcapacitor.Bridge bridge) {
        super(bridge);
        this.activity = mainActivity;
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        // Cleared before the new load, so only an error from this load marks it as failed.
        this.activity.mainFrameError = false;
        super.onPageStarted(webView, str, bitmap);
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        MainActivity mainActivity = this.activity;
        // Only a clean load of the app's own address resets retryAttempted. A failed retry keeps
        // the flag set, so the next error shows the offline page.
        if (!mainActivity.mainFrameError && str != null) {
            if (str.startsWith("https://app.example")) {
                mainActivity.retryAttempted = false;
            }
        }
        mainActivity.dispatchPendingHref(webView);
        // The payment URL is used once: it is cleared before loading so a later page finish does
        // not load it again. WebViewScript kind 1 loads it as a URL.
        String paymentUrl = mainActivity.pendingPaymentUrl;
        if (paymentUrl != null) {
            mainActivity.pendingPaymentUrl = null;
            if (webView != null) {
                webView.post(new WebViewScript(webView, paymentUrl, 1));
            }
        }
        if (webView != null) {
            // MainTask kind 3 dismisses the splash 250 ms after each page finish.
            webView.postDelayed(new MainTask(mainActivity, 3), 250);
        }
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // Errors from subresources are ignored; only the main document counts.
        if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
            MainActivity mainActivity = this.activity;
            mainActivity.mainFrameError = true;
            // The first failure retries once; a second one shows the offline page.
            if (!mainActivity.retryAttempted) {
                mainActivity.retryAttempted = true;
                if (webView != null) {
                    // Schedules the retry on the WebView 500 ms later.
                    webView.postDelayed(new DispatchRunnable(8, webView), 500);
                }
            } else if (webView != null) {
                // The offline page uses the app address as its base URL, and its button navigates
                // back to that address.
                webView.loadDataWithBaseURL("https://app.example",
                        "<!doctype html>\n<html lang=\"fa\" dir=\"rtl\">\n<head>\n\t<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,viewport-fit=cover\">\n\t<style>\n\t\tbody{margin:0;min-height:100vh;display:flex;align-items:center;justify-content:center;background:#f8f8f6;color:#181611;font-family:sans-serif;text-align:center}\n\t\tmain{padding:32px}.icon{width:72px;height:72px;margin:auto;border-radius:24px;background:#ecb6131f;color:#ecb613;display:flex;align-items:center;justify-content:center;font-size:32px}\n\t\th1{font-size:18px;margin:20px 0 8px}p{font-size:13px;color:#897f61;margin:0 0 24px}button{border:0;border-radius:16px;background:#ecb613;color:#181611;padding:13px 28px;font-weight:bold}\n\t</style>\n</head>\n<body><main><div class=\"icon\">\u21bb</div><h1>\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f</h1><p>\u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.</p><button onclick=\"location.href='https://app.example'\">\u062a\u0644\u0627\u0634 \u062f\u0648\u0628\u0627\u0631\u0647</button></main></body>\n</html>",
                        "text/html", "UTF-8", (String) null);
            }
        }
    }
}
