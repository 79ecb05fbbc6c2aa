/*
 * Runs on every global layout of the anchor's view tree and dismisses a showing popup once its
 * anchor view m is no longer shown.
 */
package androidx.appcompat.view.menu;

import android.view.ViewTreeObserver;

/** Kind 1 (the one carried): dismisses its popup when the popup's anchor stops showing. */
public final class AnchorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final StandardMenuPopup popup;

    public AnchorLayoutListener(int kind, StandardMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onGlobalLayout() {
        if (popup.isShowing() && !popup.m.isShown()) {
            popup.dismiss();
        }
    }
}
