/*
 * Runs one main-thread action on the activity, chosen by kind. 0 and any unrecognised kind dismiss
 * the splash, 1 detaches the splash view and drops the reference to it, and 2 opens the support
 * chat.
 */
package ir.dorvavan.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class MainTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainTask(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        ViewGroup viewGroup;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int i = MainActivity.defaultIndex;
                mainActivity.dismissSplash();
                return;
            }
            case 1:
                // Detaches the splash view from its parent, if it is still attached.
                View view = mainActivity.splashLayout;
                ViewParent parent2 = null;
                if (view != null) {
                    parent2 = view.getParent();
                }
                if (parent2 instanceof ViewGroup) {
                    viewGroup = (ViewGroup) parent2;
                } else {
                    viewGroup = null;
                }
                if (viewGroup != null) {
                    viewGroup.removeView(mainActivity.splashLayout);
                }
                // Cleared even when the view had no parent, so later runs find nothing to remove
                // and the activity stops holding the view.
                mainActivity.splashLayout = null;
                return;
            case 2:
                mainActivity.openSupportChat();
                return;
            // WebClient posts kind 3, which lands in this branch.
            default: {
                int i = MainActivity.defaultIndex;
                mainActivity.dismissSplash();
                return;
            }
        }
    }
}
