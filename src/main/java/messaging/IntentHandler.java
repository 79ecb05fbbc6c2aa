/*
 * A single-method callback that receives the Intent whose work has completed.
 */
package messaging;

import android.content.Intent;

/**
 * Told when the work for an intent has finished.
 */
public interface IntentHandler {
    void handleIntent(Intent intent);
}
