// Stand-in for Capacitor's BridgeActivity (with the AndroidX activity below it): creates the Bridge, shows its WebView and routes activity results to the result registry.
package com.getcapacitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import activity.ResultRegistry;

/**
 * Extends Activity here; Capacitor's BridgeActivity extends AppCompatActivity.
 */
public class BridgeActivity extends Activity {
    public final ResultRegistry resultRegistry = new ResultRegistry(this);
    public Bridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = new Bridge(this);
        setContentView(bridge.webView);
        bridge.load();
    }

    public Bridge getBridge() {
        return bridge;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!resultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
