// Stand-in for AppCompat's ActionMenuItemView: a text view with its item h, item invoker k and popup callback m.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.widget.TextView;

import j.c_2;
import j.m_2;
import menu.MenuItemModel;

public class ActionMenuItemView extends TextView {
    public MenuItemModel h;
    public m_2 k;
    public c_2 m;

    public ActionMenuItemView(Context context) {
        super(context);
    }
}
