// Stand-in for Capacitor's BridgeActivity (with the AndroidX activity below it): creates the Bridge, shows its WebView and routes activity results to the result registry.
package com.getcapacitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import activity.BillingAction;

public class BridgeActivity extends Activity {
    public final BillingAction i = new BillingAction(this);
    public d_2 z;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        z = new d_2(this);
        setContentView(z.k);
        z.load();
    }

    public d_2 getBridge() {
        return z;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!i.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
