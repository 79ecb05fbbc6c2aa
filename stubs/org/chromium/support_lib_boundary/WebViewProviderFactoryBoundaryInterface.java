// Stand-in for the WebView support library's WebViewProviderFactoryBoundaryInterface: the provider's factory; its objects are proxied to the boundary interfaces.
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

public interface WebViewProviderFactoryBoundaryInterface {
    Object createWebView(WebView webView);

    Object getStatics();

    String[] getSupportedFeatures();
}
