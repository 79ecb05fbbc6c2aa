package androidx.appcompat.view.menu;

import android.view.View;
import android.view.ViewTreeObserver;

/** Kind 1 (the one carried): when popup a's anchor leaves the window, takes a's listeners off it. */
public final class AnchorDetachListener implements View.OnAttachStateChangeListener {
    final StandardMenuPopup a;

    public AnchorDetachListener(StandardMenuPopup popup, int kind) {
        this.a = popup;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        ViewTreeObserver observer = a.o;
        if (observer != null) {
            if (!observer.isAlive()) {
                observer = view.getViewTreeObserver();
            }
            observer.removeOnGlobalLayoutListener(a.i);
            a.o = null;
        }
        view.removeOnAttachStateChangeListener(this);
    }
}
