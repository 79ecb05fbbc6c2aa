package widget;

import android.content.Context;

import app.bridge.BridgeHolder;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.OverflowMenuButton;
import menu.MenuModel;
import menu.PresenterCallback;

/** Presents menu's overflow in popup s from button; t is an action item's own popup. */
public class OverflowPresenter {
    public final MenuModel menu;
    public final OverflowMenuButton button;
    public PresenterCallback callback;
    public MenuPopupHelper s;
    public MenuPopupHelper t;
    // Pending open of the overflow, until the button's next message-loop turn.
    public Runnable u;

    public OverflowPresenter(Context context, MenuModel menu) {
        this.menu = menu;
        this.button = new OverflowMenuButton(context, this);
    }

    public boolean isOverflowShowing() {
        return s != null && s.b();
    }

    /** Posts the opening of the overflow popup; false when it shows, is pending or has no item. */
    public boolean l() {
        if (isOverflowShowing() || u != null || !menu.hasVisibleItems()) {
            return false;
        }
        MenuPopupHelper popup = new MenuPopupHelper(0, button.getContext(), button, menu, true);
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
