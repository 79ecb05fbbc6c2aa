/*
 * Runs when the helper's popup closes. Clearing helper.popup first lets the next getPopup build a
 * new popup, since a dismissed StandardMenuPopup cannot show again.
 */
package androidx.appcompat.view.menu;

import android.widget.PopupWindow;

/** Dismiss listener of its helper: forgets its popup and passes the dismissal on to helper.onDismissListener. */
public final class PopupHelperDismissListener implements PopupWindow.OnDismissListener {
    final MenuPopupHelper helper;

    public PopupHelperDismissListener(MenuPopupHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss() {
        helper.popup = null;
        if (helper.onDismissListener != null) {
            helper.onDismissListener.onDismiss();
        }
    }
}
