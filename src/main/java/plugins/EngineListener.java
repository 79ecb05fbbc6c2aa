/*
 * The contract through which the app gets WebView engine objects: a provider for each WebView, the
 * shared statics, and the names of the features the engine supports.
 */
package plugins;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/** The WebView engine's provider factory as the app sees it. */
public interface EngineListener {
    WebViewProviderBoundaryInterface createWebView(WebView view);

    StaticsBoundaryInterface getStatics();

    String[] getSupportedFeatures();
}
