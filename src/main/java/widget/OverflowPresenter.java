/*
 * Shows a menu's overflow as a popup anchored to the presenter's own button. showOverflowMenu
 * builds the popup and posts its opening to the button's message queue. When the runnable runs, it
 * clears postedOpenRunnable and only then sets overflowPopup, so isOverflowShowing stays false
 * until the looper has run it. hideOverflowMenu dismisses the inner window of whatever
 * overflowPopup holds.
 */
package widget;

import android.content.Context;

import app.bridge.BridgeHolder;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.OverflowMenuButton;
import menu.MenuModel;
import menu.PresenterCallback;

/** Presents menu's overflow in popup overflowPopup from button; actionButtonPopup is an action item's own popup. */
public class OverflowPresenter {
    public final MenuModel menu;
    public final OverflowMenuButton button;
    public PresenterCallback callback;
    public MenuPopupHelper overflowPopup;
    public MenuPopupHelper actionButtonPopup;
    // Pending open of the overflow, until the button's next message-loop turn.
    public Runnable postedOpenRunnable;

    public OverflowPresenter(Context context, MenuModel menu) {
        this.menu = menu;
        this.button = new OverflowMenuButton(context, this);
    }

    public boolean isOverflowShowing() {
        return overflowPopup != null && overflowPopup.isShowing();
    }

    /** Posts the opening of the overflow popup; false when it shows, is pending or has no item. */
    public boolean showOverflowMenu() {
        // postedOpenRunnable stays set until the queued open runs, so this blocks a second open
        // while one is pending; a menu without visible items never opens.
        if (isOverflowShowing() || postedOpenRunnable != null || !menu.hasVisibleItems()) {
            return false;
        }
        MenuPopupHelper popup = new MenuPopupHelper(0, button.getContext(), button, menu, true);
        // The popup's presenter callbacks go through a BridgeHolder that wraps this presenter.
        popup.presenterCallback = new BridgeHolder(this);
        postedOpenRunnable = () -> {
            postedOpenRunnable = null;
            popup.showPopup(0, 0, false, false);
            overflowPopup = popup;
        };
        button.post(postedOpenRunnable);
        return true;
    }

    /** Hides the overflow popup; false when none shows. */
    public boolean hideOverflowMenu() {
        if (!isOverflowShowing()) {
            return false;
        }
        overflowPopup.popup.dismiss();
        return true;
    }
}
