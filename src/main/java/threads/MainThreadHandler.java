/*
 * A Handler bound to whatever looper is passed in; posted work runs on that looper's thread.
 */
package threads;

import android.os.Handler;
import android.os.Looper;

/** Posts billing results back to the main thread (kind 0, the only kind). */
public final class MainThreadHandler extends Handler {
    public MainThreadHandler(Looper looper, int kind) {
        super(looper);
    }
}
