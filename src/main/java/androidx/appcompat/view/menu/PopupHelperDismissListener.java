package androidx.appcompat.view.menu;

import android.widget.PopupWindow;

/** Dismiss listener of helper a: forgets its popup and passes the dismissal on to a.j. */
public final class PopupHelperDismissListener implements PopupWindow.OnDismissListener {
    final MenuPopupHelper a;

    public PopupHelperDismissListener(MenuPopupHelper helper) {
        this.a = helper;
    }

    @Override
    public void onDismiss() {
        a.i = null;
        if (a.j != null) {
            a.j.onDismiss();
        }
    }
}
