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

public class d_2 {
    public final Activity j;
    public final WebView k;
    public final List<C_2> plugins = new ArrayList<>();

    public d_2(Activity activity) {
        this.j = activity;
        this.k = new WebView(activity);
        WebSettings settings = k.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        k.setWebViewClient(new p_2(this));
        k.setWebChromeClient(new WebChromeClient());
    }

    public WebView getWebView() {
        return k;
    }

    /** The server URL of capacitor.config.json, else the bundled www/index.html. */
    public String getServerUrl() {
        try (InputStream in = j.getAssets().open("capacitor.config.json")) {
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
            for (Class<? extends C_2> pluginClass : new BridgeHolder(j.getAssets()).loadPluginClasses()) {
                plugins.add(pluginClass.getDeclaredConstructor().newInstance());
            }
        } catch (Exception e) {
            Log.e("Capacitor", "Unable to load plugins", e);
        }
        k.loadUrl(getServerUrl());
    }
}
