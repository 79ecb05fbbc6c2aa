package ir.dorvavan.app;

import android.webkit.WebView;

/**
 * Kind 0 navigates to the script value, 1 loads it as a URL, and any other kind delivers the push
 * token. Kinds 0 and 2 need an already-quoted JavaScript literal.
 */
public final class WebViewScript implements Runnable {
    public final int kind;
    public final WebView webView;
    public final String script;

    public WebViewScript(WebView webView, String str, int i) {
        this.kind = i;
        this.webView = webView;
        this.script = str;
    }

    @Override
    public final void run() {
        WebView webView = this.webView;
        String str = this.script;
        switch (this.kind) {
            case 0: {
                int i = MainActivity.defaultIndex;
                webView.evaluateJavascript("window.location.assign(" + str + ");", null);
                return;
            }
            case 1: {
                int i = MainActivity.defaultIndex;
                webView.loadUrl(str);
                return;
            }
            default: {
                int i = MainActivity.defaultIndex;
                // Sets a global the page can read later, and calls onFcmTokenReceived only if the
                // page defines it.
                webView.evaluateJavascript("window.DORVAVAN_FCM_TOKEN=" + str + ";if(window.onFcmTokenReceived) window.onFcmTokenReceived(window.DORVAVAN_FCM_TOKEN);", null);
                return;
            }
        }
    }
}
