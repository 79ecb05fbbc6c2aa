// Stand-in for Poolakey's BillingReceiver: receives Bazaar's billing broadcasts and hands each to the listeners in b.
package ir.cafebazaar.poolakey.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class BillingReceiver extends BroadcastReceiver {
    /** Guards b. */
    public static final Object a = new Object();
    public static final ArrayList<Listener> b = new ArrayList<>();

    public interface Listener {
        void onBroadcast(Intent intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<Listener> listeners;
        synchronized (a) {
            listeners = new ArrayList<>(b);
        }
        for (Listener listener : listeners) {
            listener.onBroadcast(intent);
        }
    }
}
