/*
 * Gives forwarding code a typed route from an action item view to the presenter holding that
 * view's action button popup.
 */
package androidx.appcompat.widget;

import androidx.appcompat.view.menu.PopupCallback;

import widget.OverflowPresenter;

/** An action item view's popup callback: its popup is presenter.actionButtonPopup. */
public final class ActionMenuPopupCallback implements PopupCallback {
    public final OverflowPresenter presenter;

    public ActionMenuPopupCallback(OverflowPresenter presenter) {
        this.presenter = presenter;
    }
}
