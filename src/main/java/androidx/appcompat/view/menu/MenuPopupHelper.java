package androidx.appcompat.view.menu;

import android.content.Context;
import android.view.View;

import menu.MenuModel;
import menu.PresenterCallback;

/** Shows menu c in a popup i anchored to e, made on first use by a(); j hears its dismissal. */
public final class MenuPopupHelper {
    final int a;
    final Context b;
    final MenuModel c;
    final boolean f;
    public View e;
    public boolean g;
    public PresenterCallback h;
    public MenuPopup i;
    public PopupHelperDismissListener j;

    public MenuPopupHelper(int styleAttr, Context context, View anchor, MenuModel menu, boolean overflowOnly) {
        this.a = styleAttr;
        this.b = context;
        this.e = anchor;
        this.c = menu;
        this.f = overflowOnly;
    }

    public MenuPopup a() {
        if (i == null) {
            StandardMenuPopup popup = new StandardMenuPopup(a, b, e, c, f);
            popup.r(new PopupHelperDismissListener(this));
            popup.i(h);
            popup.o(g);
            i = popup;
        }
        return i;
    }

    public boolean b() {
        return i != null && i.b();
    }

    public void d(int horizontalOffset, int verticalOffset, boolean useOffsets, boolean showTitle) {
        MenuPopup popup = a();
        popup.s(showTitle);
        if (useOffsets) {
            popup.q(horizontalOffset);
            popup.t(verticalOffset);
        }
        popup.f();
    }
}
