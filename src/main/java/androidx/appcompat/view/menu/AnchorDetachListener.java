/*
 * Undoes a StandardMenuPopup's anchor listening when the anchor view is detached, then unregisters
 * itself, so it runs at most once per registration.
 */
package androidx.appcompat.view.menu;

import android.view.View;
import android.view.ViewTreeObserver;

/** Kind 1 (the one carried): when its popup's anchor leaves the window, takes the popup's listeners off it. */
public final class AnchorDetachListener implements View.OnAttachStateChangeListener {
    final StandardMenuPopup popup;

    public AnchorDetachListener(StandardMenuPopup popup, int kind) {
        this.popup = popup;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        ViewTreeObserver observer = popup.o;
        if (observer != null) {
            // A ViewTreeObserver that is no longer alive throws on removal, so the view's current
            // observer is used instead.
            if (!observer.isAlive()) {
                observer = view.getViewTreeObserver();
            }
            observer.removeOnGlobalLayoutListener(popup.i);
            popup.o = null;
        }
        view.removeOnAttachStateChangeListener(this);
    }
}
