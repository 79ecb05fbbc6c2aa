// Stand-in for Cordova's SystemWebViewEngine: holds the WebView and the plugin registry.
package org.apache.cordova.engine;

import android.webkit.WebView;

import plugins.PluginRegistry;

public class SystemWebViewEngine {
    public final WebView webView;
    public final PluginRegistry pluginRegistry;

    public SystemWebViewEngine(WebView webView, PluginRegistry pluginRegistry) {
        this.webView = webView;
        this.pluginRegistry = pluginRegistry;
    }
}
