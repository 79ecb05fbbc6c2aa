/*
 * Holds the Cordova system WebView engine that owns this client, fixed at construction.
 */
package webengine;

import org.apache.cordova.engine.SystemWebViewEngine;

/** The engine's WebView client. */
public final class WebClient {
    public final SystemWebViewEngine parentEngine;

    public WebClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }
}
