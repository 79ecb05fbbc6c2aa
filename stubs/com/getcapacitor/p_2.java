// Stand-in for Capacitor's BridgeWebViewClient: the WebViewClient that belongs to a Bridge.
package com.getcapacitor;

import android.webkit.WebViewClient;

public class p_2 extends WebViewClient {
    public final d_2 a;

    public p_2(d_2 bridge) {
        this.a = bridge;
    }
}
