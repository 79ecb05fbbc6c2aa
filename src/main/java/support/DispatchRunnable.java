/*
 * A Runnable that dispatches on kind: 8 casts target to WebView and reloads it, and any other kind
 * casts it to WorkInitializer.
 */
package support;

import android.webkit.WebView;

import work.WorkInitializer;

/**
 * Kind 8 reloads the target WebView; kind 11 runs the target WorkInitializer.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                ((WebView) target).reload();
                return;
            // Every kind except 8 lands here, so a target of the wrong type throws
            // ClassCastException.
            default:
                ((WorkInitializer) target).initialize();
        }
    }
}
