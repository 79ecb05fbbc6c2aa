// Stand-in for Cordova's SystemWebViewEngine: holds the WebView (field a) and the plugin registry.
package org.apache.cordova.engine;

import android.webkit.WebView;

import plugins.PluginRegistry;

public class SystemWebViewEngine {
    public final WebView a;
    public final PluginRegistry pluginRegistry;

    public SystemWebViewEngine(WebView webView, PluginRegistry pluginRegistry) {
        this.a = webView;
        this.pluginRegistry = pluginRegistry;
    }
}
