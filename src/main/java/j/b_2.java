package j;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

import k.v0_2;

/**
 * The constructor fixes the mode: j is 0 for an action menu item view and 1 for a k.j_2 owner.
 */
public final class b_2 extends v0_2 {
    public final View k;
    public final int j;

    public b_2(ActionMenuItemView view) {
        super(view);
        this.j = 0;
        this.k = view;
    }

    public b_2(k.j_2 owner, k.j_2 source) {
        super(source);
        this.j = 1;
        this.k = owner;
    }

    @Override
    public final boolean c() {
        switch (j) {
            case 0: {
                ActionMenuItemView itemView = (ActionMenuItemView) k;
                m_2 invoker = itemView.k;
                boolean handled = false;
                if (invoker != null) {
                    // Handled only if the invoker accepts the item and the resulting popup is
                    // showing.
                    if (invoker.b(itemView.h)) {
                        D_2 popup = b();
                        if (popup != null && popup.b()) {
                            handled = true;
                        }
                    }
                }
                return handled;
            }
            default:
                k.j_2 button = (k.j_2) k;
                // Mode 1 always reports the event as handled.
                button.d.l();
                return true;
        }
    }

    @Override
    public final D_2 b() {
        switch (j) {
            case 0:
                ActionMenuItemView itemView = (ActionMenuItemView) k;
                c_2 callback = itemView.m;
                v popup = null;
                if (callback != null) {
                    // Null when the view has no callback or the callback has no t.
                    x_2 t = ((k.h) callback).a.t;
                    if (t != null) {
                        popup = t.a();
                    }
                }
                return popup;
            default:
                k.j_2 button = (k.j_2) k;
                x_2 s = button.d.s;
                return s == null ? null : s.a();
        }
    }

    @Override
    public boolean d() {
        switch (j) {
            case 1: {
                widget.OverflowPresenter presenter = ((k.j_2) k).d;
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
