/*
 * Pairs a Cordova system WebView engine with a web client; the constructor sets both public final
 * fields once.
 */
package webengine;

import org.apache.cordova.engine.SystemWebViewEngine;

/** Serves www/ assets through the engine's WebView. */
public final class AssetHandler {
    public final SystemWebViewEngine engine;
    public final WebClient client;

    public AssetHandler(SystemWebViewEngine engine, WebClient client) {
        this.engine = engine;
        this.client = client;
    }
}
