/*
 * Runnable that shows the soft keyboard for one view.
 */
package compat;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** A task posted to a view. Kind 0, the only kind in use, shows the soft keyboard for the view. */
public final class ViewTask implements Runnable {
    private final View view;

    public ViewTask(int kind, View view) {
        this.view = view;
    }

    /**
     * Looks up the service through the view's own context and passes flags 0, so no SHOW_ hint is
     * given.
     */
    @Override
    public void run() {
        ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
    }
}
