package androidx.appcompat.widget;

import androidx.appcompat.view.menu.PopupCallback;

import widget.OverflowPresenter;

/** An action item view's popup callback: its popup is a.t. */
public final class ActionMenuPopupCallback implements PopupCallback {
    public final OverflowPresenter a;

    public ActionMenuPopupCallback(OverflowPresenter presenter) {
        this.a = presenter;
    }
}
