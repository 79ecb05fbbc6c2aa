// Stand-in for the WebView support library's StaticsBoundaryInterface: the provider's static calls, reached through a proxy.
package org.chromium.support_lib_boundary;

public interface StaticsBoundaryInterface {
}
