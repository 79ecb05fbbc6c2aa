/*
 * Routes activity results to callbacks. register derives a request code, stores the callback under
 * it and hands back a launcher for that code. dispatchResult later looks the code up to deliver
 * the result.
 */
package activity;

import android.app.Activity;
import android.content.Intent;

import fragment.IntentContract;

import java.util.HashMap;

import result.ActivityResultData;
import result.ResultCallback;
import result.ResultLauncher;

/** The activity's result registry: each result goes to the callback registered for its request code. */
public final class ResultRegistry {
    private final Activity activity;
    private final HashMap<Integer, ResultCallback> callbacks = new HashMap<>();

    public ResultRegistry(Activity activity) {
        this.activity = activity;
    }

    /** The request code comes from key and contract, so registering them again replaces the callback. */
    public ResultLauncher register(String key, IntentContract contract, ResultCallback callback) {
        // Masking with 0xFFFF keeps the code in 0..65535 even for a negative sum; for example, a
        // sum of -1 becomes 65535.
        int requestCode = (key.hashCode() + contract.kind) & 0xFFFF;
        callbacks.put(requestCode, callback);
        return new ResultLauncher(activity, requestCode, contract);
    }

    /** False when no callback is registered for requestCode. */
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        // The callback stays registered after delivery, so the same code can be dispatched again.
        ResultCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onResult(new ActivityResultData(resultCode, data));
        return true;
    }
}
