package j;

import android.widget.PopupWindow;

/** Dismiss listener of helper a: forgets its popup and passes the dismissal on to a.j. */
public final class w_2 implements PopupWindow.OnDismissListener {
    final x_2 a;

    public w_2(x_2 helper) {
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
