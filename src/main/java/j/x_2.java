package j;

import android.content.Context;
import android.view.View;

import menu.MenuModel;
import menu.PresenterCallback;

/** Shows menu c in a popup i anchored to e, made on first use by a(); j hears its dismissal. */
public final class x_2 {
    final int a;
    final Context b;
    final MenuModel c;
    final boolean f;
    public View e;
    public boolean g;
    public PresenterCallback h;
    public v i;
    public w_2 j;

    public x_2(int styleAttr, Context context, View anchor, MenuModel menu, boolean overflowOnly) {
        this.a = styleAttr;
        this.b = context;
        this.e = anchor;
        this.c = menu;
        this.f = overflowOnly;
    }

    public v a() {
        if (i == null) {
            E_2 popup = new E_2(a, b, e, c, f);
            popup.r(new w_2(this));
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
        v popup = a();
        popup.s(showTitle);
        if (useOffsets) {
            popup.q(horizontalOffset);
            popup.t(verticalOffset);
        }
        popup.f();
    }
}
