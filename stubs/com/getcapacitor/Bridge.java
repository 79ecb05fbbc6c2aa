// Stand-in for Capacitor's Bridge: owns the app's WebView, loads the server URL from capacitor.config.json and the plugins from capacitor.plugins.json.
package com.getcapacitor;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.bridge.BridgeHolder;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Bridge {
    public final Activity activity;
    public final WebView webView;
    public final List<Plugin> plugins = new ArrayList<>();

    public Bridge(Activity activity) {
        this.activity = activity;
        this.webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new BridgeWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());
    }

    public WebView getWebView() {
        return webView;
    }

    /** The server URL of capacitor.config.json, else the bundled www/index.html. */
    public String getServerUrl() {
        try (InputStream in = activity.getAssets().open("capacitor.config.json")) {
            JSONObject server = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("server");
            if (server != null && server.has("url")) {
                return server.getString("url");
            }
        } catch (Exception e) {
            Log.e("Capacitor", "Unable to read capacitor.config.json", e);
        }
        return "file:///android_asset/www/index.html";
    }

    void load() {
        try {
            for (Class<? extends Plugin> pluginClass : new BridgeHolder(activity.getAssets()).loadPluginClasses()) {
                plugins.add(pluginClass.getDeclaredConstructor().newInstance());
            }
        } catch (Exception e) {
            Log.e("Capacitor", "Unable to load plugins", e);
        }
        webView.loadUrl(getServerUrl());
    }
}
