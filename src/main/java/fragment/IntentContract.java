/*
 * Launches a result request through an IntentSender or an Intent.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/** How a request is launched for a result: kind 2 an IntentSender, kind 3 an Intent. */
public final class IntentContract {
    public final int kind;

    public IntentContract(int kind) {
        this.kind = kind;
    }

    public void launch(Activity activity, int requestCode, Object input) {
        // Any kind other than 2 takes the Intent path, so input must then be an Intent.
        if (kind == 2) {
            try {
                activity.startIntentSenderForResult((IntentSender) input, requestCode, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // The checked send failure is rethrown unchecked and kept as the cause.
                throw new IllegalStateException("Bazaar purchase screen could not start", e);
            }
        } else {
            activity.startActivityForResult((Intent) input, requestCode);
        }
    }
}
