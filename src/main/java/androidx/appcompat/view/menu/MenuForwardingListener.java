/*
 * Connects drag-to-open forwarding to two kinds of menu views, switching on j in every method. For
 * an action item view it invokes the item and reports the action button popup of that view's
 * presenter. For an overflow button it opens, reports and hides the overflow popup of the button's
 * presenter. The base constructor makes the source view long-clickable.
 */
package androidx.appcompat.view.menu;

import android.view.View;

import androidx.appcompat.widget.ActionMenuPopupCallback;
import androidx.appcompat.widget.ForwardingListener;
import androidx.appcompat.widget.OverflowMenuButton;

/**
 * The constructor fixes the mode: j is 0 for an action menu item view and 1 for an overflow button.
 */
public final class MenuForwardingListener extends ForwardingListener {
    /**
     * k is the view whose state is read; in the overflow mode it is owner, which can differ from
     * source, the view that gets the touches.
     */
    public final View k;
    public final int j;

    public MenuForwardingListener(ActionMenuItemView view) {
        super(view);
        this.j = 0;
        this.k = view;
    }

    public MenuForwardingListener(OverflowMenuButton owner, OverflowMenuButton source) {
        super(source);
        this.j = 1;
        this.k = owner;
    }

    @Override
    public final boolean c() {
        switch (j) {
            case 0: {
                ActionMenuItemView itemView = (ActionMenuItemView) k;
                ItemInvoker invoker = itemView.itemInvoker;
                // Stays false when the view has no invoker.
                boolean handled = false;
                if (invoker != null) {
                    // Handled only if the invoker accepts the item and the resulting popup is
                    // showing.
                    if (invoker.invokeItem(itemView.itemData)) {
                        // Read after invokeItem, so the check covers whatever popup the invocation
                        // left in place.
                        ShowableListMenu popup = getPopup();
                        if (popup != null && popup.isShowing()) {
                            handled = true;
                        }
                    }
                }
                return handled;
            }
            default:
                OverflowMenuButton button = (OverflowMenuButton) k;
                // Mode 1 always reports the event as handled.
                button.presenter.showOverflowMenu();
                return true;
        }
    }

    @Override
    public final ShowableListMenu getPopup() {
        switch (j) {
            case 0:
                ActionMenuItemView itemView = (ActionMenuItemView) k;
                // The callback is cast to ActionMenuPopupCallback below; any other PopupCallback
                // type throws ClassCastException.
                PopupCallback callback = itemView.popupCallback;
                MenuPopup popup = null;
                if (callback != null) {
                    // Null when the view has no callback or the callback has no action button popup.
                    MenuPopupHelper helper = ((ActionMenuPopupCallback) callback).presenter.actionButtonPopup;
                    if (helper != null) {
                        popup = helper.getPopup();
                    }
                }
                return popup;
            default:
                OverflowMenuButton button = (OverflowMenuButton) k;
                // MenuPopupHelper.getPopup builds the popup on first call, so asking for it when
                // the helper exists creates one if none is held yet.
                MenuPopupHelper helper = button.presenter.overflowPopup;
                return helper == null ? null : helper.getPopup();
        }
    }

    @Override
    public boolean d() {
        switch (j) {
            case 1: {
                // The presenter is read from k, the owner button, not from the touch source.
                widget.OverflowPresenter presenter = ((OverflowMenuButton) k).presenter;
                boolean started;
                // Hides the overflow if no open is posted. Otherwise it returns false without
                // starting.
                if (presenter.postedOpenRunnable != null) {
                    started = false;
                } else {
                    presenter.hideOverflowMenu();
                    started = true;
                }
                return started;
            }
            default:
                // Mode 0 keeps the inherited behavior.
                return super.d();
        }
    }
}
