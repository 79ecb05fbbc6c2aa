/*
 * Performs one WebView action, chosen by kind. 0 navigates by script to the given expression, 1
 * loads the string as a URL, and any other kind publishes a push token to the page. For kind 0 and
 * the token case the string goes into the script verbatim, so callers pass it already quoted, as
 * MainCallback does with JSONObject.quote.
 */
package ir.dorvavan.app;

import android.webkit.WebView;

public final class WebViewScript implements Runnable {
    public final int kind;
    public final WebView webView;
    public final String script;

    public WebViewScript(WebView webView, String script, int kind) {
        this.kind = kind;
        this.webView = webView;
        this.script = script;
    }

    @Override
    public final void run() {
        WebView webView = this.webView;
        String script = this.script;
        switch (this.kind) {
            case 0: {
                int i = MainActivity.defaultIndex;
                webView.evaluateJavascript("window.location.assign(" + script + ");", null);
                return;
            }
            case 1: {
                int i = MainActivity.defaultIndex;
                webView.loadUrl(script);
                return;
            }
            default: {
                int i = MainActivity.defaultIndex;
                // The global token variable is set first, so a page that has not yet registered
                // the callback can still read the token later.
                webView.evaluateJavascript("window.DORVAVAN_FCM_TOKEN=" + script + ";if(window.onFcmTokenReceived) window.onFcmTokenReceived(window.DORVAVAN_FCM_TOKEN);", null);
                return;
            }
        }
    }
}
