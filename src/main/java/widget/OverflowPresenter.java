package widget;

import android.content.Context;

import app.bridge.BridgeHolder;

import j.x_2;
import k.j_2;
import menu.MenuModel;
import menu.PresenterCallback;

/** Presents menu's overflow in popup s from button; t is an action item's own popup. */
public class OverflowPresenter {
    public final MenuModel menu;
    public final j_2 button;
    public PresenterCallback callback;
    public x_2 s;
    public x_2 t;
    // Pending open of the overflow, until the button's next message-loop turn.
    public Runnable u;

    public OverflowPresenter(Context context, MenuModel menu) {
        this.menu = menu;
        this.button = new j_2(context, this);
    }

    public boolean isOverflowShowing() {
        return s != null && s.b();
    }

    /** Posts the opening of the overflow popup; false when it shows, is pending or has no item. */
    public boolean l() {
        if (isOverflowShowing() || u != null || !menu.hasVisibleItems()) {
            return false;
        }
        x_2 popup = new x_2(0, button.getContext(), button, menu, true);
        popup.h = new BridgeHolder(this);
        u = () -> {
            u = null;
            popup.d(0, 0, false, false);
            s = popup;
        };
        button.post(u);
        return true;
    }

    /** Hides the overflow popup; false when none shows. */
    public boolean f() {
        if (!isOverflowShowing()) {
            return false;
        }
        s.i.dismiss();
        return true;
    }
}
