// Stand-in for the WebView support library's WebViewProviderBoundaryInterface: one WebView's provider, reached through a proxy.
package org.chromium.support_lib_boundary;

public interface WebViewProviderBoundaryInterface {
}
