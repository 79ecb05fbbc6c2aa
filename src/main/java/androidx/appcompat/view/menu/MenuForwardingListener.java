package androidx.appcompat.view.menu;

import android.view.View;

import androidx.appcompat.widget.ActionMenuPopupCallback;
import androidx.appcompat.widget.ForwardingListener;
import androidx.appcompat.widget.OverflowMenuButton;

/**
 * The constructor fixes the mode: j is 0 for an action menu item view and 1 for an OverflowMenuButton owner.
 */
public final class MenuForwardingListener extends ForwardingListener {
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
                ItemInvoker invoker = itemView.k;
                boolean handled = false;
                if (invoker != null) {
                    // Handled only if the invoker accepts the item and the resulting popup is
                    // showing.
                    if (invoker.b(itemView.h)) {
                        ShowableListMenu popup = b();
                        if (popup != null && popup.b()) {
                            handled = true;
                        }
                    }
                }
                return handled;
            }
            default:
                OverflowMenuButton button = (OverflowMenuButton) k;
                // Mode 1 always reports the event as handled.
                button.d.l();
                return true;
        }
    }

    @Override
    public final ShowableListMenu b() {
        switch (j) {
            case 0:
                ActionMenuItemView itemView = (ActionMenuItemView) k;
                PopupCallback callback = itemView.m;
                MenuPopup popup = null;
                if (callback != null) {
                    // Null when the view has no callback or the callback has no t.
                    MenuPopupHelper t = ((ActionMenuPopupCallback) callback).a.t;
                    if (t != null) {
                        popup = t.a();
                    }
                }
                return popup;
            default:
                OverflowMenuButton button = (OverflowMenuButton) k;
                MenuPopupHelper s = button.d.s;
                return s == null ? null : s.a();
        }
    }

    @Override
    public boolean d() {
        switch (j) {
            case 1: {
                widget.OverflowPresenter presenter = ((OverflowMenuButton) k).d;
                boolean started;
                // Calls presenter.f() only when u is null. Otherwise it returns false without
                // starting.
                if (presenter.u != null) {
                    started = false;
                } else {
                    presenter.f();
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
