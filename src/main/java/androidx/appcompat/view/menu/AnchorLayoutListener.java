package androidx.appcompat.view.menu;

import android.view.ViewTreeObserver;

/** Kind 1 (the one carried): dismisses popup a when its anchor stops showing. */
public final class AnchorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final StandardMenuPopup a;

    public AnchorLayoutListener(int kind, StandardMenuPopup popup) {
        this.a = popup;
    }

    @Override
    public void onGlobalLayout() {
        if (a.b() && !a.m.isShown()) {
            a.dismiss();
        }
    }
}
